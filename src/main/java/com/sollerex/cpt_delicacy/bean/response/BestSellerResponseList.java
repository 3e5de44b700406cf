/*
 * One best-seller row in a paged list, including its status and category, all kept as strings.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class BestSellerResponseList {
    public String category;
    public String created_at;
    public String status;
    public String images;
    public String id;
    public String category_id;
    public String price;
    public String name;
}
