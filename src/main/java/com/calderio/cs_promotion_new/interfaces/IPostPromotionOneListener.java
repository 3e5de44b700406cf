/*
 * Gives the first publish step the promotion being edited, its type, and a way to start an empty
 * one.
 */
package com.calderio.cs_promotion_new.interfaces;

import com.calderio.cs_promotion_new.bean.PromotionDetail;

/**
 * 发布促销第一步：由承载步骤的 Activity 实现，提供正在编辑的促销数据
 */
public interface IPostPromotionOneListener {

    PromotionDetail getCurDetailData();

    int getCurType();

    /**
     * 新建发布时创建一份空的促销数据
     */
    void initDetailData();
}
