/*
 * Page of the transaction report: unpaid_total and paging are strings, and data holds
 * TransactionReportListBean rows.
 */
package com.calderio.cs_promotion_new.bean.response;

import java.util.List;

public class TransactionReportResponseData {
    /**
     * unpaid_total : 7.95
     * count : 5
     * countPage : 1
     * curPage : 1
     * pageSize : 10
     */

    public String unpaid_total;
    public String count;
    public String countPage;
    public String curPage;
    public String pageSize;
    public List<TransactionReportListBean> data;

}
