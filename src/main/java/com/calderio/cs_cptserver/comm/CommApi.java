package com.calderio.cs_cptserver.comm;

public class CommApi {

    /**
     * 行业列表
     */
    public final static String EMPLOYER_INDUSTRY = "/index.php/api/business/employer/industry";

    /**
     *  注册
     */
    public final static String USER_SIGN_UP = "/index.php/api/business/auth/register";

    /**
     *  地区列表
     */
    public final static String URL_MALAY_AREA = "index.php/api/business/area";

    /**
     * 工作职位列表
     */
    public final static String API_GET_JOB_TITLE_LIST = "/index.php/api/business/employer/job-title";

    /**
     * 地址列表
     */
    public final static String API_GET_ADDRESS_LIST = "/index.php/api/business/employer/address";

    /**
     *  Outlet 列表
     */
    public final static String API_GET_OUTLET_LIST = "/index.php/api/business/outlet/index";

    /**
     *  删除 Outlet
     */
    public final static String API_DELETE_OUTLET = "/index.php/api/business/outlet/destroy";

    /**
     *  新增 Outlet
     */
    public final static String API_ADD_OUTLET = "/index.php/api/business/outlet/store";

    /**
     *  修改 Outlet
     */
    public final static String API_EDIT_OUTLET = "/index.php/api/business/outlet/update";

    /**
     *  招聘信息 详细
     */
    public final static String API_GET_JOB_DETAIL = "/index.php/api/business/job/detail";

    /**
     *  发布新的 招聘信息
     */
    public final static String API_POST_JOB = "/index.php/api/business/job/store";

    /**
     *  修改招聘信息
     */
    public final static String API_EDIT_JOB = "/index.php/api/business/job/update";

    /**
     *  Labour request 列表
     */
    public final static String API_GET_LABOUR_REQUEST_LIST_BRITAIN = "/index.php/api/business/labour/requisition/index";

    /**
     *  Labour request 详细
     */
    public final static String API_GET_LABOUR_REQUEST_DETAIL = "/index.php/api/business/labour/requisition/detail";

    /**
     *  Labour request 提交需求
     */
    public final static String API_SUBMIT_LABOUR_REQUEST_BRITAIN = "/index.php/api/business/labour/requisition/store";

    /**
     *  Labour request 获取工作职业列表
     */
    public final static String API_GET_JOB_TITLE_LIST_BRITAIN = "/index.php/api/business/job/title";

    /**
     *  Labour request 获取交通方式
     */
    public final static String API_GET_TRANSPORT_MODE_LIST_BRITAIN = "/index.php/api/business/vehicle";

    /**
     * 招聘信息类别
     */
    public final static String API_GET_PART_TIME_JOB_TEMPLATE = "/index.php/api/business/job/template";

    /**
     * 招聘信息费率标准
     */
    public final static String API_GET_PART_TIME_RATE_TYPE = "/index.php/api/business/job/rate-type";

    /**
     * 快速发布 临时Labour request
     */
    public final static String API_QUICK_POST_LABOUR_REQUEST = "/index.php/api/business/labour/requisition/quick-copy";

    /**
     *  导出 考勤 PDF
     */
    public final static String API_HISTORY_EXPORT_PDF = "/index.php/api/business/attendance/export-blank";

    /**
     *  查询 待确认的工作
     */
    public final static String API_ATTENDANCE_QUERY_CONFIRM_JOB = "/index.php/api/business/confirm/query";

    /**
     *  e-attendance Report
     */
    public final static String API_SUNMARY_REPORT = "/index.php/api/business/e-attendance/summary/report";

    /**
     *  e-attendance
     *  迟到提醒
     */
    public final static String API_E_ATTENDANCE_LIST_LATE = "/index.php/api/employer/attendance/late";

    /**
     *  e-attendance
     *  分区，地区 dispatch provice
     */
    public final static String API_DISTRICTS_AREA = "/index.php/api/business/districts";

    /**
     *  e-attendance
     *  工作记录列表
     */
    public final static String API_WORK_RECORD_LIST = "/index.php/api/business/employee/work/record";

