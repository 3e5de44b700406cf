/*
 * Describes one member as a top-level row of an expandable, multi-type list whose child rows are
 * MenuReviewInfo items. It is Serializable so it can be passed whole, and its job, member and
 * skill types are Serializable too.
 */
package com.sollerex.cpt_employer.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sollerex.cpt_employer.bean.response.ReviewJobData;
import com.sollerex.cpt_employer.bean.response.ReviewJobSkillsData;
import com.sollerex.cpt_employer.bean.response.ReviewMemberData;

import java.io.Serializable;
import java.util.List;

public class MenuMemberInfo extends AbstractExpandableItem<MenuReviewInfo> implements MultiItemEntity, Serializable {

    public String s_id;
    public String job_id;
    public String job_title;
    public String member_id;
    public String member_name;
    public String member_avatar;
    public int score_count;
    public float avg_total;
    public List<ReviewJobSkillsData> job_skills;
    public boolean hasError = false;
    public ReviewJobData job;
    public ReviewMemberData member;

    @Override
    public int getItemType() {
        // Type code 20 tells the adapter this row apart from MenuReviewInfo's 21. Level 0 marks it
        // as the outer level.
        return 20;
    }

    @Override
    public int getLevel() {
        return 0;
    }

}
