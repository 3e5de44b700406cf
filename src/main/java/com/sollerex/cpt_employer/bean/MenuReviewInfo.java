/*
 * Holds one member's review entry as the child row under a MenuMemberInfo: five star values, two
 * rates and feedback.
 */
package com.sollerex.cpt_employer.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sollerex.cpt_employer.bean.response.ReviewJobSkillsData;

import java.io.Serializable;
import java.util.List;

public class MenuReviewInfo implements MultiItemEntity, Serializable {

    public String s_id;
    public String member_id;
    public String job_title;
    public List<ReviewJobSkillsData> job_skills;
    public float punctualityRate;
    public float experienceStar;
    public float groomingStar;
    public float performanceStar;
    public float attitudeStar;
    public float completionRate;
    public String feedback;

    @Override
    public int getItemType() {
        // Type code 21 tells this row apart from the member row's 20.
        return 21;
    }

}
