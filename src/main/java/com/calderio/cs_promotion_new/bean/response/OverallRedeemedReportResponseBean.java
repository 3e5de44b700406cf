/*
 * Outer response of the overall redeemed report: status, code and message are strings, and data
 * holds the page.
 */
package com.calderio.cs_promotion_new.bean.response;

public class OverallRedeemedReportResponseBean {
    /**
     * status : ok
     * code : 200
     * message : ok
     * data : {"count":"4","countPage":"1","curPage":"1","pageSize":"10","data":[{"title":"东西你看是要砍","status":"2","status_explain":"发布状态_审核通过(5) | 点数状态(1)","start_date":"2018-03-16","end_date":"2018-03-15","index":"127:1:0","total_amount":"666.00","actual_amount":"65.40","fee_amount":"10.40","redeemed_num":"2","price":""},{"title":"低价来啊","status":"3","status_explain":"发布状态_待审核(2)","start_date":"2018-03-19","end_date":"2018-03-18","index":"143:1:0","total_amount":"","actual_amount":"","fee_amount":"","redeemed_num":"0","price":""},{"title":"天地会图","status":"10","status_explain":"发布状态_草稿(1)","start_date":"2018-03-14","end_date":"2018-03-13","index":"120:1:0","total_amount":"","actual_amount":"","fee_amount":"","redeemed_num":"0","price":""},{"title":"东西你看是要砍","status":"2","status_explain":"发布状态_审核通过(5)","start_date":"2018-03-16","end_date":"2018-03-15","index":"80:1:0","total_amount":"22.00","actual_amount":"21.78","fee_amount":"0.22","redeemed_num":"1","price":""}]}
     */

    public String status;
    /**
     * code is a String here, while ImageBean reads the same kind of key as an int.
     */
    public String code;
    public String message;
    /**
     * The page itself also names its row list data, so rows are reached as data.data; the sample
     * shows four rows, with price empty in each.
     */
    public OverallRedeemedReportData data;
}