    /**
     *  e-attendance
     *
     *  获取全体 会员 评价信息
     */
    public final static String API_ALL_MEMBER_REVIEWS = "/index.php/api/business/employemt/reviews/list";

    /**
     *  e-attendance
     *
     *  员工 评价信息
     */
    public final static String API_ALL_EMPLOYEE_REVIEW = "/index.php/api/business/employemt/reviews/store";

    /**
     *  e-attendance
     *
     *  单位类型
     */
    public final static String API_ATTENDANCE_UNIT_TYPE = "/index.php/api/business/attendance/unit";

    /**
     *  part seeker
     *
     * 统计 员工
     */
    public final static String API_PART_STAFF_CLOTHING_STATISTIC = "/index.php/api/business/staff/clothing/statistic";

    /**
     *  part seeker
     *
     * 员工 列表
     */
    public final static String API_PART_STAFF_CLOTHING_LIST = "/index.php/api/business/staff/clothing";

    /**
     *  part seeker
     *
     * 员工 资料
     */
    public final static String API_PART_STAFF_CLOTHING_DETAIL = "/index.php/api/business/staff/clothing/detail";

    /**
     *  教育程度
     */
    public final static String API_FULL_TIME_JOB_EDUCATION = "/index.php/api/business/full-time/education/level";

    /**
     *  Full-time Posting
     *  GET status types
     */
    public final static String API_FULL_TIME_JOB_STATUS = "/index.php/api/business/full_time/job/status";

    /**
     *  Full-time Posting
     *  GET 招聘信息列表
     */
    public final static String API_FULL_TIME_JOBS = "/index.php/api/business/full_time/job/index";

    /**
     *  移除 招聘信息
     */
    public final static String API_FULL_TIME_JOB_DELETE = "/index.php/api/business/full_time/job/destroy";

    /**
     *  Full-time Posting
     *  repost
     */
    public final static String API_FULL_TIME_JOB_REPOST = "/index.php/api/business/full_time/job/repost";

    /**
     *  Full-time Posting
     *  GET 招聘信息细节
     */
    public final static String API_FULL_TIME_JOB_DETAIL = "/index.php/api/business/full_time/job/detail";

    /**
     *  Full-time Posting
     *  GET 招聘信息 的  企业工作岗位
     */
    public final static String API_FULL_TIME_JOB_STATIONS = "/index.php/api/business/full_time/stations";

    /**
     *  Full-time Posting
     *  GET 招聘信息 的 亮点 列表
     */
    public final static String API_FULL_TIME_JOB_HIGHLIGHT = "/index.php/api/business/full_time/highlights/lists";

    /**
     *  Full-time Posting
     *  POST 招聘信息
     */
    public final static String API_FULL_TIME_JOB_POST = "/index.php/api/business/full_time/job/store";

    /**
     *  Full-time Posting
     *  EDIT 招聘信息
     */
    public final static String API_FULL_TIME_JOB_EDIT = "/index.php/api/business/full_time/job/update";

    /**
     *  Full-time Posting
     *  手动修改 招聘信息 过期状态
     */
    public final static String API_FULL_TIME_JOB_EXPIRED = "/index.php/api/business/full_time/job/expired";

    /**
     *  Full-time Posting
     *  得到 全职面试列表
     */
    public final static String API_FULL_TIME_INTERVIEWS = "/index.php/api/business/full_time/interviews/index";

    /**
     *  提交更改 状态
     */
    public final static String API_FULL_TIME_APPLIED_UPDATE = "/index.php/api/business/full_time/job_applies/status";

    /**
     *  提交更改 Remark
     */
    public final static String API_FULL_TIME_APPLIED_REMARK = "/index.php/api/business/full_time/job_applies/remark";

    /**
     *  更改 面试时间
     */
    public final static String API_FULL_TIME_APPLIED_INTERVIEW = "/index.php/api/business/full_time/job_applies/interview";

    /**
     *  获取个人信息
     */
    public final static String API_FULL_TIME_APPLIED_DETAIL = "/index.php/api/business/full_time/job_applies/index";

    /**
     *  获取 面试 详细
     */
    public final static String API_FULL_TIME_RESUME_INFO = "/index.php/api/business/full_time/interviews/detail";

