/*
 * Holds a job's id, date and time as nullable fields; no logic here reads or sets them.
 */
package com.sollerex.cpt_parttime.mvp.vm

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView

class StaffClothingSizeViewModel : BaseViewModel<IBaseView>(){
    var mJobDate : String? = null
    var mJobId : String? = null
    var mJobTime : String? = null
}
