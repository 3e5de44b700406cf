package com.sollerex.cpt_employer.bean.response;

import java.util.List;

public class NewAttendanceListResponseBean {

    public String status;// 状态
    public String message;// 消息提示
    public String code;// EC000成功 EC100 — EC102 验证等保护提示
    /**
     * Each element holds the date, count and employer for one row, all as strings.
     */
    public List<NewAttendanceListResponseData> data;
}