    /**
     *  重新安排 面试
     */
    public final static String API_INTERVIEW_REARRANGE = "/index.php/api/business/full_time/interviews/rearrange";

    /**
     *  提交 Remark
     */
    public final static String API_INTERVIEW_REMARK = "/index.php/api/business/full_time/interviews/remark";

    /**
     *  修改 企业面试状态
     */
    public final static String API_INTERVIEW_STATUS = "/index.php/api/business/full_time/interviews/change/status";

    /**
     *  Full-Time 职位
     */
    public final static String API_INTERVIEW_POSITIONS = "/index.php/api/business/full_time/job/position";

    /**
     *  简历下载 pdf file
     */
    public final static String API_RESUME_PDF = "/index.php/api/business/full_time/resume/pdf";

    /**
     *  招聘 模板
     */
    public final static String API_FULL_TIME_TEMPLATE_LIST = "/index.php/api/business/full_time/job_template/index";

    /**
     *  修改 招聘 模板
     */
    public final static String API_EDIT_JOB_TEMPLATE = "/index.php/api/business/template/update";

    /**
     *  删除 招聘 模板
     */
    public final static String API_DELETE_JOB_TEMPLATE = "/index.php/api/business/template/destroy";

    /**
     *  提交 招聘 模板
     */
    public final static String API_SUBMIT_JOB_TEMPLATE = "/index.php/api/business/template/store";

    /**
     *  获取 招聘 模板 列表
     */
    public final static String API_GET_JOB_TEMPLATE_LIST = "/index.php/api/business/template/index";

    /**
     *  全职 保存 招聘 模板
     */
    public final static String API_FULL_TIME_TEMPLATE_SAVE = "/index.php/api/business/full_time/job_template/store";

    /**
     *  全职
     * 工作的 种类
     */
    public final static String API_FULL_TIME_JOB_CATEGORY = "/index.php/api/business/full_time/categories/lists";

    /**
     * 切换用户
     */
    public final static String USER_CHANGE_ACCOUNT = "/index.php/api/business/auth/login-child";

    /**
     *  获取用户权限
     */
    public final static String USER_MODULES = "/index.php/api/business/modules/index";

    /**
     *  获取用户信息
     */
    public final static String EMPLOYER_INFOS = "/index.php/api/business/employer/details";

    /**
     *  修改用户信息
     */
    public final static String EMPLOYER_INFO_UPDATE = "/index.php/api/business/employer/update";

    /**
     *  银行卡的列表
     */
    public final static String EMPLOYER_BANK_LIST = "/index.php/api/business/bank/list";

    /**
     *  发送邮件
     */
    public final static String EMPLOYER_SEND_EMAIL = "/index.php/api/employer/auth/password/forget/email";

    /**
     *  忘记密码
     */
    public final static String EMPLOYER_FORGOT_PSD = "/index.php/api/employer/auth/password/forget";

    /**
     *  完善账号 提交信息的接口
     */
    public final static String EMPLOYER_SET_REGISTERID = "/index.php/api/business/admin/update";

    /**
     *  恢复上线 / 下线
     */
    public final static String API_UPDATE_MEMBER_STATUS = "/index.php/api/business/part_time/schedule/status";

    /**
     *  part time de 工作加载列表
     */
    public static final String PART_TIME_JOB_LIST = "/index.php/api/business/part_time/job/index";


    /**
     *  part time de 工作详细
     */
    public final static String PART_TIME_JOB_DETAIL = "/index.php/api/business/part_time/job/detail";

    /**
     *  part time de 工作修改状态
     */
    public static final String PART_TIME_JOB_STATUS = "/index.php/api/business/part_time/job/status";

    /**
     *  part time de 工作 新建 工作
     */
    public static final String API_PART_POST_JOB = "/index.php/api/business/part_time/job/store";

    /**
     *  part time de 工作 修改 工作
     */
    public static final String API_PART_EDIT_JOB = "/index.php/api/business/part_time/job/update";

    /**
     *  part time de 工作 tab3 列表
     */
    public static final String API_REQUEST_SCHEDULE = "/index.php/api/business/part_time/schedule/index";

