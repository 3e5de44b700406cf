package com.calderio.cs_promotion_new.bean;

/**
 * 此类为 曲线图 对应的一个node对象 data
 */
public class RedeemNumber {
    /**
     * number : 0.00
     * title : 2017-06-05
     */

    public int number;
    /**
     * This is the date label of one chart node, for example "2017-06-05".
     */
    public String title;
}
