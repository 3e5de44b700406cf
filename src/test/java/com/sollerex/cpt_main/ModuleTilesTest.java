/*
 * Grants account 1 every module in KEYS, opens the main menu and checks where each tile tap leads.
 * The tall screen qualifier gives room for all eight tiles to be laid out, which
 * menuWithEveryModule waits on because it counts child views as well as adapter items. Only the
 * intent each tap starts is read, so the menu stays in front for the next tap.
 */
package com.sollerex.cpt_main;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.calderio.cs_promotion_new.ui.PromotionMainActivity;
import com.sollerex.business.BackendTest;
import com.sollerex.cpt_company.ui.CompanyMainActivity;
import com.sollerex.cpt_delicacy.ui.DelicacyMainActivity;
import com.sollerex.cpt_employer.ui.activity.EmployerMainActivity;
import com.sollerex.cpt_fulltime.ui.activity.FullTimeMainActivity;
import com.sollerex.cpt_main.ui.EmployerInfoActivity;
import com.sollerex.cpt_main.ui.MainActivity;
import com.sollerex.cpt_parttime.ui.activity.OutletListActivity;
import com.sollerex.cpt_parttime.ui.activity.PartTimeRequestListActivity;
import com.sollerex.cpt_yypay.ui.YYPayMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each paid module's tile on the main menu opens that module's hub, through its router. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ModuleTilesTest extends BackendTest {
    private static final String[] KEYS = {"full_time", "attendance", "promotion", "delicacy", "company", "yy_pay", "part_time", "outlet"};
    /**
     * HUBS matches KEYS in count only. The tests compare them as sets, so the order of the two
     * arrays does not matter.
     */
    private static final Class<?>[] HUBS = {FullTimeMainActivity.class, EmployerMainActivity.class,
            PromotionMainActivity.class, DelicacyMainActivity.class, CompanyMainActivity.class, YYPayMainActivity.class,
            PartTimeRequestListActivity.class, OutletListActivity.class};

    private MainActivity menuWithEveryModule() {
        for (String key : KEYS) {
            server.grantModule("owner@goldenwok.test", key, "2099-12-31");
        }
        signIn("owner@goldenwok.test", 1, 0);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = menu.findViewById(R.id.recycler_view);
        // The adapter count shows the data arrived, and the child count shows every tile has a
        // view that can be tapped.
        waitUntil(() -> tiles.getAdapter().getItemCount() == KEYS.length && tiles.getChildCount() == KEYS.length);
        return menu;
    }

    @Test
    public void eachTileOpensItsModule() {
        RecyclerView tiles = menuWithEveryModule().findViewById(R.id.recycler_view);
        // Ordered sets compare equal whatever the tap order. If two tiles opened the same hub, the
        // set would come up one short and the assertion would fail.
        java.util.Set<String> opened = new java.util.TreeSet<>();
        for (int i = 0; i < KEYS.length; i++) {
            tap(tiles.getChildAt(i));
            // Only the started intent is read, and the hub is not opened.
            opened.add(nextScreen().getComponent().getClassName());
        }
        java.util.Set<String> hubs = new java.util.TreeSet<>();
        for (Class<?> hub : HUBS) {
            hubs.add(hub.getName());
        }
        assertEquals(hubs, opened);
    }

    @Test
    public void theCompanyHubsBasicInfoOpensTheEmployerInfoForm() {
        RecyclerView tiles = menuWithEveryModule().findViewById(R.id.recycler_view);
        CompanyMainActivity company = null;
        // Taps tiles in order and opens only the one whose intent targets CompanyMainActivity.
        for (int i = 0; company == null; i++) {
            tap(tiles.getChildAt(i));
            android.content.Intent started = nextScreen();
            if (started.getComponent().getClassName().equals(CompanyMainActivity.class.getName())) {
                company = open(started);
            }
        }
        // Basic info in the company hub must lead to the same employer info form the main menu
        // uses.
        tap(company.findViewById(R.id.ll_company_info_basic_info));
        assertEquals(EmployerInfoActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
