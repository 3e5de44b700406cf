/*
 * Holds one page of the point overall redeemed report: paging fields are strings and data lists
 * PointOverallRedeemedReportListBean rows, mirroring OverallRedeemedReportData with point in place
 * of price.
 */
package com.calderio.cs_promotion_new.bean.response;

import java.util.List;

public class PointOverallRedeemedReportData {
    /**
     * count : 5
     * countPage : 1
     * curPage : 1
     * pageSize : 10
     * data : [{"title":"ALPD20","status":"2","status_explain":"发布状态_审核通过(5) | 点数状态(1)","start_date":"2018-02-18","end_date":"2018-03-21","index":"117:1:0","total_amount":"250.00","actual_amount":"23.75","fee_amount":"12.50","redeemed_num":"1","point":""},{"title":"ALPD15","status":"2","status_explain":"发布状态_审核通过(5) | 点数状态(1)","start_date":"2018-02-18","end_date":"2018-03-13","index":"117:2:0","total_amount":"1000.00","actual_amount":"95.00","fee_amount":"50.00","redeemed_num":"2","point":""},{"title":"测试1块美金的点数促销","status":"2","status_explain":"发布状态_审核通过(5) | 点数状态(1)","start_date":"2018-02-17","end_date":"2018-02-17","index":"111:2:0","total_amount":"49.00","actual_amount":"21.55","fee_amount":"24.50","redeemed_num":"1","point":""},{"title":"ALPD17","status":"2","status_explain":"发布状态_审核通过(5) | 点数状态(1)","start_date":"2018-02-18","end_date":"2018-02-18","index":"117:3:0","total_amount":"25.00","actual_amount":"25.00","fee_amount":"0.GETPOINTS_SUCCESS","redeemed_num":"4","point":""},{"title":"iPhone 8 for only RMB7,190 with free Beats Powerbeats 3 earhook headp001","status":"2","status_explain":"发布状态_审核通过(5) | 点数状态(1)","start_date":"2017-12-18","end_date":"2017-12-17","index":"74:1:0","total_amount":"250.00","actual_amount":"237.50","fee_amount":"12.50","redeemed_num":"23","point":""}]
     */

    public String count;
    /**
     * countPage and curPage are strings, so compare pages after Integer.parseInt rather than by
     * text.
     */
    public String countPage;
    public String curPage;
    public String pageSize;
    /**
     * Amount fields are text and need not parse as numbers; the sample holds an amount that is not
     * numeric and leaves point empty in every row, so guard any Double.parseDouble against
     * NumberFormatException.
     */
    public List<PointOverallRedeemedReportListBean> data;


}
