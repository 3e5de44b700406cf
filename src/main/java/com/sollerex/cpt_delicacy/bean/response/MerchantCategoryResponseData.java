/*
 * One merchant category with its id, name and sort value as strings.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class MerchantCategoryResponseData {
    public String id;
    public String name;
    public String sort;
}
