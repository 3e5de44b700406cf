/*
 * Holds one page of full-time jobs: paging counters plus a list of JobBean rows, each with an
 * isChecked flag that starts false.
 */
package com.sollerex.cpt_fulltime.bean;

import java.util.List;

public class FullTimeJobBean {

    public int curPage;
    public int countPage;
    public int pageSize;
    public int count;
    public List<JobBean> list;

    public static class JobBean {

        public int id;
        public boolean isChecked;
        public String title;
        public String salary;
        public String need_staff_num;
        public String published;
        public String applies_count;
        public String status;
        public String post_date;
        public String post_end_date;
    }
}
