/*
 * Point version of OneForOne: the same int paging counters and DataBean rows, except that each row
 * carries point where OneForOne carries price.
 */
package com.calderio.cs_promotion_new.bean.response;

import java.util.List;

public class PointOneForOne {


    /**
     * count : 1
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
     * payout_at can be an empty string, as in the sample with payout_status 2, so check it before
     * parsing a date.
     */
    public static class DataBean {
        /**
         * title : 减物质量你好吗就
         * redeem_date : 2017-12-05
         * redeem_time : 18:01:00
         * point : 500.00
         * promotion_id : 81
         * member_promotion_id : 39
         * fee : 25.00
         * amount : 475.00
         * payout_at :
         * payout_status : 2
         */

        public String title;
        public String redeem_date;
        public String redeem_time;
        public String redeem_by;
        public String point;
        public int promotion_id;
        public int member_promotion_id;
        public String fee;
        public String amount;
        public String payout_at;
        public int payout_status;
    }
}
