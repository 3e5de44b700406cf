/*
 * Carries one promotion through create, edit and display: most string fields start as empty
 * strings and most lists as empty ArrayLists, so a new instance can be filled field by field and
 * read without null checks on those members, while resource, imageUrls and redeem_main_employer
 * start null. The three nested types describe image resources, stores and redeemable time slots,
 * and each of them is Serializable too, so the whole object can pass through Java serialization.
 */
package com.calderio.cs_promotion_new.bean;

import com.google.gson.annotations.SerializedName;
import com.calderio.cs_cptserver.bean.IDNameBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布 PromotionDetail Bean
 */
public class PromotionDetail implements Serializable {
    public int id;

    public int category_id;
    public String category_name = "";

    public String title = "";
    public String origin_price = "";
    public String price = "";
    public String price_reduction = "";
    public String original_point = "";
    public String point = "";
    public String point_reduction = "";

    // 在线预约
    public int reservation = 2;
    // 随时退货(1是,2否)
    public int refundable = 2;


    public String start_date = "";
    public String end_date = "";

    /**
     * package is a Java keyword, so the field takes another name and the annotation maps it back
     * to the JSON key package.
     */
    @SerializedName("package")
    public String packageX = "";
    public String description = "";
    public String notice = "";


    /*发布状态*/
    public int status;
    public String status_explain = "";
    /*发布者*/
    public int employer_admin_id;
    /*图片资源*/
    public List<ResourceBean> resource;
    /*图片地址 集合*/
    public List<String> imageUrls;

    public String tax_rate = "";

    public EmployerBean redeem_main_employer;
    /**
     * The main store is a single bean and starts null; the other stores are a list that starts
     * empty.
     */
    public List<EmployerBean> redeem_employer = new ArrayList<>();

    public List<IDNameBean> selectedChildIds = new ArrayList<>();

    public List<RedeemableTimeBean> redeemable_time = new ArrayList<>();

    /**
     * Builds a one-line dump of the fields; lists print with their own toString, nested beans,
     * which do not override it, print in the default class-name-and-hash form, and null members
     * print as null.
     */
    @Override
    public String toString() {
        return "PromotionDetail{" +
                "id=" + id +
                ", category_id=" + category_id +
                ", category_name='" + category_name + '\'' +
                ", title='" + title + '\'' +
                ", origin_price='" + origin_price + '\'' +
                ", price='" + price + '\'' +
                ", price_reduction='" + price_reduction + '\'' +
                ", original_point='" + original_point + '\'' +
                ", point='" + point + '\'' +
                ", point_reduction='" + point_reduction + '\'' +
                ", reservation=" + reservation +
                ", refundable=" + refundable +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", packageX='" + packageX + '\'' +
                ", description='" + description + '\'' +
                ", notice='" + notice + '\'' +
                ", status=" + status +
                ", status_explain='" + status_explain + '\'' +
                ", employer_admin_id=" + employer_admin_id +
                ", resource=" + resource +
                ", imageUrls=" + imageUrls +
                ", redeem_main_employer=" + redeem_main_employer +
                ", redeem_employer=" + redeem_employer +
                ", selectedChildIds=" + selectedChildIds +
                ", redeemable_time=" + redeemable_time +
                '}';
    }

    /**
     * One day-and-time slot; declaring the two-argument constructor removes Java's implicit one,
     * so the empty constructor is written out for code that needs to create the slot without
     * values.
     */
    public static class RedeemableTimeBean implements Serializable{
        public String day;

        public RedeemableTimeBean() {
        }

        public RedeemableTimeBean(String day, String time) {
            this.day = day;
            this.time = time;
        }

        public String time;
    }


    /**
     * 发布 图片资源 Bean
     */
    public static class ResourceBean implements Serializable{

        public int id;
        public int promotion_id;
        public String href;
    }

    /**
     * 门店列表
     */
    public static class EmployerBean implements Serializable{
        public int e_admin_id;
        public String e_company_name;
    }
}
