/*
 * Holds one page of outlets, with the paging counters kept as strings, plus the outlet list.
 */
package com.sollerex.cpt_parttime.bean;

import java.util.List;

public class OutletListResponseData {
    public String count;
    public String curPage;
    public String pageSize;
    public String countPage;
    public List<OutletListData> list;
}
