/*
 * Bundles one province, county and area selection so the three can travel as one object.
 */
package com.calderio.cs_cptserver.bean;

public class MessageFullPost {
    public ProvinceBean provinceBean;
    public CountyBean countyBean;
    public AreaBean areaBean;

    public MessageFullPost(ProvinceBean provinceBean, CountyBean countyBean, AreaBean areaBean) {
        this.provinceBean = provinceBean;
        this.countyBean = countyBean;
        this.areaBean = areaBean;
    }

    /**
     * Leaves areaBean null, so receivers must handle a selection that stops at county level.
     */
    public MessageFullPost(ProvinceBean provinceBean, CountyBean countyBean) {
        this.provinceBean = provinceBean;
        this.countyBean = countyBean;
    }

    /**
     * Leaves all three selections null.
     */
    public MessageFullPost() {
    }
}
