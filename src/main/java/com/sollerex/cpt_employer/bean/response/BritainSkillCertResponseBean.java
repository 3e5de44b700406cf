/*
 * Wraps the certificate reply. Unlike the other replies, code here is an int.
 */
package com.sollerex.cpt_employer.bean.response;

public class BritainSkillCertResponseBean {

    public String status;// 状态
    public String message;// 消息提示
    public int code;
    public BritainSkillCertInfoBean data;
}
