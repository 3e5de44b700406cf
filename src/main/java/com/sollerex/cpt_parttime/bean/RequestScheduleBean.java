/*
 * Models the request list for one job: the employer, a job summary and the members scheduled on
 * it. Each field maps directly from the JSON key of the same name.
 */
package com.sollerex.cpt_parttime.bean;

import java.util.List;

/**
 * @Description 请求名单bean
 **/
public class RequestScheduleBean {

    /**
     * employer : {"name":"Sample Company","avatar":"-"}
     * job : {"title":"waiter(N)","schedules_count":"1","need_count":"3","id":23,"date":"2019-09-05","image":"-","time":"15:00-17:00","hourly_rate":"100.00"}
     * schedules : [{"member_nric":"-","member_mobile":"-","member_id":64,"s_id":364,"member_avatar":"-","member_name":"tester","work_status":"Suspend","employement_status":"freelancer","avg_rate":"0"}]
     */

    public EmployerBean employer;
    public JobBean job;
    public List<SchedulesBean> schedules;


    public static class EmployerBean {
        public String name;
        public String avatar;
    }

    /**
     * schedules_count, need_count and hourly_rate arrive as quoted strings, so they stay String
     * here while id is an int. PartTimeRequestJob.JobBean, by contrast, holds its counts as ints.
     */
    public static class JobBean {
        public String title;
        public String schedules_count;
        public String need_count;
        public int id;
        public String date;
        public String image;
        public String time;
        public String hourly_rate;
    }

    /**
     * One scheduled member. member_id and s_id are ints, so their JSON values must be numeric,
     * while avg_rate stays text such as "0".
     */
    public static class SchedulesBean {
        public String member_nric;
        public String member_mobile;
        public int member_id;
        public int s_id;
        public String member_avatar;
        public String member_name;
        public String work_status;
        public String employement_status;
        public String avg_rate;
    }
}
