/*
 * Describes one job template entry, with every field as text. It is Serializable, so it can be
 * placed in a Bundle, and JobTemplateListAdapter shows its industry, title, location and gender
 * code.
 */
package com.sollerex.cpt_parttime.bean;

import java.io.Serializable;

public class JobTemplateListBean implements Serializable {
    public String id;
    public String company_id;
    public String admin_id;
    public String industry_id;
    public String industry_name;
    public String location;
    public String age;
    public String food_certificate_required;
    public String service_charge;
    public String contact_name;
    public String contact_no;
    public String address_detail;
    public String job_title;
    public String language;
    public String gender;
    public String description;
    public String note;
}
