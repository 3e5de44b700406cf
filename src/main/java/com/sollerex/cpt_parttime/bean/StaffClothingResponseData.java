/*
 * Holds one page of jobs in the clothing order list, with paging counters stored as strings rather
 * than numbers.
 */
package com.sollerex.cpt_parttime.bean;

import java.util.List;

/**
 * @description 员工订服数据列表
 */
public class StaffClothingResponseData {
    public String count;
    public String curPage;
    public String pageSize;
    public String countPage;
    public List<StaffClothingListData> list;
}
