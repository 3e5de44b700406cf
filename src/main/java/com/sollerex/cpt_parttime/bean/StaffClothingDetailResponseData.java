/*
 * Holds one page of clothing detail rows, with the paging counters held as strings.
 */
package com.sollerex.cpt_parttime.bean;

import java.util.List;

public class StaffClothingDetailResponseData {
    public String count;
    public String curPage;
    public String pageSize;
    public String countPage;
    public List<StaffClothingDetailListData> list;
}
