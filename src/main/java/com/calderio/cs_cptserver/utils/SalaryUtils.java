/*
 * Maps the global BaseApplication.APP_COUNTRY code to the currency sign or code shown with salary
 * amounts. The one-argument overload passes isPay as false.
 */
package com.calderio.cs_cptserver.utils;

import com.calderio.cs_cptserver.base.BaseApplication;

public class SalaryUtils {

    public static String getCurrencySignByCountry(boolean isRealCurrency) {
        return getCurrencySignByCountry(isRealCurrency, false);
    }

    public static String getCurrencySignByCountry(boolean isRealCurrency, boolean isPay) {
        // Country 0 is the only one where the flags matter: isRealCurrency wins and gives "SGD",
        // otherwise isPay gives "$", otherwise "S$".
        if (BaseApplication.APP_COUNTRY == 0) {
            if (isRealCurrency)
                return "SGD";
            if (isPay)
                return "$";
            return "S$";
        }
        if (BaseApplication.APP_COUNTRY == 1)
            return "HK$";
        if (BaseApplication.APP_COUNTRY == 2)
            return "฿";
        if (BaseApplication.APP_COUNTRY == 3)
            return "Rp";
        if (BaseApplication.APP_COUNTRY == 4)
            return "PHP";
        if (BaseApplication.APP_COUNTRY == 5)
            return "RM";
        if (BaseApplication.APP_COUNTRY == 7)
            return "AED";
        if (BaseApplication.APP_COUNTRY == 8)
            return "VND";
        if (BaseApplication.APP_COUNTRY == 9)
            return "$";

        if (BaseApplication.APP_COUNTRY == 10)
            return "KRW";
        if (BaseApplication.APP_COUNTRY == 11)
            return "JPY";
        if (BaseApplication.APP_COUNTRY == 12)
            return "$";
        if (BaseApplication.APP_COUNTRY == 13)
            return "€";
        if (BaseApplication.APP_COUNTRY == 14)
            return "€";
        if (BaseApplication.APP_COUNTRY == 15)
            return "€";
        if (BaseApplication.APP_COUNTRY == 16)
            return "€";
        if (BaseApplication.APP_COUNTRY == 17)
            return "£";
        if (BaseApplication.APP_COUNTRY == 18)
            return "C$";
        if (BaseApplication.APP_COUNTRY == 19)
            return "€";
        // Codes 6 and 20 share "A$". Unlisted codes, such as 21, get the plain "$" default.
        if (BaseApplication.APP_COUNTRY == 6 ||
                BaseApplication.APP_COUNTRY == 20) {
            return "A$";
        }
        return "$";
    }
}
