/*
 * Groups a province, county and area selection so that one object can carry two of the levels or
 * all three.
 */
package com.sollerex.cpt_main.bean;

import com.calderio.cs_cptserver.bean.AreaBean;
import com.calderio.cs_cptserver.bean.CountyBean;
import com.calderio.cs_cptserver.bean.ProvinceBean;

public class AreaCallback {
    public AreaCallback() {
    }

    public AreaCallback(ProvinceBean provinceBean, CountyBean countyBean, AreaBean areaBean) {
        this.provinceBean = provinceBean;
        this.countyBean = countyBean;
        this.areaBean = areaBean;
    }

    /**
     * Constructors that omit a level leave that field null, so readers must null-check
     * provinceBean or areaBean before use.
     */
    public AreaCallback(CountyBean countyBean, AreaBean areaBean) {
        this.countyBean = countyBean;
        this.areaBean = areaBean;
    }

    public AreaCallback(ProvinceBean provinceBean, CountyBean countyBean) {
        this.provinceBean = provinceBean;
        this.countyBean = countyBean;
    }

    public ProvinceBean provinceBean;
    public CountyBean countyBean;
    public AreaBean areaBean;
}
