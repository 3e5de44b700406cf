/*
 * Groups a member's certificates, one BritainSkillCertResponseData per kind. It is Serializable,
 * and so is each nested certificate class, so it can be serialized whole.
 */
package com.sollerex.cpt_employer.bean.response;

import java.io.Serializable;

public class BritainSkillCertInfoBean implements Serializable {

    public BritainSkillCertResponseData food_hygiene_level_2;
    public BritainSkillCertResponseData food_hygiene_level_3;
    public BritainSkillCertResponseData allergen_management;
    public BritainSkillCertResponseData papyon_intro_training;
    public BritainSkillCertResponseData dbs;
    public BritainSkillCertResponseData driving_license;
    public BritainSkillCertResponseData insurance_certificate;
    public BritainSkillCertResponseData cbt;
    /**
     * Unlike the other entries, which each carry a type, date, status and files, this one is a
     * plain string.
     */
    public String challenge_25;

}
