/*
 * Carries one string field, create_event_url, and nothing else.
 */
package com.sollerex.cpt_fulltime.bean;

/**
 * 安排面试
 */
public class InterviewNotificationBean {

    public String create_event_url;
}
