package com.calderio.cs_promotion_new.bean.response;

public class OverallRedeemedReportListBean {
    /**
     * title : 东西你看是要砍
     * status : 2
     * status_explain : 发布状态_审核通过(5) | 点数状态(1)
     * start_date : 2018-03-16
     * end_date : 2018-03-15
     * index : 127:1:0
     * total_amount : 666.00
     * actual_amount : 65.40
     * fee_amount : 10.40
     * redeemed_num : 2
     * price :
     */

    public String title;
    public String status;
    public String status_explain;
    public String start_date;
    public String end_date;
    /**
     * index is a colon-separated text value such as "127:1:0". Keep it as a string.
     */
    public String index;
    public String total_amount;
    public String actual_amount;
    public String fee_amount;
    public String redeemed_num;
    public String price;
    /**
     * Not in the sample, so it may be null after parsing.
     */
    public String id;
}
