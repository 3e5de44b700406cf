/*
 * ARouter service contract for opening promotion screens, including the point-based reward
 * variants. Each String argument is an identifier for the target screen, such as the batch_sn that
 * the push receiver passes to startDailyPayoutReportActivity.
 */
package com.calderio.cs_router.promotion;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPromotionComponentServer extends IProvider {
    void startPromotionListActivity(String extra);
    void startPromotionMainActivity();
    void startInputVerityActivity();
    void startScanVerityActivity();
    void startDailyPayoutReportActivity(String extra);
    void startPromotionRedeemListActivity(String extra);

    void startPointPromotionRedeemActivity(String extra);
    void startPointMyPromotionActivity(String extra);
    void startPointDailyPayoutReportActivity(String extra);

}
