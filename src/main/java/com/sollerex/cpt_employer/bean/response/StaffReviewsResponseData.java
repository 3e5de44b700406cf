/*
 * Holds one page of reviews with paging counters, the total review count, an average rate and the
 * member they concern.
 */
package com.sollerex.cpt_employer.bean.response;

import java.util.List;

public class StaffReviewsResponseData {

    public String count;
    public String pageSize;
    public String curPage;
    public String countPage;
    public String reviews_count;
    public String avg_rate;
    public List<StaffReviewResponseDataList> list;
    public StaffReviewsMemberData member;
}
