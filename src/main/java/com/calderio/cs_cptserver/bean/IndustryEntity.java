/*
 * Holds an industry's id, name and image value for LitePal storage and Serializable passing.
 */
package com.calderio.cs_cptserver.bean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class IndustryEntity extends LitePalSupport implements Serializable {
    /**
     * No field carries a SerializedName annotation, so JSON keys must match these field names
     * exactly for Gson to fill them.
     */
    private Integer industry_id;
    private String industry_name;
    private String industry_image_new;

    public Integer getIndustry_id() {
        return industry_id;
    }

    public String getIndustry_image_new() {
        return industry_image_new;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_id(Integer industry_id) {
        this.industry_id = industry_id;
    }

    public void setIndustry_image_new(String industry_image_new) {
        this.industry_image_new = industry_image_new;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public IndustryEntity() {
    }

    /**
     * Sets only the id and name. industry_image_new stays null until setIndustry_image_new is
     * called.
     */
    public IndustryEntity(Integer industry_id, String industry_name) {
        this.industry_id = industry_id;
        this.industry_name = industry_name;
    }
}
