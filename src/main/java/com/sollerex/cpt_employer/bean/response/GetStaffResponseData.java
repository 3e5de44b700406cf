/*
 * Holds a fetched staff member's id, name, sex, avatar and birthday as strings.
 */
package com.sollerex.cpt_employer.bean.response;

public class GetStaffResponseData {

    public String member_id;
    public String member_name;
    public String member_sex;
    public String member_avatar;
    public String member_birthday;

    @Override
    public String toString() {
        // Prints every field. Java string concatenation turns an unset field into the text "null".
        return "GetStaffResponseData{" +
                "member_id='" + member_id + '\'' +
                ", member_name='" + member_name + '\'' +
                ", member_sex='" + member_sex + '\'' +
                ", member_avatar='" + member_avatar + '\'' +
                ", member_birthday='" + member_birthday + '\'' +
                '}';
    }
}
