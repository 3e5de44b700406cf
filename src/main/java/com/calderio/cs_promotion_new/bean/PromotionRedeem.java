/*
 * Holds one redemption's details, with prices and points as decimal strings; it is Serializable,
 * so it can be passed whole through Java serialization.
 */
package com.calderio.cs_promotion_new.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionRedeem implements Serializable {


    /**
     * cover_image :
     * title : aa
     * time : 2017-05-15 14:18:11
     * is_promotion : 2
     * is_rewards : 2
     * point : 500.00
     * original_point : 500.00
     * price : 22.00
     * original_price : 222.00
     * package : 包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含包含
     * redeem_at : 2017-05-15
     */

    public String cover_image;
    public String title;
    public String time;
    public String redeem_by;
    public String is_promotion;
    public String is_rewards;
    public String point;
    public String original_point;
    public String price;
    public String original_price;
    /**
     * package is a Java keyword, so the field is named packageStr and the annotation binds it to
     * the package key.
     */
    @SerializedName("package")
    public String packageStr;
    public String redeem_at;
}
