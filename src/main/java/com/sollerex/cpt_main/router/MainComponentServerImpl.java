/*
 * Router service registered under a path so other modules can open this module's screens without
 * depending on its classes. init does nothing, and each start method delegates to the target
 * activity's companion startInstance.
 */
package com.sollerex.cpt_main.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calderio.cs_router.main.IMainComponentServer;
import com.sollerex.cpt_main.ui.EmployerInfoActivity;
import com.sollerex.cpt_main.ui.MainActivity;

@Route(path = "/main/path/service", name = "模块路由服务")
public class MainComponentServerImpl implements IMainComponentServer {
    @Override
    public void init(Context context) {
    }

    /**
     * 跳到基本信息页面
     */
    @Override
    public void startBasicInfoActivity() {
        EmployerInfoActivity.Companion.startInstance();
    }

    /**
     * 跳到公司主页
     */
    @Override
    public void startMainActivity() {
        MainActivity.Companion.startInstance();
    }

}
