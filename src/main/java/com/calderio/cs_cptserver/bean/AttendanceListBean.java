/*
 * Keeps one worker's attendance record for a job: identity, scheduled and actual times,
 * adjustments, pay figures, signatures and flags. It can be saved through LitePal, and it can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order and with the same types, because Parcel data carries
 * no field names. Most fields are public and are read directly. Getters and setters cover only
 * part of them.
 */
package com.calderio.cs_cptserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class AttendanceListBean extends LitePalSupport implements Parcelable {
    /**
     * first show
     * employee id
     * employee name
     * employee nric
     * job unit
     * checkin_type
     */
    public Integer id;
    /**
     * The identity fields from here to gender have no default value. They stay null until they are
     * set and are written to the parcel as null strings.
     */
    public String no;
    public String name;
    public String nric;
    public String memberAvatar;
    public String gender;

    /**
     * job start time
     * employee check in
     * job end time
     * employee check out
     * <p>
     * adjust check in
     * adjust check out
     * work hours
     * gratuity
     * remark
     * <p>
     * select or not
     */
    public String startTime = "";
    public String timeIn = "";
    public String endTime = "";
    public String timeOut = "";
    /**
     * The adjusted check-in and check-out times start empty, not null. They are kept apart from
     * timeIn and timeOut, so the recorded times survive next to any correction.
     */
    public String adjustTimeIn = "";
    public String adjustTimeOut = "";
    public String hours = "";
    /**
     * Numeric values are kept as text. total starts as "0" while hours starts empty, so code that
     * parses these fields must handle both forms.
     */
    public String total = "0";
    public String remark = "";
    public String jobTitle = "";
    /**
     * This selection state is not stored as a separate type. It is packed into one byte in the
     * parcel (1 for true, 0 for false).
     */
    public boolean isSelect;

    /**
     * in out sign
     * need to submit or not
     */
    public String checkInSignPath = "";
    public String checkoutSignPath = "";
    /**
     * Like isSelect, this flag is written as a single byte and read back as true for any nonzero
     * value.
     */
    public boolean isNeedSubmit;

    /**
     * member id
     * attendance id
     */
    public String jobEmployerAdminId;
    /**
     * The accessors for this field are spelled getsId and setsId, following the field name as it
     * stands.
     */
    public String sId;
    public String memberId;

    /**
     * 1. 休息时间日期
     * 2. 雇主上传状态
     * 3. 签名
     */
    public String date = "";
    public String employerStatus = "";
    public String confirmSignature = "";

    public String jobId;
    /**
     * 1. 最少一天一次, 大于1 更改workTime 时间
     * 2. 假如checkbox 已经选中 则无法更改
     */
    public String timesJob = "0";
    public String memberBirthday = "";
    /**
     * This flag is an int, not a String like is_late, so it travels through writeInt and readInt
     * rather than writeString.
     */
    public int is_no_show = 0;
    //1 是 0 否

    public String checkin_temperature = "";
    public String checkout_temperature = "";

    /**
     * This flag is a String defaulting to "0", while is_no_show uses an int. Comparisons must
     * match each field's type.
     */
    public String is_late = "0"; //1 是 0 否
    /**
     * The rate and quantity default to "0" on a fresh object. A value read from a parcel replaces
     * that default with whatever was written, including null.
     */
    public String adjusted_hourly_rate = "0";
    public String qty = "0";
    public String job_unit; // 职位单位
    public String checkin_type;//  1: man day 2: hours man

    /**
     * These break and tip fields have no default, so they are null until set. writeString accepts
     * null, and readString returns it.
     */
    public String jobBreakHours;
    public String paidRestBreak;
    public String gratuity; //小费

    /**
     * This is a primitive int, so it can never be null and defaults to 0.
     */
    public int break_hours_set;

    @Override
    public String toString() {
        // The text covers the fields up to checkout_temperature only. jobTitle, is_no_show,
        // is_late, qty, the rate, break and tip fields, job_unit and checkin_type are not shown.
        return "AttendanceListBean{" +
                "id=" + id +
                ", no='" + no + '\'' +
                ", name='" + name + '\'' +
                ", nric='" + nric + '\'' +
                ", memberAvatar='" + memberAvatar + '\'' +
                ", gender='" + gender + '\'' +
                ", startTime='" + startTime + '\'' +
                ", timeIn='" + timeIn + '\'' +
                ", endTime='" + endTime + '\'' +
                ", timeOut='" + timeOut + '\'' +
                ", adjustTimeIn='" + adjustTimeIn + '\'' +
                ", adjustTimeOut='" + adjustTimeOut + '\'' +
                ", hours='" + hours + '\'' +
                ", total='" + total + '\'' +
                ", remark='" + remark + '\'' +
                ", isSelect=" + isSelect +
                ", checkInSignPath='" + checkInSignPath + '\'' +
                ", checkoutSignPath='" + checkoutSignPath + '\'' +
                ", isNeedSubmit=" + isNeedSubmit +
                ", jobEmployerAdminId='" + jobEmployerAdminId + '\'' +
                ", sId='" + sId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", date='" + date + '\'' +
                ", employerStatus='" + employerStatus + '\'' +
                ", confirmSignature='" + confirmSignature + '\'' +
                ", jobId='" + jobId + '\'' +
                ", timesJob='" + timesJob + '\'' +
                ", memberBirthday='" + memberBirthday + '\'' +
                ", checkin_temperature='" + checkin_temperature + '\'' +
                ", checkout_temperature='" + checkout_temperature + '\'' +
                '}';
    }

    /**
     * Returns 0 because nothing special such as a file descriptor is written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed sequence that the Parcel constructor reads back one-for-one.
     * Inserting or reordering a line here without the same change there shifts every later read.
     * For example, a string would then be read where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed Integer because it writes a type tag and can carry
        // null, which writeInt cannot.
        dest.writeValue(this.id);
        dest.writeString(this.no);
        dest.writeString(this.name);
        dest.writeString(this.nric);
        dest.writeString(this.memberAvatar);
        dest.writeString(this.gender);
        dest.writeString(this.startTime);
        dest.writeString(this.timeIn);
        dest.writeString(this.endTime);
        dest.writeString(this.timeOut);
        dest.writeString(this.adjustTimeIn);
        dest.writeString(this.adjustTimeOut);
        dest.writeString(this.hours);
        dest.writeString(this.total);
        dest.writeString(this.remark);
        dest.writeString(this.jobTitle);
        // A boolean becomes a byte: true gives 1 and false gives 0.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.checkInSignPath);
        dest.writeString(this.checkoutSignPath);
        dest.writeByte(this.isNeedSubmit ? (byte) 1 : (byte) 0);
        dest.writeString(this.jobEmployerAdminId);
        dest.writeString(this.sId);
        dest.writeString(this.memberId);
        dest.writeString(this.date);
        dest.writeString(this.employerStatus);
        dest.writeString(this.confirmSignature);
        dest.writeString(this.jobId);
        dest.writeString(this.timesJob);
        dest.writeString(this.memberBirthday);
        dest.writeString(this.checkin_temperature);
        dest.writeString(this.checkout_temperature);

        // These fields come after checkout_temperature. The constructor reads them in the same
        // trailing order, starting at qty.
        dest.writeString(this.qty);
        dest.writeString(this.adjusted_hourly_rate);
        dest.writeString(this.jobBreakHours);
        dest.writeString(this.paidRestBreak);
        dest.writeString(this.gratuity);
        // The two int fields, is_no_show here and break_hours_set last, use writeInt so that they
        // pair with readInt on the other side.
        dest.writeInt(this.is_no_show);
        dest.writeString(this.is_late);
        dest.writeString(this.job_unit);
        dest.writeString(this.checkin_type);
        dest.writeInt(this.break_hours_set);
    }

    /**
     * An explicit no-argument constructor is needed here. Declaring the Parcel constructor removes
     * the implicit one, and the empty constructor keeps plain creation possible.
     */
    public AttendanceListBean() {
    }

    /**
     * Rebuilds the object from a parcel written by writeToParcel. Each readString replaces the
     * field initialiser, so a null that was written comes back as null even where the field
     * declares "" or "0".
     */
    public AttendanceListBean(Parcel in) {
        // readValue returns the boxed value or null, using Integer's class loader. The cast
        // restores the Integer type.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.no = in.readString();
        this.name = in.readString();
        this.nric = in.readString();
        this.memberAvatar = in.readString();
        this.gender = in.readString();
        this.startTime = in.readString();
        this.timeIn = in.readString();
        this.endTime = in.readString();
        this.timeOut = in.readString();
        this.adjustTimeIn = in.readString();
        this.adjustTimeOut = in.readString();
        this.hours = in.readString();
        this.total = in.readString();
        this.remark = in.readString();
        this.jobTitle = in.readString();
        // Any nonzero byte is read as true, which mirrors the 1 or 0 written for isSelect.
        this.isSelect = in.readByte() != 0;
        this.checkInSignPath = in.readString();
        this.checkoutSignPath = in.readString();
        this.isNeedSubmit = in.readByte() != 0;
        this.jobEmployerAdminId = in.readString();
        this.sId = in.readString();
        this.memberId = in.readString();
        this.date = in.readString();
        this.employerStatus = in.readString();
        this.confirmSignature = in.readString();
        this.jobId = in.readString();
        this.timesJob = in.readString();
        this.memberBirthday = in.readString();
        this.checkin_temperature = in.readString();
        this.checkout_temperature = in.readString();

        this.qty = in.readString();
        this.adjusted_hourly_rate = in.readString();
        this.jobBreakHours = in.readString();
        this.paidRestBreak = in.readString();
        this.gratuity = in.readString();
        this.is_no_show = in.readInt();
        this.is_late = in.readString();
        this.job_unit = in.readString();
        this.checkin_type = in.readString();
        this.break_hours_set = in.readInt();
    }

    /**
     * The Android framework looks up this static CREATOR to turn parcels back into objects. Each
     * call to it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<AttendanceListBean> CREATOR = new Parcelable.Creator<AttendanceListBean>() {
        @Override
        public AttendanceListBean createFromParcel(Parcel source) {
            return new AttendanceListBean(source);
        }

        // Returns an array of the requested size filled with nulls, which the framework then
        // fills.
        @Override
        public AttendanceListBean[] newArray(int size) {
            return new AttendanceListBean[size];
        }
    };

    /**
     * The accessors below read and write the public fields with no checks. jobTitle, is_no_show,
     * adjusted_hourly_rate, qty, job_unit, checkin_type, jobBreakHours, paidRestBreak, gratuity
     * and break_hours_set have no accessor and are reached only through the field.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNric() {
        return nric;
    }

    public void setNric(String nric) {
        this.nric = nric;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public String getAdjustTimeIn() {
        return adjustTimeIn;
    }

    public void setAdjustTimeIn(String adjustTimeIn) {
        this.adjustTimeIn = adjustTimeIn;
    }

    public String getAdjustTimeOut() {
        return adjustTimeOut;
    }

    public void setAdjustTimeOut(String adjustTimeOut) {
        this.adjustTimeOut = adjustTimeOut;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The boolean accessors use the is/set naming pattern: isSelect and setSelect for isSelect,
     * and isNeedSubmit and setNeedSubmit for isNeedSubmit.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCheckInSignPath() {
        return checkInSignPath;
    }

    public void setCheckInSignPath(String checkInSignPath) {
        this.checkInSignPath = checkInSignPath;
    }

    public String getCheckoutSignPath() {
        return checkoutSignPath;
    }

    public void setCheckoutSignPath(String checkoutSignPath) {
        this.checkoutSignPath = checkoutSignPath;
    }

    public boolean isNeedSubmit() {
        return isNeedSubmit;
    }

    public void setNeedSubmit(boolean needSubmit) {
        isNeedSubmit = needSubmit;
    }

    public String getJobEmployerAdminId() {
        return jobEmployerAdminId;
    }

    public void setJobEmployerAdminId(String jobEmployerAdminId) {
        this.jobEmployerAdminId = jobEmployerAdminId;
    }

    public String getDate() {
        return date;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEmployerStatus() {
        return employerStatus;
    }

    public void setEmployerStatus(String employerStatus) {
        this.employerStatus = employerStatus;
    }

    public String getConfirmSignature() {
        return confirmSignature;
    }

    public void setConfirmSignature(String confirmSignature) {
        this.confirmSignature = confirmSignature;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getTimesJob() {
        return timesJob;
    }

    public void setTimesJob(String timesJob) {
        this.timesJob = timesJob;
    }

    public String getMemberBirthday() {
        return memberBirthday;
    }

    public void setMemberBirthday(String memberBirthday) {
        this.memberBirthday = memberBirthday;
    }

    public String getCheckin_temperature() {
        return checkin_temperature;
    }

    public void setCheckin_temperature(String checkin_temperature) {
        this.checkin_temperature = checkin_temperature;
    }

    public String getCheckout_temperature() {
        return checkout_temperature;
    }

    public void setCheckout_temperature(String checkout_temperature) {
        this.checkout_temperature = checkout_temperature;
    }

    /**
     * Takes and returns the flag as text, matching the String field, rather than as a boolean.
     */
    public String getIs_late() {
        return is_late;
    }

    public void setIs_late(String is_late) {
        this.is_late = is_late;
    }
}