    /**
     *  扫描 二维码 签到 / 签退
     */
    public static final String API_SCAN_SIGN_RQ_CODE = "/index.php/api/business/attendancec/check-in-out/qrcode";

    /**
     *  part time de 工作 删除
     */
    public static final String API_PART_DELETE_JOB = "/index.php/api/business/part_time/job/destroy";

    /**
     *  标记 no-show
     */
    public final static String API_E_ATTENDANCE_NOSHOW_ACTION = "/index.php/api/business/attendance/no-show";

    /**
     *  取消 爽约人
     */
    public final static String API_ATTENDANCE_CANCEL_STAFF = "/index.php/api/business/attendance/cancel";

    /**
     *  邮编 查询 经纬度
     */
    public final static String ZIPCODE_LAT_LOG = "/index.php/api/business/postal/search";

    /**
     *  公司 资料
     */
    public final static String API_COMPANY_PROFILE = "/index.php/api/business/company/profile";

    /**
     *  公司 提交 资料
     */
    public final static String API_COMPANY_PROFILE_SAVE = "/index.php/api/business/company/profile/save";

    /**
     *  公司简介 的列表
     */
    public final static String API_COMPANY_NEWS_LIST = "/index.php/api/business/company/news";

    /**
     *  公司简介 的详细
     */
    public final static String API_COMPANY_NEWS_DETAIL = "/index.php/api/business/company/news/info";

    /**
     *  公司简介 的移除
     */
    public final static String API_COMPANY_NEWS_DEL = "/index.php/api/business/company/news/delete";

    /**
     *  公司简介 的提交
     */
    public final static String API_COMPANY_NEWS_ADD = "/index.php/api/business/company/news/add";

    /**
     *  公司简介
     *
     *  修改内容
     */
    public final static String API_COMPANY_NEWS_EDIT = "/index.php/api/business/company/news/edit";

    /**
     *  寻获美食 商户信息
     */
    public final static String GET_MERCHANT_INFO = "/index.php/api/business/delicacy/merchant";

    /**
     *  寻获美食 修改 商户信息
     */
    public final static String URL_UPDATE_MERCHANT_INFO = "/index.php/api/business/delicacy/merchant/update";

    /**
     *  寻获美食 商户类别
     */
    public final static String GET_MERCHANT_CATEGORY = "/index.php/api/business/delicacy/category";

    /**
     *  寻获美食 的 Best Sellers 列表
     */
    public final static String URL_GET_BEST_SELLERS_LIST = "/index.php/api/business/delicacy/bestSellers";

    /**
     *  寻获美食 改变 Best Sellers 状态
     */
    public final static String URL_UPDATE_BEST_SELLER_STATUS = "/index.php/api/business/delicacy/bestSellers/status";

    /**
     *  提交 Feedback
     */
    public final static String URL_SUBMIT_FEEDBACK = "/index.php/api/business/feedback/store";

    /**
     *  寻获美食  删除  Best Sellers
     */
    public final static String URL_DELETE_BEST_SELLER = "/index.php/api/business/delicacy/bestSellers/delete";

    /**
     *  寻获美食  提交  Best Sellers
     */
    public final static String URL_ADD_BEST_SELLERS = "/index.php/api/business/delicacy/bestSellers/create";

    /**
     *  寻获美食  修改  Best Sellers
     */
    public final static String URL_UPDATE_BEST_SELLER = "/index.php/api/business/delicacy/bestSellers/update";

    /**
     *  寻获美食  得到  Best Sellers 详细
     */
    public final static String URL_BEST_SELLER_DETAIL = "/index.php/api/business/delicacy/bestSellers/details";

    /**
     *  寻获美食  订单列表
     */
    public final static String GET_RESERVATION_LIST = "/index.php/api/business/delicacy/reservation";

    /**
     *  寻获美食  更改订单状态
     */
    public final static String URL_UPDATE_RESERVATION_STATUS = "/index.php/api/business/delicacy/reservation/status";

    /**
     *  寻获美食  得到顾客 评值 列表
     */
    public final static String URL_GET_CUSTOMER_REVIEW_LIST = "/index.php/api/business/delicacy/customer-reviews";

