/*
 * One module entry with a key, a display name and an icon resource id. ModuleAdapter binds only
 * the name and the icon.
 */
package com.sollerex.cpt_main.bean;

public class ModuleAdapterBean {
    public String module_key;
    public String muduleName;
    public int muduleIconRes;

    public ModuleAdapterBean() {
    }

    public ModuleAdapterBean(String module_key, String muduleName, int muduleIconRes) {
        this.module_key = module_key;
        this.muduleName = muduleName;
        this.muduleIconRes = muduleIconRes;
    }
}
