/*
 * Holds a job requisition: title, start and end, department, headcount, status, location and
 * industry. It is read from JSON with Gson and saved with LitePal. Several JSON keys land in
 * fields with different names, so the payload and the table use different vocabularies.
 */
package com.calderio.cs_cptserver.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class RequistionEntity extends LitePalSupport implements Serializable {
    /**
     * The JSON key "id" lands in requistion_id. The field named id below is filled from a
     * different key.
     */
    @SerializedName("id")
    private Integer requistion_id;
    /**
     * The JSON key "other" fills id. The column is declared unique, so LitePal rejects a second
     * row that has the same value.
     */
    @SerializedName("other")
    @Column(unique = true)
    private Long id;
    @SerializedName("job_title")
    private String job_title;
    /**
     * job_start and job_end arrive under those keys but are stored as start_time and end_time, all
     * as strings.
     */
    @SerializedName("job_start")
    private String start_time;
    @SerializedName("job_end")
    private String end_time;
    /**
     * This field has no annotation, so Gson matches it only to a key spelled curtimedate.
     */
    private Integer curtimedate;
    /**
     * The JSON key employer_admin_id is read into department_id, which ties a requisition to a
     * Department record by that number.
     */
    @SerializedName("employer_admin_id")
    private Integer department_id;
    /**
     * Without a SerializedName annotation, this name is filled only from a key spelled
     * department_name.
     */
    private String department_name;
    @SerializedName("need_num")
    private Integer need_num;
    @SerializedName("status")
    private String status;
    /**
     * This field is excluded from the table by the ignore flag, but Gson still reads and writes it
     * under the key job_date.
     */
    @Column(ignore = true)
    private String job_date;
    /**
     * location, address_detail and the two industry fields are public and have no accessors, so
     * they are read directly.
     */
    public String location;
    public String address_detail;
    /**
     * This field is private, has no annotation, and is reached through getUid and setUid.
     */
    private Integer uid;

    public Integer industry_id;
    public String industry_name;

    public Integer getCurtimedate() {
        return curtimedate;
    }

    public Integer getDepartment_id() {
        return department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public Long getId() {
        return id;
    }

    public String getJob_date() {
        return job_date;
    }

    public String getJob_title() {
        return job_title;
    }

    public Integer getNeed_num() {
        return need_num;
    }

    public Integer getRequistion_id() {
        return requistion_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public Integer getUid() {
        return uid;
    }

    public void setCurtimedate(Integer curtimedate) {
        this.curtimedate = curtimedate;
    }

    public void setDepartment_id(Integer department_id) {
        this.department_id = department_id;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJob_date(String job_date) {
        this.job_date = job_date;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public void setNeed_num(Integer need_num) {
        this.need_num = need_num;
    }

    public void setRequistion_id(Integer requistion_id) {
        this.requistion_id = requistion_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
