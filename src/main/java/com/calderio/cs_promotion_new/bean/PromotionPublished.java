/*
 * Holds one page of published promotions: count, countPage, curPage and pageSize describe paging
 * as ints, and data lists the rows as PromotionBean.
 */
package com.calderio.cs_promotion_new.bean;

import java.util.List;

public class PromotionPublished {


    /**
     * count : 1
     * countPage : 1
     * curPage : 1
     * pageSize : 10
     * data : [{"id":"26","title":"aaaaaa","total_quantity":"20","start_date":"2017-05-18","end_date":"2017-06-17","price_reduction":"bbbbb","price":"bbbbbb","status":"3","status_explain":"发布状态_待审核(2)","published_at":"2017-05-18 14:14","isMain":0,"isMain_explain":"(分店)"}]
     */

    public int count;
    public int countPage;
    public int curPage;
    public int pageSize;
    public List<PromotionBean> data;

    /**
     * Every row field is a String, including id, total_quantity, price and status, so numeric use
     * needs parsing; only isMain is an int, with isMain_explain carrying its display text.
     */
    public static class PromotionBean {
        /**
         * id : 26
         * title : aaaaaa
         * total_quantity : 20
         * start_date : 2017-05-18
         * end_date : 2017-06-17
         * price_reduction : bbbbb
         * price : bbbbbb
         * status : 3
         * status_explain : 发布状态_待审核(2)
         * published_at : 2017-05-18 14:14
         * isMain : 0
         * isMain_explain : (分店)
         */

        public String id;
        public String title;
        public String total_quantity;
        public String start_date;
        public String end_date;
        public String price_reduction;
        public String price;
        public String status;
        public String status_explain;
        /**
         * published_at is text to minute precision, as the sample shows, not a parsed date.
         */
        public String published_at;
        public int isMain;
        public String isMain_explain;
    }
}
