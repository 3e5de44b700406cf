/*
 * Picks region-dependent identity document labels from the global BaseApplication.APP_COUNTRY
 * code, and reports whether the default locale's language is Thai or Khmer. Labels come either
 * from string resources through CommUtils or from fixed English text.
 */
package com.calderio.cs_cptserver.utils;

import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.R;
import com.calderio.cs_cptserver.base.BaseApplication;

import java.util.Locale;

public class InterNationalUtils {

    /**
     * Each listed country code maps to one label, and codes 6 and 20 share "Photo ID Number". Any
     * other code, including 0, falls back to the R.string.nric resource.
     */
    public static String getNRICByCountry() {
        if (BaseApplication.APP_COUNTRY == 2)
            return CommUtils.getString(R.string.id_card_no);
        if (BaseApplication.APP_COUNTRY == 9)
            return "Khmer Identity Card";
        if (BaseApplication.APP_COUNTRY == 6) {
            return "Photo ID Number";
        }
        if (BaseApplication.APP_COUNTRY == 20) {
            return "Photo ID Number";
        }
        if (BaseApplication.APP_COUNTRY == 10) {
            return "Serial No.";
        }
        if (BaseApplication.APP_COUNTRY == 12) {
            return "SSN";
        }
        if (BaseApplication.APP_COUNTRY == 18) {
            return "SIN";
        }
        if (BaseApplication.APP_COUNTRY == 19) {
            return "BSN";
        }
        if (BaseApplication.APP_COUNTRY == 17) {
            return "National Insurance no.";
        }
        if (BaseApplication.APP_COUNTRY == 15) {
            return "National Identity Card";
        }
        if (BaseApplication.APP_COUNTRY == 13) {
            return "Identification Number";
        }
        if (BaseApplication.APP_COUNTRY == 14) {
            return "DNI";
        }
        if (BaseApplication.APP_COUNTRY == 16) {
            return "Identity Card Number";
        }
        return CommUtils.getString(R.string.nric);
    }

    /**
     * Compares only the language part of Locale.getDefault(), ignoring case, so "th" with any
     * region counts. currentLanguageIsKhmer does the same with "km".
     */
    public static boolean currentLanguageIsThai() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        if (lang.equalsIgnoreCase("th")) {
            return true;
        }
        return false;
    }

    public static boolean currentLanguageIsKhmer() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        if (lang.equalsIgnoreCase("km")) {
            return true;
        }
        return false;
    }
}
