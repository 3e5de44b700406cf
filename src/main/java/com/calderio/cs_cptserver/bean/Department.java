/*
 * Holds a department with its id, name and owning uid. The same object is read from JSON through
 * Gson, saved through LitePal and passed as a Serializable.
 */
package com.calderio.cs_cptserver.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class Department extends LitePalSupport implements Serializable {
    /**
     * The JSON key "id" is read into department_id, so the Java field name differs from the key in
     * the payload.
     */
    @SerializedName("id")
    private Integer department_id;
    @SerializedName("name")
    private String name;
    /**
     * This field has no annotation, so Gson matches it to a JSON key named exactly uid.
     */
    private Integer uid;

    public Integer getDepartment_id() {
        return department_id;
    }

    public String getName() {
        return name;
    }

    public Integer getUid() {
        return uid;
    }

    public void setDepartment_id(Integer id) {
        this.department_id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "Department{" +
                "department_id=" + department_id +
                ", name='" + name + '\'' +
                ", uid=" + uid +
                '}';
    }

    /**
     * The int argument is auto-boxed into the Integer field, so this constructor cannot produce a
     * null id.
     */
    public Department(int department_id, String name) {
        this.department_id = department_id;
        this.name = name;
    }

    public Department() {
    }
}
