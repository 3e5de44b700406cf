package com.sollerex.cpt_employer.bean.response;

public class ConfirmAttendanceResponseBean {

    /**
     * {
     * "status": "1",
     * "message": "success",
     * data:"",
     * "code": "EC000"
     * }
     */
    public String status;// 状态是0为失败，1为成功
    public String message;// 返回的消息
    public String code;// 返回码
    /**
     * data is a plain string; the sample shows it empty.
     */
    public String data;
}
