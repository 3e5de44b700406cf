/*
 * Holds app-wide state and runs startup. onCreate initializes the shared utilities and storage
 * libraries, restores the saved country and department from preferences, and sets the global
 * server base URL from the country code. Static fields hold the selection, cached area data and
 * per-run load flags shared across screens. getGson lazily creates one shared Gson.
 */
package com.calderio.cs_cptserver.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.bean.ProvinceBean;
import com.calderio.cs_cptserver.comm.Constants;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.litepal.LitePal;

/**
 * Static fields here live as long as the process and return to their defaults when it restarts.
 */
public class BaseApplication extends Application {

    /**
     * 当前选择的国家（SelectCountyActivity 保存在 "select_country"）
     */
    public static int APP_COUNTRY = 0;

    /**
     * 当前登录的部门 id
     */
    public static int cur_department_id;

    /**
     * 地区数据（网络获取后保存在内存）
     */
    public static List<ProvinceBean> HK_Area_List;

    /**
     * 本次运行是否已从服务器加载过数据
     */
    public static boolean isIndustryLoad = false;
    /**
     * Each flag starts false in every new process, so data of that kind counts as not yet loaded
     * in this run.
     */
    public static boolean isFullTimeCategoryLoad = false;
    public static boolean isFullTimeStationsLoad = false;
    public static boolean isFullTimeEducationLoad = false;
    public static boolean isFullTimeHighlightLoad = false;
    public static boolean isPromotionCategoryLoad = false;

    private static Gson mGson;

    /**
     * Created on the first call and reused after that.
     */
    public static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The libraries are set up before the preference reads below.
        CommUtils.init(this);
        MMKV.initialize(this);
        LitePal.initialize(this);
        ARouter.init(this);

        //恢复上次选择的国家和部门
        SPUtils sp = SPUtils.getInstance(this);
        // Defaults to 0 when nothing is saved, and 0 maps to the default server.
        APP_COUNTRY = sp.getInt("select_country", 0);
        // Must run before the API service is first created, because GlobalApiServiceCache reads
        // BASE_URL only at that point.
        Constants.BASE_URL = getBaseUrlByCountry(APP_COUNTRY);
        cur_department_id = sp.getInt("cur_department_id", 0);
    }

    /**
     * 国家对应的服务器地址（与 SelectCountyActivity 相同）
     */
    private static String getBaseUrlByCountry(int country) {
        // Codes 2 and 4 share one host, and 20 has its own host. Code 0 and any unlisted code fall
        // to the default address.
        switch (country) {
            case 1:
                return "https://api.hongkong.app.example";
            case 2:
            case 4:
                return "https://api.thailand.app.example";
            case 3:
                return "https://indonesia.api.app.example";
            case 5:
                return "https://api.malaysia.app.example";
            case 6:
                return "https://australia.api.app.example";
            case 20:
                return "https://australia-perth.api.app.example";
            case 7:
                return "https://uae.api.app.example";
            case 8:
                return "https://vietnam.api.app.example";
            case 9:
                return "https://cambodia.api.app.example";
            case 10:
                return "https://korea.api.app.example";
            case 11:
                return "https://japan.api.app.example";
            case 12:
                return "https://us.api.app.example";
            case 13:
                return "https://italy.api.app.example";
            case 14:
                return "https://spain.api.app.example";
            case 15:
                return "https://france.api.app.example";
            case 16:
                return "https://germany.api.app.example";
            case 17:
                return "https://uk.api.app.example";
            case 18:
                return "https://canada.api.app.example";
            case 19:
                return "https://netherlands.api.app.example";
            default:
                return "https://api.app.example";
        }
    }
}
