/*
 * Carries the full detail of a job request as Gson-mapped fields: location ids and names, pay and
 * allowances, certificate and health requirements, dates and repeat rules, staffing needs and
 * employer data. Every field except job_id is a String, so numbers and flags arrive as text and
 * callers must parse them.
 */
package com.sollerex.cpt_parttime.bean;

import com.google.gson.annotations.SerializedName;

public class JobRequestDetail {

    public String area_name;
    public String city_name;
    public String province_name;
    public String job_province_id;
    public String job_area_main_id;
    public String job_area_child_id;

    public String meals;
    public String travel_allowance;
    public String service_charge;
    public String food_certificate_required;
    public String rsa_certificate;
    public String medical_examination_required;
    public String typhoid_vaccine;
    public String job_unit;

    public String job_note;
    public String job_requirements;
    /**
     * Gson needs a number or numeric string for this int; if the key is absent, the field stays 0.
     */
    public int job_id;
    public String job_start_date;
    public String job_end_date;
    public String edit_hour_rate;
    public String job_hour_rate;
    public String job_city_id;
    public String job_need_people_count;
    public String job_employer_company_name;
    public String job_area;
    public String job_employer_admin_id;
    public String co_department_id;
    public String start_date;
    public String end_date;
    public String template_id;
    public String rate_type;
    public String rate_type_name;
    public String repeat_start_date;
    public String repeat_end_date;
    public String repeat_not_sat;
    public String repeat_not_sun;
    public String employement_status;
    public String food_handler;
    public String job_people_sex;
    public String job_people_age;
    public String job_people_language;
    public String job_break_hours;
    public String paid_rest_break;
    public String job_area_id;
    /**
     * Gson fills this field from either job_address or address in the JSON. When both keys appear,
     * the last one read wins; serialization always writes job_address.
     */
    @SerializedName(value = "job_address", alternate = "address")
    public String job_address;
    public String provide_clothing;
    public String job_title;

    public String outlet_name;
    /**
     * Accepts zip_code as well as job_zip, so JSON using either key populates the same field.
     */
    @SerializedName(value = "job_zip", alternate = "zip_code")
    public String job_zip;
    /**
     * The industry_id and industry_name alternates match the key names JobTemplateListBean uses,
     * so JSON shaped either way fills these industry fields.
     */
    @SerializedName(value = "job_industry_id", alternate = "industry_id")
    public String job_industry_id;
    @SerializedName(value = "job_industry_name", alternate = "industry_name")
    public String job_industry_name;
}
