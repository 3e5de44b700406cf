package com.calderio.cs_promotion_new.bean;

import java.util.List;

public class PromotionRedeemList {


    /**
     * count : 177
     * countPage : 18
     * curPage : 10
     * pageSize : 10
     */

    public int count;
    public int countPage;
    public int curPage;
    public int pageSize;
    /**
     * This list arrives under the key "list", not "data" as in most other paged beans.
     */
    public List<ListBean> list;

    public static class ListBean {
        /**
         * redeem_id : 72
         * used_at : 2018-01-11 15:30:00
         * platform_fee : 12.50
         * actual_amount : 237.50
         * price : 250.00
         * promotion_name : iPhone 8 for only RMB7,190 with free Beats Powerbeats 3 earhook headp001
         * promotion_id : 74
         */

        public int redeem_id;
        public String used_at;
        public String platform_fee;
        /**
         * In the sample, actual_amount is price minus platform_fee: 250.00 - 12.50 = 237.50.
         */
        public String actual_amount;
        public String price;
        public String promotion_name;
        public int promotion_id;
        public String member_name;
    }
}
