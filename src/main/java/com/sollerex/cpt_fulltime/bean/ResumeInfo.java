/*
 * Holds one candidate's resume: scalar profile fields at the top, a single EducationLevelBean, and
 * lists of work, language, education and certificate entries built from nested classes. Each
 * nested entry repeats the member and resume ids as strings, while the resume's own id is an int.
 */
package com.sollerex.cpt_fulltime.bean;

import java.util.List;

public class ResumeInfo {

    public int id;
    public String member_id;
    public String name;
    public String gender;
    public String availability;
    public String expected_salary;
    public int expected_salary_type;
    public String bio;
    public String employment;
    public String work_experience;
    public String phone;
    public String email;
    public String avatar;
    public String dob;
    public String marital_status;
    public String zip_code;
    public int fav_job_type;
    public String nationality;
    public EducationLevelBean education_level;
    public List<WorkExperiencesBean> work_experiences;
    public List<LanguageExperiencesBean> language_experiences;
    public List<EducationExperiencesBean> education_experiences;
    /**
     * Certificate entries name their resume id resumes_id rather than resume_id, as the other
     * nested entries do, so code that matches entries to a resume must use that field.
     */
    public List<CerificateBean> license_certificate;

    public static class EducationLevelBean {

        public int id;
        public String name;
    }

    public static class WorkExperiencesBean {

        public int id;
        /**
         * working, like studying in EducationExperiencesBean, is an int rather than a boolean, so
         * callers compare numbers; this class gives its values no meaning.
         */
        public int working;
        public String member_id;
        public String resume_id;
        public String from;
        public String to;
        public String company;
        public String position;
        public String responsibility;
    }

    public static class LanguageExperiencesBean {

        public int id;
        public String member_id;
        public String resume_id;
        public String lang;
        public String overall_situation;
        public String listen;
        public String read;
        public String spoken;
        public String written;
    }

    public static class EducationExperiencesBean {

        public int id;
        public String member_id;
        public String resume_id;
        public String from;
        public String to;
        public String school;
        public String level_id;
        public String cert;
        public int studying;
        public String activities;
    }

    public static class CerificateBean {

        public int id;
        public String member_id;
        public String resumes_id;
        public String images;
        public String name;
        public String created_at;
        public String updated_at;
    }
}
