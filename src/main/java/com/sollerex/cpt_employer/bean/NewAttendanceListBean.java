/*
 * Carries one attendance list entry (date, count, employer id and name, unit) between Android
 * components as a Parcelable. The five strings are written and read back in the same fixed order,
 * which the Parcel format needs because it stores no field names. CREATOR builds each bean through
 * the Parcel constructor.
 */
package com.sollerex.cpt_employer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewAttendanceListBean implements Parcelable {
    public String date;
    public String num;
    public String employerId;
    public String employer;
    public String unit;

    @Override
    public String toString() {
        // Omits unit, so it does not appear in the printed text.
        return "NewAttendanceListBean{" +
                "date='" + date + '\'' +
                ", num='" + num + '\'' +
                ", employerId='" + employerId + '\'' +
                ", employer='" + employer + '\'' +
                '}';
    }

    public NewAttendanceListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.num);
        dest.writeString(this.employerId);
        dest.writeString(this.employer);
        // unit goes last. A new field needs matching write and read positions.
        dest.writeString(this.unit);
    }

    public NewAttendanceListBean(Parcel in) {
        this.date = in.readString();
        this.num = in.readString();
        this.employerId = in.readString();
        this.employer = in.readString();
        this.unit = in.readString();
    }

    public static final Creator<NewAttendanceListBean> CREATOR = new Creator<NewAttendanceListBean>() {
        @Override
        public NewAttendanceListBean createFromParcel(Parcel source) {
            return new NewAttendanceListBean(source);
        }

        @Override
        public NewAttendanceListBean[] newArray(int size) {
            return new NewAttendanceListBean[size];
        }
    };
}
