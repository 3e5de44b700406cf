/*
 * Gives the third publish step the promotion being edited, its type, and the call that submits it.
 */
package com.calderio.cs_promotion_new.interfaces;

import com.calderio.cs_promotion_new.bean.PromotionDetail;

/**
 * 发布促销第三步：由承载步骤的 Activity 实现，提供正在编辑的促销数据并提交
 */
public interface IPostPromotionThreeListener {

    PromotionDetail getCurDetailData();

    int getCurType();

    /**
     * 提交促销
     */
    void requestPostJob();
}
