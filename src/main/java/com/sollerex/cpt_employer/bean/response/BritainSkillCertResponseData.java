/*
 * Describes one certificate: its type, expiry, status, rejection reason and a list of file
 * addresses.
 */
package com.sollerex.cpt_employer.bean.response;

import java.io.Serializable;
import java.util.List;

public class BritainSkillCertResponseData implements Serializable {

    public String type;// 证书类型
    public String date;// 到期日期
    public String status;// 状态
    public String status_code;//CBT状态说明
    public String reject_reason;// 驳回原因
    public List<String> url;// 证书地址
}
