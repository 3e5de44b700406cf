/*
 * Declares the callbacks an implementing view must handle: an industry list arriving, and an area
 * choice that always carries province, county and AreaBean together.
 */
package com.sollerex.cpt_parttime.mvp.view

import com.android.basiclib.base.IBaseView
import com.calderio.cs_cptserver.bean.AreaBean
import com.calderio.cs_cptserver.bean.CountyBean
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.bean.ProvinceBean

import java.util.ArrayList

interface IHKPostOneView : IBaseView {
    fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>)
    /**
     * There is no two-level overload here, so callers must supply an AreaBean.
     */
    fun onHKAreaSelected(province: ProvinceBean, county: CountyBean, areaBean: AreaBean)
}
