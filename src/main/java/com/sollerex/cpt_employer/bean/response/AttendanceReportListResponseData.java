/*
 * Holds one page of attendance report rows, with total count, page size, current page and page
 * count as strings.
 */
package com.sollerex.cpt_employer.bean.response;

import com.sollerex.cpt_employer.bean.AttendanceReportListData;

import java.util.List;

public class AttendanceReportListResponseData {

    public String count;
    public String pageSize;
    public String curPage;
    public String countPage;
    public List<AttendanceReportListData> list;
}
