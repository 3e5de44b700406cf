/*
 * Pages FullJobDetail entries; unlike the other page beans here, its paging counters are strings.
 */
package com.sollerex.cpt_fulltime.bean;

import java.util.List;

/**
 * 职位模版
 */
public class JobTemplate {

    public String curPage;
    public String countPage;
    public String pageSize;
    public String count;
    public List<FullJobDetail> data;

}
