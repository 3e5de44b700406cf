/*
 * One page of reservations, with paging counters kept as strings next to the reservation list.
 */
package com.sollerex.cpt_delicacy.bean.response;

import java.util.List;

public class ReservationListResponseData {
    public String curPage;
    public String pageSize;
    public String count;
    public String countPage;
    public List<ReservationResponseDataList> data;
}
