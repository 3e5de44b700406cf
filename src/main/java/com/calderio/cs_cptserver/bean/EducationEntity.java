/*
 * Holds an education option's id and name for JSON parsing, LitePal storage and Serializable
 * passing.
 */
package com.calderio.cs_cptserver.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class EducationEntity extends LitePalSupport implements Serializable {
    /**
     * The JSON key "id" lands in education_id, so the payload key and the field name differ.
     */
    @SerializedName("id")
    private Integer education_id;
    private String name;

    public Integer getEducation_id() {
        return education_id;
    }

    public String getName() {
        return name;
    }

    public void setEducation_id(Integer education_id) {
        this.education_id = education_id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