    /**
     *  寻获美食   得到顾客 评值 回复
     */
    public final static String URL_REPLY_REVIEWS = "/index.php/api/business/delicacy/customer-reviews/reply";

    /**
     *  YY feeds  获取报表类型
     */
    public final static String URL_GET_PROMOTION_CATEGORY_LIST = "/index.php/api/business/promotion-cate/index";

    /**
     *  YY feeds  获取报表内容
     */
    public final static String URL_GET_PROMOTION_LIST = "/index.php/api/business/promotion/index";

    /**
     *  YY feeds  获取报表内容 细节
     */
    public final static String URL_GET_PROMOTION_DETAIL = "/index.php/api/business/promotion/detail";

    /**
     *  YY feeds  获取报表 Applied Members
     */
    public final static String URL_APPLIED_LIST = "/index.php/api/business/promotion/apply/index";

    /**
     *  YY feeds  删除 选定的 报表
     */
    public final static String URL_DELETE_PROMOTION = "/index.php/api/business/promotion/destroy";

    /**
     *  YY feeds  修改 选定的 报表
     */
    public final static String URL_EDIT_PROMOTION = "/index.php/api/business/promotion/update";

    /**
     *  发布新的 促销
     */
    public final static String URL_ADD_NEW_PROMOTION = "/index.php/api/business/promotion/store";

    /**
     * 提交 Rich Editor 图片上传
     */
    public final static String URL_UPLOAD_RICH_EDITOR_IMAGE = "/index.php/api/business/promotion/rich-text/pic";

    /**
     *
     * 提交 Rich Editor多 图片上传
     */
    public final static String URL_UPLOAD_RICH_EDITOR_IMAGE_LIST = "/index.php/api/business/promotion/rich-text/multi/pic";

    /**
     * 限量 提交 图片上传
     */
    public final static String API_PROMOTION_IMAGE_UPLOAD = "/index.php/api/business/promotion/image/upload";

    /**
     * 限量 提交 platform-fee
     */
    public final static String API_PROMOTION_PLATFROM_FEE = "/index.php/api/business/promotion/promotion/platform-fee";

    /**
     * 限量 提交 Promotion 报表
     */
    public final static String API_PROMOTION_POST = "/index.php/api/business/promotion/promotion/store";

    /**
     * 限量 提交 Promotion 编辑新的 报表
     */
    public final static String API_PROMOTION_POST_NEW = "/index.php/api/business/promotion/promotion/store";

    /**
     * 限量 提交 Promotion 修改报表 状态
     */
    public final static String API_PROMOTION_EDIT_STATUS = "/index.php/api/business/promotion/promotion/change/status";

    /**
     * 限量 移除 Promotion 已经选定的 报表
     */
    public final static String API_PROMOTION_DELETE = "/index.php/api/business/promotion/promotion/destroy";

    /**
     * 限量 得到 已经选定的 报表
     */
    public final static String API_PROMOTION_DETAIL = "/index.php/api/business/promotion/promotion/detail";

    /**
     * 限量 得到 已经发布的 报表
     */

    public final static String API_PROMOTION_PUBLISH_LIST = "/index.php/api/business/promotion/promotion/list";

    /**
     * 限量 得到 已经发布的 报表 的 兑换列表
     */

    public final static String API_PROMOTION_REDEEM_LIST = "/index.php/api/business/promotion/redeem";

    /**
     * 限量 兑换 报表
     */

    public final static String API_PROMOTION_REDEEM_MORE = "/index.php/api/business/promotion/redeem";

    /**
     * 限量 得到 已经发布的 报表的 日总结
     */
    public final static String API_DAILY_PAYOUT_REPORT = "/index.php/api/business/promotion/report/daily-payout";

    /**
     * 限量 得到 已经发布的 报表的 总结
     */
    public final static String API_OVERALL_REDEEMED_REPORT = "/index.php/api/business/promotion/report/overall";

    /**
     * 限量 得到 报表 交易记录
     */
    public final static String API_TRANSACTION_REPORT = "/index.php/api/business/promotion/report/transaction";

    /**
     * 限量 得到 报表 总结 的 兑换会员
     */
    public final static String API_PROMOTION_REDEEMED_MEMBER = "/index.php/api/business/promotion/report/overall/details";

