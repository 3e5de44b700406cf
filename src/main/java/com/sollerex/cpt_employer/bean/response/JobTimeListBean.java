/*
 * Describes one job: its title, hourly rate, unit, and start and end dates. All are strings,
 * matching the sample reply above.
 */
package com.sollerex.cpt_employer.bean.response;

public class JobTimeListBean {

    /*{
    "job_end_date": "2019-08-28",
            "job_title": "Driver",
            "job_hour_rate": "10.0",
            "job_id": "ff80808166305ec0016629d425cd5113",
            "job_unit":"",
            "job_start_date": "2019-08-28"
    }*/

    public String job_end_date;
    public String job_title;
    public String job_hour_rate;
    public String job_id;
    public String job_start_date;
    public String job_unit;


    @Override
    public String toString() {
        // Shows only job_id and the two dates. Title, rate and unit are left out.
        return "JobTimeListBean{" +
                "job_id='" + job_id + '\'' +
                ", job_start_date='" + job_start_date + '\'' +
                ", job_end_date='" + job_end_date + '\'' +
                '}';
    }
}
