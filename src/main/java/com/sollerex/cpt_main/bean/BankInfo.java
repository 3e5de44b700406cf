/*
 * Plain holder for one bank's name and code.
 */
package com.sollerex.cpt_main.bean;

public class BankInfo {
    public String bank_name;

    public String bank_code;

}
