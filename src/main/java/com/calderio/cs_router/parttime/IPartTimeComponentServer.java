/*
 * ARouter service contract for part-time screens; YYRouterService obtains it by route path rather
 * than by interface type.
 */
package com.calderio.cs_router.parttime;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPartTimeComponentServer extends IProvider {
    void startPartTimeRequestActivity();
    void startOutletListActivity();
    void startAdHocJobsMainActivity();
    void startJobSchedulesActivity(String extra1, String extra2);

    void startStaffClothingActivity();
}
