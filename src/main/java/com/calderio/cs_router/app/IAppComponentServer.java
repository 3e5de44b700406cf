/*
 * ARouter service contract for resetting the API service and reading the selected country.
 */
package com.calderio.cs_router.app;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAppComponentServer extends IProvider {
    void resetApiService();

    int getCurSelectCountry();
}
