/*
 * Holds one page of interview records: paging counters and a list of InterviewBean rows. Each row
 * links a resume, member and job by string ids and keeps the interview time, status and reasons as
 * strings.
 */
package com.sollerex.cpt_fulltime.bean;

import java.util.List;

/**
 * 面试结果
 */
public class InterviewReuslt {

    public int curPage;
    public int countPage;
    public int pageSize;
    public int count;
    public List<InterviewBean> list;

    public static class InterviewBean {

        public int id;
        public String resumes_id;
        public String member_id;
        public String job_id;
        public String applied_position;
        public String expected_salary;
        public String expected_salary_type;
        public String status;
        public String interview_time;
        public String interview_reject_reason;
        public String remark;
        public String interview_failled_reason;
        public String member_name;
        public String face_time;
        public String member_mobile;
    }
}
