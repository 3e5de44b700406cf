/*
 * Holds one page of point promotions: the paging fields and every row field are strings, and data
 * lists the rows as PointPromotionBean. Compared with PromotionPublished, each row carries point
 * where that one has price, and isMain is a String rather than an int, so code written for one row
 * type does not compile against the other without changes.
 */
package com.calderio.cs_promotion_new.bean.response;

import java.util.List;

public class MyPointPromotionListResponseData {


    /**
     * count : 117
     * countPage : 12
     * curPage : 1
     * pageSize : 10
     * data : [{"id":"85","title":"刷圈添加次数","total_quantity":"24","start_date":"2017-11-10","end_date":"2017-11-09","point":"1.00","price_reduction":"23","status":"10","status_explain":"发布状态_审核不通过(0)","published_at":"2017-11-20 10:45","isMain":0,"isMain_explain":"(分店)"},{"id":"84","title":"100点数兑换晚餐","total_quantity":"10","start_date":"2017-11-16","end_date":"2017-11-15","point":"100.00","price_reduction":"1","status":"3","status_explain":"发布状态_待审核(2)","published_at":"2017-11-14 21:09","isMain":0,"isMain_explain":"(分店)"},{"id":"80","title":"玫","total_quantity":"199","start_date":"2017-10-18","end_date":"2017-10-17","point":"10.00","price_reduction":"1","status":"1","status_explain":"发布状态_已发布(9)","published_at":"2017-10-18 12:36","isMain":0,"isMain_explain":"(分店)"},{"id":"71","title":"100点数促销包含24小时","total_quantity":"24","start_date":"2017-09-10","end_date":"2017-09-09","point":"100.00","price_reduction":"10","status":"10","status_explain":"发布状态_审核不通过(0)","published_at":"2017-09-10 17:55","isMain":0,"isMain_explain":"(分店)"},{"id":"70","title":"点数测试","total_quantity":"10","start_date":"2017-09-10","end_date":"2017-09-09","point":"100.00","price_reduction":"10","status":"10","status_explain":"发布状态_审核不通过(0)","published_at":"2017-09-10 10:31","isMain":0,"isMain_explain":"(分店)"},{"id":"69","title":"优惠码默认准备","total_quantity":"23","start_date":"2017-09-08","end_date":"2017-09-07","point":"210.00","price_reduction":"10","status":"10","status_explain":"发布状态_审核不通过(0)","published_at":"2017-09-08 21:11","isMain":0,"isMain_explain":"(分店)"},{"id":"68","title":"优惠码默认准备","total_quantity":"23","start_date":"2017-09-08","end_date":"2017-09-07","point":"210.00","price_reduction":"10","status":"10","status_explain":"发布状态_审核不通过(0)","published_at":"2017-09-08 21:10","isMain":0,"isMain_explain":"(分店)"},{"id":"67","title":"点数测试","total_quantity":"12","start_date":"2017-09-08","end_date":"2017-09-07","point":"1000.00","price_reduction":"100","status":"10","status_explain":"发布状态_审核不通过(0)","published_at":"2017-09-08 17:38","isMain":0,"isMain_explain":"(分店)"},{"id":"66","title":"点数测试","total_quantity":"8","start_date":"2017-09-08","end_date":"2017-09-07","point":"1000.00","price_reduction":"100","status":"3","status_explain":"发布状态_待审核(2)","published_at":"2017-09-08 17:37","isMain":0,"isMain_explain":"(分店)"},{"id":"65","title":"点数测试","total_quantity":"8","start_date":"2017-09-08","end_date":"2017-09-07","point":"1000.00","price_reduction":"100","status":"3","status_explain":"发布状态_待审核(2)","published_at":"2017-09-08 17:33","isMain":0,"isMain_explain":"(分店)"}]
     */

    public String count;
    /**
     * Paging arrives as text; Integer.parseInt on count or countPage throws NumberFormatException
     * if the value is empty or not a whole number.
     */
    public String countPage;
    public String curPage;
    /**
     * In the sample above, 117 rows at a pageSize of 10 go with a countPage of 12, which is 117
     * divided by 10 rounded up.
     */
    public String pageSize;
    public List<PointPromotionBean> data;




    /**
     * One promotion row; all twelve fields are Strings, so sorting by id or point as text orders
     * them by characters rather than value, for example 85 after 100.
     */
    public static class PointPromotionBean {
        /**
         * id : 85
         * title : 刷圈添加次数
         * total_quantity : 24
         * start_date : 2017-11-10
         * end_date : 2017-11-09
         * point : 1.00
         * price_reduction : 23
         * status : 10
         * status_explain : 发布状态_审核不通过(0)
         * published_at : 2017-11-20 10:45
         * isMain : 0
         * isMain_explain : (分店)
         */

        public String id;
        public String title;
        public String total_quantity;
        public String start_date;
        public String end_date;
        public String point;
        public String price_reduction;
        /**
         * status holds a code and status_explain a readable label paired with it in the same row.
         */
        public String status;
        public String status_explain;
        public String published_at;
        /**
         * isMain is text here, so compare it as a String, for example "0".equals(isMain), rather
         * than with the int 0 used by PromotionPublished.
         */
        public String isMain;
        public String isMain_explain;
    }
}
