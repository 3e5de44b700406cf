/*
 * Holds the details of one labour request, including its transport modes as a list of strings.
 */
package com.sollerex.cpt_employer.bean.response;

import java.util.List;

public class LabourRequestDetailResponseData {

    public String job_title;// 职位
    public String job_start;// 开始时间
    public String job_end;// 结束时间
    public String need_num;// 需要的数量
    public String location;// 公司地址
    public List<String> vehicle;// 交通工具
}
