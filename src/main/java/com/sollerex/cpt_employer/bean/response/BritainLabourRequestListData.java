/*
 * Holds one labour request row. Every field, status code included, is a string.
 */
package com.sollerex.cpt_employer.bean.response;

public class BritainLabourRequestListData {

    public String id;
    public String job_title;// 职位
    public String day;// 日期
    public String start_time;// 开始时间
    public String end_time;// 结束时间
    public String need_num;// 需要数量
    public String status;// 申请审核状态（0未审，1已通过，2不合适，3回退）
}
