/*
 * Outer response of the point daily payout report, which keeps its page and row types as nested
 * classes: data is a Data, whose list holds PointDailyPayoutReportBean rows.
 */
package com.calderio.cs_promotion_new.bean.response;

import java.util.List;

public class PointDailyPayoutReportResponseBean{


    /**
     * status : ok
     * code : 200
     * message : ok
     * data : {"all_unsettled":"0.00","count":"1","countPage":"1","curPage":"1","pageSize":"10","list":[{"day":"2018-01-15","settled":"0.0","unsettled":"0.0","point":"0.0"}]}
     */

    public String status;
    public String code;
    public String message;
    public Data data;


    /**
     * all_unsettled and the paging fields are strings, matching DailyPayoutReportResponseData.
     */
    public static class Data {
        /**
         * all_unsettled : 0.00
         * count : 1
         * countPage : 1
         * curPage : 1
         * pageSize : 10
         * list : [{"day":"2018-01-15","settled":"0.0","unsettled":"0.0","point":"0.0"}]
         */

        public String all_unsettled;
        public String count;
        public String countPage;
        public String curPage;
        public String pageSize;
        public List<PointDailyPayoutReportBean> list;


    }

    /**
     * A day's row; point takes the place of the payout field used in DailyPayoutReportListBean,
     * and values are decimal strings.
     */
    public static class PointDailyPayoutReportBean{
        /**
         * day : 2018-01-15
         * settled : 0.0
         * unsettled : 0.0
         * point : 0.0
         */

        public String day;
        public String settled;
        public String unsettled;
        public String point;

    }
}
