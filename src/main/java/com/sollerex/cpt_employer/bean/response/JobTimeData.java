/*
 * Holds a job-time response: status, message, code and the list of job-time entries.
 */
package com.sollerex.cpt_employer.bean.response;

import java.util.List;

public class JobTimeData {

    public String status;// 状态
    public String message;// 消息提示
    public String code;// 200 成功
    public List<JobTimeListBean> data;
}
