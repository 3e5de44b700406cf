/*
 * One page of customer reviews plus the average rating and comment count, with every number held
 * as a string.
 */
package com.sollerex.cpt_delicacy.bean.response;

import java.util.List;

public class CustomerReviewResponseData {
    public String curPage;
    public String pageSize;
    public String average;
    public String comment_count;
    public String count;
    public String countPage;
    public List<CustomerReviewResponseList> data;
}
