/*
 * ARouter service contract for opening the main home and basic-info screens.
 */
package com.calderio.cs_router.main;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMainComponentServer extends IProvider {

    void startMainActivity();
    void startBasicInfoActivity();
}
