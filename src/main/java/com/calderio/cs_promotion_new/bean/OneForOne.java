/*
 * Holds one page of redemption records: the four int counters describe the page and data holds its
 * rows, each a DataBean whose field names mirror the response keys.
 */
package com.calderio.cs_promotion_new.bean;

import java.util.List;

public class OneForOne {

    /**
     * count : 2
     * countPage : 1
     * curPage : 1
     * pageSize : 10
     */

    public int count;
    public int countPage;
    public int curPage;
    public int pageSize;
    public List<DataBean> data;

    /**
     * One redemption row; money fields stay decimal strings such as 9.90, while the two ids and
     * payout_status are ints.
     */
    public static class DataBean {
        /**
         * title :
         * redeem_date : 2017-11-17
         * redeem_time : 11:01:11
         * price : 0.00
         * promotion_id : 45
         * member_promotion_id : 31
         * fee : 9.90
         * amount : 0.00
         * payout_at : 2017-11-17
         * payout_status : 1
         */

        public String title;
        public String redeem_date;
        public String redeem_time;
        public String redeem_by;
        public String price;
        public int promotion_id;
        public int member_promotion_id;
        public String fee;
        public String amount;
        public String payout_at;
        public int payout_status;
    }
}
