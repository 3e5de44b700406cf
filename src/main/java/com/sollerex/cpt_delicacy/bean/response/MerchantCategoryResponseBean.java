/*
 * Reply to a merchant category request whose data is a plain list of categories.
 */
package com.sollerex.cpt_delicacy.bean.response;

import java.util.List;

public class MerchantCategoryResponseBean {
    public String code;
    public String status;
    public String message;
    public List<MerchantCategoryResponseData> data;
}
