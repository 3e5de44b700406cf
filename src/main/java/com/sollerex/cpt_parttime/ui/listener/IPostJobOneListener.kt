/*
 * Host callbacks supplying a JobRequestDetail and an Int type, plus forward navigation.
 */
package com.sollerex.cpt_parttime.ui.listener

import com.sollerex.cpt_parttime.bean.JobRequestDetail

interface IPostJobOneListener {
    fun getCurDetailData(): JobRequestDetail
    fun nav2TwoFragment()
    fun getCurType(): Int
}
