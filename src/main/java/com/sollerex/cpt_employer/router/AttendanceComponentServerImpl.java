/*
 * Exposes this module's screens to other modules through an ARouter service registered at a fixed
 * path. Each method just calls the matching activity's static start method and passes the review
 * arguments through unchanged. init is empty, so the service needs no setup before use.
 */
package com.sollerex.cpt_employer.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calderio.cs_router.attendance.IAttendanceComponentServer;
import com.sollerex.cpt_employer.ui.activity.ChangePasswordActivity;
import com.sollerex.cpt_employer.ui.activity.EmployerMainActivity;
import com.sollerex.cpt_employer.ui.activity.StaffReviewsActivity;

/**
 * Callers look the service up by this path string, so any lookup that uses an old path stops
 * resolving if it changes.
 */
@Route(path = "/attendance/path/service", name = ("模块路由服务"))
public class AttendanceComponentServerImpl implements IAttendanceComponentServer {

    @Override
    public void init(Context context) {

    }


    @Override
    public void startChangePasswordActivity() {
        ChangePasswordActivity.startInstance();
    }

    @Override
    public void startEmployerMainActivity() {
        EmployerMainActivity.startInstance();
    }

    @Override
    public void startReviewsActivity(String workerId, String workerName, String contractId, String jobTitle, String jobTime) {
        StaffReviewsActivity.startInstance(workerId, workerName, contractId, jobTitle, jobTime);
    }
}
