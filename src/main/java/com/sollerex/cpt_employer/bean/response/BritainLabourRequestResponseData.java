/*
 * Holds one page of labour request rows along with string paging counters.
 */
package com.sollerex.cpt_employer.bean.response;

import java.util.List;

public class BritainLabourRequestResponseData {

    public String count;
    public String pageSize;
    public String curPage;
    public String countPage;
    public List<BritainLabourRequestListData> list;
}
