package com.calderio.cs_promotion_new.bean.response;

public class PointOverallRedeemedReportListBean {
    /**
     * title : ALPD20
     * status : 2
     * status_explain : 发布状态_审核通过(5) | 点数状态(1)
     * start_date : 2018-02-18
     * end_date : 2018-03-21
     * index : 117:1:0
     * total_amount : 250.00
     * actual_amount : 23.75
     * fee_amount : 12.50
     * redeemed_num : 1
     * point :
     */

    public String title;
    public String status;
    public String status_explain;
    public String start_date;
    public String end_date;
    public String index;
    public String total_amount;
    public String actual_amount;
    public String fee_amount;
    public String redeemed_num;
    /**
     * In the sample this is always an empty string.
     */
    public String point;
    /**
     * Not in the sample, so it may be null after parsing.
     */
    public String id;
}
