/*
 * One best-seller item's detail: id, name, price, images, category id and category name, all
 * strings.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class BestSellerDetailResponseData {
    public String category_id;
    public String id;
    public String images;
    public String category;
    public String name;
    public String price;
}
