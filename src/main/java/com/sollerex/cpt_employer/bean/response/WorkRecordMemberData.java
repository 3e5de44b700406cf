/*
 * Holds a member's id, name and avatar with a list of work schedule entries.
 */
package com.sollerex.cpt_employer.bean.response;

import java.util.List;

public class WorkRecordMemberData {

    public String member_avatar;
    public String member_id;
    public String member_name;
    public List<WorkRecordSchedulesList> schedules;

}
