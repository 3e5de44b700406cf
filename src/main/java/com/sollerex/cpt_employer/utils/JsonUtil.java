/*
 * Converts objects to JSON and back with a new Gson per call; parseJson parses into the runtime
 * class of the sample instance it is given, and returns null for null input or a null sample.
 */
package com.sollerex.cpt_employer.utils;

import com.google.gson.Gson;

public class JsonUtil {

    public static String objectToJsonStr(Object o) {
        Gson gson = new Gson();
        return gson.toJson(o);
    }

    public static <T> T parseJson(String result, T clas) {
        if (result == null)
            return null;
        T user = null;
        if (clas != null) {
            Gson gson = new Gson();
            user = (T) gson.fromJson(result, clas.getClass());
        }

        return user;
    }
}
