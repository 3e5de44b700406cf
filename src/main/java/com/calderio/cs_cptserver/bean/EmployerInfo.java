/*
 * Holds an employer's company, contact, address, region, industry, tax and bank details as plain
 * public fields. There is no behaviour. Most values are text, while employer_id and industry_id
 * are ints.
 */
package com.calderio.cs_cptserver.bean;

public class EmployerInfo {
    public int employer_id;
    public String company_name;
    public String company_description;
    public String contacts;
    public String contact_no;
    public String email;
    public String address;
    public String address_detail;
    public String zip_code;
    public String company_logo;
    /**
     * Each region level carries a separate id and name pair, from city and area down to province,
     * with ids stored as text.
     */
    public String city_id;
    public String city_name;
    public String area_id;
    public String area_name;
    public String area_main_id;
    public String area_main_name;
    public String area_child_id;
    public String area_child_name;
    public String province_id;
    public String province_name;
    public String area;

    public String bookingStatus;//1 只能看自己
    //2无法查阅
    public String industry;
    public String job_people_age;
    /**
     * The industry is held both as text and as a numeric id, and the two are set independently.
     */
    public int industry_id;
    public String merchant_id;

    public String gst;
    public String uen_no;
    public String e_gst_number;

    public String bank_name;
    public String bank_code;
    public String bank_account;
}
