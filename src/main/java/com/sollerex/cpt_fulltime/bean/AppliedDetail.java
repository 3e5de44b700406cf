/*
 * Holds one page of applicants for a single job: paging counters at the top level, the job's
 * summary and per-status counts in AppliedBean, and one ApplyMemberBean per applicant in
 * apply_list. The classes carry only public fields and no logic, so callers read and set them
 * directly.
 */
package com.sollerex.cpt_fulltime.bean;

import java.util.List;

public class AppliedDetail {

    public int curPage;
    public int countPage;
    public AppliedBean data;
    public int pageSize;
    public int count;

    public static class AppliedBean {

        public int job_id;
        public String applied_count;
        public String job_name;
        public String logo;
        public String created_at;
        public String expired_at;
        public String salary_type;
        public String salary;
        public String need_staff_num;
        public String shortlist_count;
        public String interview_count;
        public String apply_count;
        public String reject_count;
        public List<ApplyMemberBean> apply_list;
    }

    public static class ApplyMemberBean {

        public int id;
        /**
         * Defaults to false for each new instance, and nothing in this class sets it.
         */
        public boolean isChecked;
        public String status;
        public String match_degree;
        public String created_at;
        public String remark;
        public String reject_reason;
        public String residence_status;
        public String origin_status;
        public String expected_salary;
        public String member_name;
        public String age;
        public String add_time;
        public String resumes_id;
        public String member_id;
    }
}
