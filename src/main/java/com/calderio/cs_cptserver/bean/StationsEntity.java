/*
 * Holds a station's id and name for JSON parsing, LitePal storage and Serializable passing.
 */
package com.calderio.cs_cptserver.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class StationsEntity extends LitePalSupport implements Serializable {
    /**
     * The JSON key "id" is read into stations_id, so the payload key and the field name differ.
     */
    @SerializedName("id")
    private Integer stations_id;
    private String name;

    public String getName() {
        return name;
    }

    public Integer getStations_id() {
        return stations_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStations_id(Integer stations_id) {
        this.stations_id = stations_id;
    }
}
