/*
 * Module response holding a remind string, each module's key with its due_date, and a MemberInfo
 * with the member's id, name, logo and setting fields.
 */
package com.sollerex.cpt_main.bean;

import java.util.List;

public class ModuleRemind {
    public String remind;
    public List<ModulesBean> modules;
    public MemberInfo info;


    public static class ModulesBean {
        public String module_key;
        public String due_date;

    }


    public static class MemberInfo {
        public int id;
        public String name;
        public String logo;
        public String basic_info;
        public String goods_level;
        public int operation_password_enable;
        public String labour_requisition_function;
    }
}
