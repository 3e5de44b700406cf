/*
 * Wraps the work record reply's single member object.
 */
package com.sollerex.cpt_employer.bean.response;

public class WorkRecordResponseData {

    public WorkRecordMemberData member;
}
