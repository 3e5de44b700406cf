/*
 * Merchant profile details; operation_hours_1 is typed Object, so its structure is left to whoever
 * reads it.
 */
package com.sollerex.cpt_delicacy.bean.response;

import java.util.List;

public class MerchantInfoResponseData {
    public Object operation_hours_1;
    public String avg_expense_per_pax;
    public List<String> images;
    public String booking_status;
    public String id;
    public String about;
    public String category_id;
}
