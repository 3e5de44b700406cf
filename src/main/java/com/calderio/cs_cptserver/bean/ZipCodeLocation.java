/*
 * Holds a postal-code lookup result: its code, country, geohash, point name and a nested latitude
 * and longitude pair kept as strings.
 */
package com.calderio.cs_cptserver.bean;

import com.google.gson.annotations.SerializedName;

public class ZipCodeLocation {

    public int id;
    public String postal_code;
    public String country_code;
    public String geohash;
    public String point_name;
    public PointBean point;

    public static class PointBean {
        public String lat;
        /**
         * The JSON key "long" is a Java keyword, so it is mapped onto the field longX.
         */
        @SerializedName("long")
        public String longX;
    }

}
