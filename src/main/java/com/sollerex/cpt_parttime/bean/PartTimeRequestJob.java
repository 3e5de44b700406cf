/*
 * Holds one page of part-time job requests with int paging counters. Each JobBean summarizes a
 * job, and here need_count and schedules_count are ints, not strings.
 */
package com.sollerex.cpt_parttime.bean;

import java.util.List;

public class PartTimeRequestJob {


    public int curPage;
    public int countPage;
    public int count;
    public int pageSize;
    public List<JobBean> list;

    public static class JobBean {
        public String employer_name;
        public String date;
        public String time;
        public String status;
        public int job_id;
        public String title;
        public int need_count;
        public int schedules_count;
    }
}
