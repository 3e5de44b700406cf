/*
 * Outer response of the daily payout report: status, code and message are strings, and data
 * carries the page.
 */
package com.calderio.cs_promotion_new.bean.response;

/**
 * 服务人员/代金券每日收益报告
 */

public class DailyPayoutReportResponseBean {

    /**
     * status : ok
     * code : 200
     * message : ok
     * data : {"all_unsettled":"15.00","count":"3","countPage":"1","curPage":"1","pageSize":"10","list":[{"day":"2017-06-12","settled":"3.00","unsettled":"6.00","payout":"9.00"},{"day":"2017-06-09","settled":"0.00","unsettled":"3.00","payout":"3.00"},{"day":"2017-06-08","settled":"0.00","unsettled":"3.00","payout":"3.00"}]
     */

    public String status;
    public String code;
    public String message;
    /**
     * Rows are reached as data.list; data itself holds the totals and paging.
     */
    public DailyPayoutReportResponseData data;

}
