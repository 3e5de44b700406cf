/*
 * ARouter service contract for full-time screens; startFullTimeJobAppliedActivity takes two string
 * extras, in order.
 */
package com.calderio.cs_router.fulltime;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IFullTimeComponentServer extends IProvider {
    void startFullTimeMainActivity();
    void startFullTimeInterviewActivity();
    void startFullTimeJobAppliedActivity(String extra1, String extra2);
}
