/*
 * Holds the login result fields and implements Serializable so the whole object can go through
 * Java serialization. The children field lists Department entries.
 */
package com.sollerex.cpt_main.bean;

import com.calderio.cs_cptserver.bean.Department;

import java.io.Serializable;
import java.util.List;

public class LoginBean implements Serializable {

    public String attendance_refresh;
    public int id;
    public int parent_id;
    public String name;
    public String logo;
    public String hq;
    public String signature;
    public String token;
    public List<Department> children;

}
