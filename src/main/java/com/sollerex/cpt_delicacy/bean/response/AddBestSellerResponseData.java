/*
 * Fields of one best-seller item as returned after adding it, with every value, including id,
 * price and timestamps, held as a string.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class AddBestSellerResponseData {
    public String created_at;
    public String category_id;
    public String merchant_id;
    public String price;
    public String updated_at;
    public String id;
    public String images;
    public String name;
}
