/*
 * Holds a code text and its ttl as an int.
 */
package com.sollerex.cpt_employer.bean.response;

public class ScanCode {

    public String code_text;
    public int ttl;
}
