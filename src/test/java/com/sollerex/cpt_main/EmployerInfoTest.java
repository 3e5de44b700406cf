/*
 * Drives the first-run employer info form under several country settings. openForm sets
 * BaseApplication.APP_COUNTRY and clears basic_info on account 1. It grants that account a
 * part_time module, signs in and taps the one main-menu tile, then checks which form class opened,
 * fills the shared fields and picks an industry and a bank. Each test then adds its country's own
 * steps, such as a zip code, the city picker, or age and GST choices. submit taps the button and
 * checks the account row on the server, and reopen starts the form again to check what it shows
 * once saved.
 */
package com.sollerex.cpt_main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.uitls.CheckUtil;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.db.IndustryDBHelper;
import com.google.gson.JsonObject;
import com.sollerex.business.BackendTest;
import com.sollerex.cpt_main.ui.AustraliaEmployerInfoActivity;
import com.sollerex.cpt_main.ui.CambodiaEmployerInfoActivity;
import com.sollerex.cpt_main.ui.EmployerInfoActivity;
import com.sollerex.cpt_main.ui.HKEmployerInfoActivity;
import com.sollerex.cpt_main.ui.MainActivity;
import com.sollerex.cpt_main.ui.MalayEmployerInfoActivity;
import com.sollerex.cpt_main.ui.NetherlandsEmployerInfoActivity;
import com.sollerex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new employer (no basic info yet) taps a module and is sent to its country's info form. */
@RunWith(RobolectricTestRunner.class)
public class EmployerInfoTest extends BackendTest {

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, otherwise the first
     * one found among its descendants, or null if there is none. The loop re-tests instanceof on
     * each pass, so a plain View runs zero iterations.
     */
    private static RecyclerView listIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens a picker and chooses its first entry (tapping again while its list is still loading). */
    private static void pickFirst(Activity form, int box) {
        // A one-element array lets the lambda hand the found list back out, since a lambda can
        // only capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            // Recording the latest dialog before each tap keeps a dialog left over from an earlier
            // picker from being taken for the new one.
            Dialog before = ShadowDialog.getLatestDialog();
            tap(form.findViewById(box));
            Dialog shown = ShadowDialog.getLatestDialog();
            // Stays null when the tap opened no new dialog.
            list[0] = shown == null || shown == before ? null : listIn(shown.getWindow().getDecorView());
            // A list with no child views means its entries have not loaded yet, so this attempt
            // counts as failed.
            if (list[0] != null && list[0].getChildCount() > 0) {
                return true;
            }
            // The empty dialog is dismissed before retrying, so the next tap opens a fresh one
            // rather than piling dialogs up.
            if (shown != null && shown != before) {
                shown.dismiss();
            }
            return false;
        });
        // list[0] holds the list from the last attempt, the one whose condition returned true.
        tap(list[0].getChildAt(0));
    }

    private Activity openForm(int country, Class<? extends Activity> expected) {
        // Set before signing in and building MainActivity, because the form class the tile opens
        // is checked against expected.
        BaseApplication.APP_COUNTRY = country;
        // Setting basic_info to "0" is what makes the tile tap open an info form rather than the
        // module.
        server.find("accounts", 1).addProperty("basic_info", "0");
        server.grantModule("owner@goldenwok.test", "part_time", "2099-12-31");
        signIn("owner@goldenwok.test", 1, 0);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = menu.findViewById(R.id.recycler_view);
        // Country 0 waits only for the tile. Any other country also waits for
        // BaseApplication.HK_Area_List to be non-null.
        waitUntil(() -> tiles.getChildCount() == 1 && (country == 0 || BaseApplication.HK_Area_List != null));
        tap(tiles.getChildAt(0));
        Activity form = open(nextScreen());
        assertEquals(expected, form.getClass());
        // Waits for the form to be prefilled with the saved name and for the industry table to
        // have rows, so the industry picker below has entries.
        waitUntil(() -> textOf(form, R.id.et_merchant_name).equals("Golden Wok Restaurant")
                && !CheckUtil.isEmpty(IndustryDBHelper.getInstance().queryAllIndustry()));
        // Appending the country makes each test's name distinct. For example, Cambodia submits
        // "Golden Wok 9", which its test and reopen both check.
        type(form, R.id.et_merchant_name, "Golden Wok " + country);
        type(form, R.id.et_merchant_email, "owner@goldenwok.test");
        type(form, R.id.et_merchant_person, "Mei Lin");
        type(form, R.id.et_merchant_phone, "91234567");
        type(form, R.id.et_merchant_address, "12 Orchard Road");
        type(form, R.id.et_about_merchant, "Cantonese kitchen");
        type(form, R.id.et_merchant_gst_num, "GST-88");
        pickFirst(form, R.id.ll_industry_box);
        pickFirst(form, R.id.ll_bank_name_box);
        return form;
    }

    /**
     * Waits until the server flips basic_info to "1", then checks the values openForm entered: the
     * contact person, and the first industry and bank entries ("Food & Beverage" and "DBS Bank").
     */
    private JsonObject submit(Activity form) {
        tap(form.findViewById(R.id.btn_submit));
        // The same JsonObject is read again inside the wait, so the server is expected to update
        // this row in place.
        JsonObject employer = server.find("accounts", 1);
        waitUntil(() -> "1".equals(StandInServer.text(employer, "basic_info")));
        assertEquals("Mei Lin", StandInServer.text(employer, "contacts"));
        assertEquals("Food & Beverage", StandInServer.text(employer, "industry"));
        assertEquals("DBS Bank", StandInServer.text(employer, "bank_name"));
        return employer;
    }

    /**
     * Opens the city box, waits for a new dialog that is showing, and confirms it with btnSubmit
     * from the business module's R without changing the picker's default selection.
     */
    private static void pickCity(Activity form) {
        Dialog before = ShadowDialog.getLatestDialog();
        tap(form.findViewById(R.id.ll_city_box));
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(com.sollerex.business.R.id.btnSubmit));
    }

    /** Opens the country's form again as the app does, once it shows what was saved. */
    private Activity reopen(int country, Class<? extends Activity> expected) {
        // Starts the form through the companion's startInstance, the way the app does. The wait on
        // the saved name shows that the stored data was fetched.
        EmployerInfoActivity.Companion.startInstance();
        Activity form = open(nextScreen());
        assertEquals(expected, form.getClass());
        waitUntil(() -> textOf(form, R.id.et_merchant_name).equals("Golden Wok " + country));
        return form;
    }

    @Test
    public void singapore() {
        Activity form = openForm(0, EmployerInfoActivity.class);
        // The country 0 form takes a zip code here instead of a city pick.
        type(form, R.id.et_merchant_zipcode, "238823");
        assertEquals("Golden Wok 0", StandInServer.text(submit(form), "company_name"));
    }

    @Test
    public void hongKong() {
        Activity form = openForm(1, HKEmployerInfoActivity.class);
        pickCity(form);
        JsonObject employer = submit(form);
        // The picker's default city is saved as province_id "1".
        assertEquals("1", StandInServer.text(employer, "province_id"));
    }

    @Test
    public void malaysia() {
        Activity form = openForm(5, MalayEmployerInfoActivity.class);
        pickCity(form);
        ViewGroup ages = form.findViewById(R.id.cl_age_box);
        // The age box children at index 2 and 5 are the two ranges chosen, and submit stores them
        // joined as "21-30,31-40".
        tap(ages.getChildAt(2));
        tap(ages.getChildAt(5));
        // The second child of the GST box is saved as gst "7".
        tap(((ViewGroup) form.findViewById(R.id.fl_gst_box)).getChildAt(1));
        JsonObject employer = submit(form);
        assertEquals("21-30,31-40", StandInServer.text(employer, "job_people_age"));
        assertEquals("7", StandInServer.text(employer, "gst"));
    }

    @Test
    public void cambodia() {
        Activity form = openForm(9, CambodiaEmployerInfoActivity.class);
        pickCity(form);
        assertEquals("Golden Wok 9", StandInServer.text(submit(form), "company_name"));
        // The reopened form shows both levels of the saved city in one label, "Phnom Penh , Daun
        // Penh".
        assertEquals("Phnom Penh , Daun Penh", textOf(reopen(9, CambodiaEmployerInfoActivity.class), R.id.tv_city));
    }

    @Test
    public void thailandShowsTheSavedAreaByName() {
        // Country 2 uses HKEmployerInfoActivity like Hong Kong, but submits area_id. The reopened
        // form turns that id back into the area's full name.
        Activity form = openForm(2, HKEmployerInfoActivity.class);
        assertEquals("", textOf(form, R.id.tv_city));   // nothing chosen yet
        pickCity(form);
        assertEquals("1", StandInServer.text(submit(form), "area_id"));
        assertEquals("Kuala Lumpur Bukit Bintang Pavilion", textOf(reopen(2, HKEmployerInfoActivity.class), R.id.tv_city));
    }

    @Test
    public void netherlands() {
        Activity form = openForm(19, NetherlandsEmployerInfoActivity.class);
        pickCity(form);
        // On this form the address field is itself a picker, and its first entry is saved as
        // "Central and Western".
        pickFirst(form, R.id.et_merchant_address);
        assertEquals("Central and Western", StandInServer.text(submit(form), "address"));
    }

    @Test
    public void australia() {
        Activity form = openForm(6, AustraliaEmployerInfoActivity.class);
        pickCity(form);
        assertEquals("Golden Wok 6", StandInServer.text(submit(form), "company_name"));
    }
}
