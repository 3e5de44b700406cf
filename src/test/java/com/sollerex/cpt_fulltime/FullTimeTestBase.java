package com.sollerex.cpt_fulltime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_router.YYRouterService;
import com.contrarywind.view.WheelView;
import com.sollerex.business.ScreenTest;
import com.sollerex.business.R;
import com.sollerex.cpt_fulltime.ui.activity.FullTimeJobsActivity;
import com.sollerex.cpt_fulltime.ui.activity.FullTimeMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Signs in as Golden Wok, opens the full-time hub as the main menu's tile does, and taps through the screens. */
@Config(qualifiers = "w411dp-h1200dp")
public abstract class FullTimeTestBase extends ScreenTest {

    /**
     * Signs in, stores the account's single department as a login would, then sets the country
     * before the router call so the hub is started under that country.
     */
    protected FullTimeMainActivity openHub(int country) {
        signIn("owner@goldenwok.test", 1, 0);
        // what LoginPresenter keeps after a login: the account's departments
        UserDBHelper.getInstance().saveUser(1, "", "Golden Wok Restaurant", "",
                Collections.singletonList(new Department(1, "Golden Wok Restaurant")), "0");
        BaseApplication.APP_COUNTRY = country;
        YYRouterService.fullTimeComponentServer.startFullTimeMainActivity();
        return next(FullTimeMainActivity.class);
    }

    /** The job postings list, opened from the hub; waits for its rows. */
    protected View openJobs(int country, String... rows) {
        tap(openHub(country).findViewById(android.R.id.content), R.id.ll_full_time_main_ai_job_postings);
        View screen = next(FullTimeJobsActivity.class).findViewById(android.R.id.content);
        // Waits until every given text shows as a row. With no rows given, allMatch on an empty
        // stream is true, so this returns at once.
        waitUntil(() -> Arrays.stream(rows).allMatch(text -> withText(screen.findViewById(R.id.recycler_view), text) != null));
        return screen;
    }

    /** Types into the remark dialog showing and submits it. */
    protected static void remark(String text) {
        // Looks up the dialog by the remark field it contains, so whichever dialog holds that
        // field is the one typed into.
        View dialog = dialogWith(R.id.et_remark_dialog_remark);
        type(dialog, R.id.et_remark_dialog_remark, text);
        tap(dialog, R.id.tv_remark_dialog_submit);
    }
}