    /**
     * 限量 得到 报表 类别
     */
    public final static String API_PROMOTION_CATEGROY = "/index.php/api/business/promotion/categories";

    /**
     *  限量 得到 报告的 预览（二维码） 信息
     */
    public final static String API_PROMOTION_SCAN = "/index.php/api/business/promotion/scan";

    /**
     *  限量 得到 扫描兑换 列表
     */
    public final static String API_PROMOTION_SCAN_LIST = "/index.php/api/business/promotion/redeem/index";

    /**
     *  得到 账单 状态 列表
     */
    public final static String URL_GET_INVOICE_STATUS_LIST = "/index.php/api/business/yypay/invoices";

    /**
     *  得到 每一个 历史账单 信息
     */
    public final static String URL_GET_INVOICE_RECORD_LIST = "/index.php/api/business/yypay/settle";

    /**
     *  得到 账单的 pdf 下载 file
     */
    public final static String URL_GET_INVOICE_DETAIL_PDF_URL = "/index.php/api/business/yypay/settle/pdf";

    /**
     *  得到 账单  每一个 Item 信息
     */
    public final static String URL_GET_INVOICE_DETAIL_LIST = "/index.php/api/business/yypay/settle/details";

    /**
     *  得到  临时账单的 pdf 下载 file
     */

    public final static String URL_GET_TRANSACTION_PDF_URL = "/index.php/api/business/yypay/transactions/pdf";

    /**
     * 得到  临时账单的 细节（预览）
     */

    public final static String URL_GET_TRANSACTION_LIST = "/index.php/api/business/yypay/transactions";


    /**
     * 积分 - > QR 生成
     */
    public final static String URL_GET_QR_CODE = "/index.php/api/business/yypay/qrcode";

    /**
     * 积分计划 得到 类别
     */
    public final static String API_POINT_PROMOTION_CATEGROY = "/index.php/api/business/category/list";

    /**
     * 积分 提交 Promotion 编辑新的 报表
     */
    public final static String API_PROMOTION_REWARDS_POST = "/index.php/api/business/rewards/store";

    /**
     * 积分 移除 已经选定的 报表
     */
    public final static String API_PROMOTION_REWARDS_DELETE = "/index.php/api/business/rewards/destroy";

    /**
     * 积分 得到 已经选定的 报表
     */
    public final static String API_PROMOTION_REWARDS_DETAIL = "/index.php/api/business/rewards/details";

    /**
     * 积分里 得到 已经发布的 报表 的 列表
     */
    public final static String API_PROMOTION_REWARDS_PUBLISH_LIST = "/index.php/api/business/rewards/list";

    /**
     * 积分 修改报表 状态
     */
    public final static String API_PROMOTION_REWARDS_EDIT_STATUS = "/index.php/api/business/rewards/change/status";

    /**
     * 积分 提交 图片上传
     */
    public final static String API_POINT_PROMOTION_IMAGE_UPLOAD = "/index.php/api/business/rewards/image/upload";

    /**
     * 积分 提交 platform-fee
     */
    public final static String API_POINT_PROMOTION_PLATFROM_FEE = "/index.php/api/business/rewards/platform-fee";

    /**
     * 积分 得到 已经发布的 报表的 日总结
     */
    public final static String API_POINT_DAILY_PAYOUT_REPORT = "/index.php/api/business/rewards/report/daily-payout";

    /**
     * 积分 得到 已经发布的 报表的 总结
     */
    public final static String API_POINT_OVERALL_REDEEMED_REPORT = "/index.php/api/business/rewards/report/overall";

    /**
     * 积分 得到 报表 交易记录
     */
    public final static String API_POINT_PROMOTION_TRANSACTION_REPORT = "/index.php/api/business/rewards/report/transaction";

    /**
     * 积分 得到 兑换 列表
     */
    public final static String API_POINT_PROMOTION_REDEEM_LIST = "/index.php/api/business/rewards/redeem/list";

    /**
     * 积分  得到 报表的目前公司的 Point总结
     */
    public final static String API_POINT_PROMOTION_REDEEMED_MEMBER = "/index.php/api/business/rewards/report/overall/details";

}
