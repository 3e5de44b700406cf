/*
 * ARouter service contract for attendance screens; startReviewsActivity forwards five string
 * extras in the order given.
 */
package com.calderio.cs_router.attendance;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAttendanceComponentServer extends IProvider {
    void startEmployerMainActivity();
    void startChangePasswordActivity();

    void startReviewsActivity(String extra1, String extra2, String extra3, String extra4, String extra5);
}
