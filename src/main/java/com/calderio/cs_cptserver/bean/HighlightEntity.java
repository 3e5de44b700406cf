/*
 * Holds a highlight option's id and name for JSON parsing, LitePal storage and Serializable
 * passing.
 */
package com.calderio.cs_cptserver.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class HighlightEntity extends LitePalSupport implements Serializable {
    /**
     * The JSON key "id" is read into highlight_id, so the payload key and the field name differ.
     */
    @SerializedName("id")
    private Integer highlight_id;
    private String name;

    public Integer getHighlight_id() {
        return highlight_id;
    }

    public String getName() {
        return name;
    }

    public void setHighlight_id(Integer highlight_id) {
        this.highlight_id = highlight_id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
