/*
 * Carries one history entry between Android components as a Parcelable. The string fields start as
 * empty text, needNum as "0" and blank_pdf as 0, so a bean made by the no-argument constructor has
 * no null fields. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types, because a Parcel stores no field names. CREATOR passes the Parcel
 * to that constructor when the bean is read back.
 */
package com.sollerex.cpt_employer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryListBean implements Parcelable {
    public String date = "";// 2013-09-07,
    public String needNum = "0";// 2,
    public String departmentId = "";// ff8080816cc614d8016cc615ca630001,
    public String departmentName = "";// 2222
    public String employerStatus = "";// 2
    public String statusTime = "";// 2019-05-13 10:36:34.0
    public String unit = "";// MYR/hour
    public int blank_pdf = 0;

    @Override
    public String toString() {
        // Leaves out unit and blank_pdf, so they do not appear in logged output.
        return "HistoryListBean{" +
                "date='" + date + '\'' +
                ", needNum='" + needNum + '\'' +
                ", departmentId='" + departmentId + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", employerStatus='" + employerStatus + '\'' +
                ", statusTime='" + statusTime + '\'' +
                '}';
    }

    public HistoryListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.needNum);
        dest.writeString(this.departmentId);
        dest.writeString(this.departmentName);
        dest.writeString(this.employerStatus);
        dest.writeString(this.statusTime);
        dest.writeString(this.unit);
        // blank_pdf is written last as an int. A new field needs its write and its read at the
        // same position in both methods.
        dest.writeInt(this.blank_pdf);
    }

    public HistoryListBean(Parcel in) {
        this.date = in.readString();
        this.needNum = in.readString();
        this.departmentId = in.readString();
        this.departmentName = in.readString();
        this.employerStatus = in.readString();
        this.statusTime = in.readString();
        this.unit = in.readString();
        this.blank_pdf = in.readInt();
    }

    public static final Parcelable.Creator<HistoryListBean> CREATOR = new Parcelable.Creator<HistoryListBean>() {
        @Override
        public HistoryListBean createFromParcel(Parcel source) {
            return new HistoryListBean(source);
        }

        @Override
        public HistoryListBean[] newArray(int size) {
            return new HistoryListBean[size];
        }
    };
}
