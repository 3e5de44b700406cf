/*
 * Holds one history row as the server sends it: date, count, employer name and status, last update
 * time, an int blank_pdf, an employer id and a unit.
 */
package com.sollerex.cpt_employer.bean.response;

public class HistoryListResponseData {

    public String date;// 2013-09-07,
    public String num;// 2,
    public String employer;// 2222
    public String employer_status;// 2
    public String last_update_time;// 2019-05-13 10:36:34.0
    public int blank_pdf;
    public String employer_admin_id;// ff8080816cc614d8016cc615ca630001,
    public String unit;// MYR/hour

    @Override
    public String toString() {
        // Leaves out blank_pdf and unit.
        return "HistoryListResponseData{" +
                "date='" + date + '\'' +
                ", num='" + num + '\'' +
                ", employer_admin_id='" + employer_admin_id + '\'' +
                ", employer='" + employer + '\'' +
                ", last_update_time='" + last_update_time + '\'' +
                ", employer_status='" + employer_status + '\'' +
                '}';
    }
}
