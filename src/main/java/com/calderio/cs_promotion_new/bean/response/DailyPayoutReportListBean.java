/*
 * One day's row of the daily payout report, with all amounts kept as decimal strings.
 */
package com.calderio.cs_promotion_new.bean.response;

public class DailyPayoutReportListBean {


    /**
     * day : 2017-06-12
     * settled : 3.00
     * unsettled : 6.00
     * payout : 9.00
     */

    public String day;
    public String settled;
    public String unsettled;
    public String payout;
}
