/*
 * Holds one job skill for a review: id, name and an int type.
 */
package com.sollerex.cpt_employer.bean.response;

import java.io.Serializable;

public class ReviewJobSkillsData implements Serializable {

    public String skill_id;
    public String name;
    public int type;
}
