/*
 * Holds the job id, title and company name attached to a review.
 */
package com.sollerex.cpt_employer.bean.response;

import java.io.Serializable;

public class ReviewJobData implements Serializable {

    public String job_id;
    public String job_title;
    public String job_employer_company_name;
}
