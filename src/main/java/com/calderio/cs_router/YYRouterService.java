/*
 * Static registry that holds one shared reference to each feature module's ARouter service. The
 * static initializer fills every field when the class is first used, so ARouter must already be
 * initialized by then. After that, callers such as the push receiver call through the fields
 * directly. The part-time service is looked up by its route path and cast to its interface; the
 * others are looked up by interface type.
 */
package com.calderio.cs_router;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calderio.cs_router.app.IAppComponentServer;
import com.calderio.cs_router.attendance.IAttendanceComponentServer;
import com.calderio.cs_router.company.ICompanyComponentServer;
import com.calderio.cs_router.delicacy.IDelicacyComponentServer;
import com.calderio.cs_router.fulltime.IFullTimeComponentServer;
import com.calderio.cs_router.main.IMainComponentServer;
import com.calderio.cs_router.parttime.IPartTimeComponentServer;
import com.calderio.cs_router.promotion.IPromotionComponentServer;
import com.calderio.cs_router.yypay.IYYPayComponentServer;

public class YYRouterService {

    /**
     * Each field is assigned once, during class initialization, and is not looked up again
     * afterwards.
     */
    public static IAppComponentServer appComponentServer;
    // <<<<<<<<<<<<<<<<< 主app调用 <<<<<<<<<<<<<<<<<
    public static IMainComponentServer mainComponentServer;
    // >>>>>>>>>>>>>>>> 考勤模块 >>>>>>>>>>>>>>>>>>
    public static IAttendanceComponentServer attendanceComponentServer;
    // >>>>>>>>>>>>>>>> partTime模块 >>>>>>>>>>>>>>>>>>
    public static IPartTimeComponentServer partTimeComponentServer;
    // ================ full time 模块 ================
    public static IFullTimeComponentServer fullTimeComponentServer;
    // >>>>>>>>>>>>>>>> 优惠模块 >>>>>>>>>>>>>>>>>>
    public static IPromotionComponentServer promotionComponentServer;
    // >>>>>>>>>>>>>>>> YYPay模块 >>>>>>>>>>>>>>>>>>
    public static IYYPayComponentServer yyPayComponentServer;

    public static IDelicacyComponentServer delicacyComponentServer;

    public static ICompanyComponentServer companyComponentServer;

    static {
        // A class-based lookup asks ARouter for the provider registered for that interface, so no
        // path string is involved.
        appComponentServer = ARouter.getInstance().navigation(IAppComponentServer.class);
        // <<<<<<<<<<<<<<<<< 主app调用 <<<<<<<<<<<<<<<<<
        mainComponentServer = ARouter.getInstance().navigation(IMainComponentServer.class);
        // >>>>>>>>>>>>>>>> 考勤模块 >>>>>>>>>>>>>>>>>>
        attendanceComponentServer = ARouter.getInstance().navigation(IAttendanceComponentServer.class);
        // ================ partTime 模块 ================
        partTimeComponentServer = (IPartTimeComponentServer) ARouter.getInstance().build(ARouterPath.PATH_SERVICE_PARTTIME).navigation();
        // fulltime
        fullTimeComponentServer = ARouter.getInstance().navigation(IFullTimeComponentServer.class);
        // >>>>>>>>>>>>>>>> 优惠模块 >>>>>>>>>>>>>>>>>>
        promotionComponentServer = ARouter.getInstance().navigation(IPromotionComponentServer.class);
        // >>>>>>>>>>>>>>>> YYPay模块 >>>>>>>>>>>>>>>>>>
        yyPayComponentServer = ARouter.getInstance().navigation(IYYPayComponentServer.class);

        delicacyComponentServer = ARouter.getInstance().navigation(IDelicacyComponentServer.class);

        companyComponentServer = ARouter.getInstance().navigation(ICompanyComponentServer.class);
    }
}
