package com.calderio.cs_promotion_new.bean.response;

import java.util.List;

public class PointPromotionRedeemResponseData {


    /**
     * count : 177
     * countPage : 18
     * curPage : 10
     * pageSize : 10
     */

    public String count;
    public String countPage;
    public String curPage;
    public String pageSize;
    public List<PointPromotionRedeemBean> list;


    public static class PointPromotionRedeemBean {
        /**
         * redeem_id : 72
         * used_at : 2018-01-11 15:30:00
         * actual_point : 237.50
         * point : 250.00
         * promotion_name : iPhone 8 for only RMB7,190 with free Beats Powerbeats 3 earhook headp001
         * promotion_id : 74
         */

        public String redeem_id;
        public String used_at;
        /**
         * In the sample, actual_point is 237.50 against point 250.00, a difference of 12.50.
         */
        public String actual_point;
        public String point;
        /**
         * Not in the sample, so it may be null.
         */
        public String platform_fee;
        public String promotion_name;
        public String promotion_id;
        public String member_name;
    }
}
