/*
 * One row of the point transaction report, with every field, including ids and payout_status, held
 * as a String.
 */
package com.calderio.cs_promotion_new.bean.response;

public class PointTransactionReportListBean {
    /**
     * title : 有劲
     * redeem_date : 2017-06-05
     * redeem_time : 11:31:27
     * point : 9.99
     * promotion_id : 7
     * member_promotion_id : 20
     * fee : 1.00
     * amount : 0.01
     * payout_at : 2017-06-05
     * payout_status : 1
     * indexStr : 1
     */

    public String title;
    public String redeem_date;
    public String redeem_time;
    public String redeem_by;
    public String point;
    public String promotion_id;
    public String member_promotion_id;
    public String fee;
    public String amount;
    public String payout_at;
    public String payout_status;
    /**
     * indexStr is text, as the sample's 1 shows; parse it before using it as a number.
     */
    public String indexStr;
}
