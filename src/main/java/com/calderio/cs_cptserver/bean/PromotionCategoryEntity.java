/*
 * Category record with an id and a name; Gson fills it from JSON, LitePal can store it as a row,
 * and Serializable lets it travel in a Bundle.
 */
package com.calderio.cs_cptserver.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class PromotionCategoryEntity extends LitePalSupport implements Serializable {
    /**
     * The JSON key "id" fills category_id.
     */
    @SerializedName("id")
    private Integer category_id;
    private String name;

    public Integer getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
