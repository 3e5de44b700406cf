/*
 * Holds one attendance list row from the server: date, number needed, employer id and name, and a
 * pay unit, all as strings.
 */
package com.sollerex.cpt_employer.bean.response;

public class NewAttendanceListResponseData {

    public String date;// 日期
    public String num;// 需要人数
    public String employer_admin_id;
    public String employer;// 任务名称
    public String unit;// MYR/hour

    @Override
    public String toString() {
        // Omits unit from the text.
        return "NewAttendanceListResponseData{" +
                "date='" + date + '\'' +
                ", num='" + num + '\'' +
                ", employer_admin_id='" + employer_admin_id + '\'' +
                ", employer='" + employer + '\'' +
                '}';
    }
}
