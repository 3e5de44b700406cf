/*
 * Holds one schedule entry: an employer name and a work count string.
 */
package com.sollerex.cpt_employer.bean.response;

public class WorkRecordSchedulesList {

    public String work_count;
    public String employer_name;

}
