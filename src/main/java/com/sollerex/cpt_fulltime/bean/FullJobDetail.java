/*
 * Describes one full-time job posting as a flat set of public fields, with the category, open
 * employers and highlights held as IDNameBean values. Two fields take their Gson JSON keys from
 * SerializedName instead of their Java names.
 */
package com.sollerex.cpt_fulltime.bean;

import com.google.gson.annotations.SerializedName;
import com.calderio.cs_cptserver.bean.IDNameBean;

import java.util.List;

public class FullJobDetail {

    public int id;
    public String title;
    public String need_staff_num;
    public String salary_type;
    public String min_salary;
    public String max_salary;
    public String education_level_name;
    /**
     * Gson maps the JSON key highest_education_id onto education_level_id, so renaming the Java
     * field leaves the key unchanged; stationsId is bound the same way to station_id.
     */
    @SerializedName("highest_education_id")
    public int education_level_id;
    public String description;
    public String city_id;
    public String city_name;
    public String nearest;
    public String experience_year;
    public String employment;
    public String work_time;
    public String location;
    public String zip_code;
    @SerializedName("station_id")
    public String stationsId;
    public String station_name;
    public IDNameBean category;
    public String category_id;
    public List<IDNameBean> open_employers;
    public List<IDNameBean> highlights;
    public String hygiene_cert;
    public String resume_to_whatsapp;
    public String resume_to_mail;
    public String status;
    public String type;
    public String province_id;
    public String area_main_id;
    public String area_id;
    public String area_child_id;
    public String province_name;
    public String area_name;
    public String area;

    /**
     * Only stationsId and station_name are printed, so logs made from this string show none of the
     * other fields.
     */
    @Override
    public String toString() {
        return "FullJobDetail{" +
                "stationsId='" + stationsId + '\'' +
                ", station_name='" + station_name + '\'' +
                '}';
    }
}
