package com.calderio.cs_promotion_new.bean;

import java.io.Serializable;

public class PromotionRewardsRedeem implements Serializable {


    /**
     * id : 7
     * title : ask if
     * point : 9.99
     * price : 2.00
     * promotion_or_rewards : 1
     * redeemable_time : normal
     * code : mr2017092009201158
     * status : 1
     */

    public String id;
    public String cover_image;
    public String title;
    public String point;
    public String price;
    public String promotion_or_rewards;

    /**
     * 排期
     */
    public String redeemable_time;

    public String code;
    /**
     * status is an int while id is a String, so the two need different handling.
     */
    public int status;

    /**
     * 买主名字
     */
    public String member_name;

    /**
     * 是否选中 点击按钮 之后 为 true  当这里此字段为 true 的时候  position  不为 0 的 item 上的 按钮 需要 显示名称
     */
    public boolean selected;

}
