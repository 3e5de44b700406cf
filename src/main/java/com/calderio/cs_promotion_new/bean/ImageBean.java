package com.calderio.cs_promotion_new.bean;

/**
 * 此类为 获取图片链接返回值
 */
public class ImageBean {


    /**
     * code : 200
     * message : ok
     * status : ok
     */

    public int code;
    /**
     * Not listed in the sample above. It carries the payload as a single string, not an object.
     */
    public String data;
    public String message;
    public String status;
}
