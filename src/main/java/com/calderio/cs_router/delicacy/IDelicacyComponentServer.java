/*
 * ARouter service contract for opening the delicacy main and reservation screens.
 */
package com.calderio.cs_router.delicacy;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDelicacyComponentServer extends IProvider {
    void startDelicacyMainActivity();
    void startReservationActivity();
}
