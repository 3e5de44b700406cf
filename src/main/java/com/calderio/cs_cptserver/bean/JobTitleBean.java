/*
 * Holds a job title's id and text, both as strings.
 */
package com.calderio.cs_cptserver.bean;

public class JobTitleBean {
    public String id;
    public String title;
}
