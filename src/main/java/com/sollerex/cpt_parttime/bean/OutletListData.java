/*
 * Holds one outlet entry; OutletListAdapter shows its name and created_at text.
 */
package com.sollerex.cpt_parttime.bean;

public class OutletListData {
    public String id;
    public String company_id;
    public String admin_id;
    public String outlet_name;
    public String created_at;
}
