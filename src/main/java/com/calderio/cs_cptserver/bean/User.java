/*
 * Holds the signed-in user's id, name, logo, token, hq value and departments. It is read from JSON
 * through Gson and saved through LitePal, and the department list is kept only in memory.
 */
package com.calderio.cs_cptserver.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class User extends LitePalSupport implements Serializable {
    /**
     * The ignore flag keeps this list out of the table. It starts as an empty list, so
     * getDepartments returns non-null unless setDepartments is given null.
     */
    @Column(ignore = true)
    private List<Department> departments = new ArrayList<>();
    /**
     * The column default is "1" when the stored row has no value. A fresh Java object still holds
     * null until setCuruser is called.
     */
    @Column(defaultValue = "1")
    private String curuser;
    /**
     * The JSON key "id" is read into uid.
     */
    @SerializedName("id")
    private Integer uid;
    private String name;
    private String logo;
    private String token;
    private String hq;

    public String getCuruser() {
        return curuser;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public String getHq() {
        return hq;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public Integer getUid() {
        return uid;
    }

    public void setCuruser(String user) {
        this.curuser = user;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public void setHq(String hq) {
        this.hq = hq;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The text includes the token and the department list but leaves out the name and logo.
        return "User{" +
                "curuser='" + curuser + '\'' +
                ", uid=" + uid +
                ", token='" + token + '\'' +
                ", departments=" + departments +
                ", hq=" + hq +
                '}';
    }
}
