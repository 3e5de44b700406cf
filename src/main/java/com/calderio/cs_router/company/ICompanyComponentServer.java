/*
 * ARouter service contract exposing one entry into the company main screen.
 */
package com.calderio.cs_router.company;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICompanyComponentServer extends IProvider {
    void startCompanyMainActivity();
}
