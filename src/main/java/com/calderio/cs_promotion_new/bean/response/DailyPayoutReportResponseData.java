/*
 * Page of the daily payout report: all_unsettled is a summary figure, the paging fields follow,
 * and list holds one row per day.
 */
package com.calderio.cs_promotion_new.bean.response;

import java.util.List;

public class DailyPayoutReportResponseData {
    /**
     * all_unsettled : 15.00
     * count : 3
     * countPage : 1
     * curPage : 1
     * pageSize : 10
     * list : [{"day":"2017-06-12","settled":"3.00","unsettled":"6.00","payout":"9.00"},{"day":"2017-06-09","settled":"0.00","unsettled":"3.00","payout":"3.00"},{"day":"2017-06-08","settled":"0.00","unsettled":"3.00","payout":"3.00"}]
     */

    public String all_unsettled;
    /**
     * Paging values are strings here, unlike the int counters of OneForOne.
     */
    public String count;
    public String countPage;
    public String curPage;
    public String pageSize;
    public List<DailyPayoutReportListBean> list;
}
