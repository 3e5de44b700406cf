/*
 * Holds one page of job templates with string paging counters, plus a page-level service_charge
 * value.
 */
package com.sollerex.cpt_parttime.bean;

import java.util.List;

public class JobTemplateListResponseData {
    public String count;
    public String curPage;
    public String pageSize;
    public String countPage;
    public String service_charge;
    public List<JobTemplateListBean> list;
}
