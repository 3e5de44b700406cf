/*
 * Declares one callback beyond IBaseView, which delivers the industry list to the implementing
 * view.
 */
package com.sollerex.cpt_parttime.mvp.view

import com.android.basiclib.base.IBaseView
import com.calderio.cs_cptserver.bean.IndustryEntity

import java.util.ArrayList

interface IPostOneView : IBaseView {
    fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>)
}
