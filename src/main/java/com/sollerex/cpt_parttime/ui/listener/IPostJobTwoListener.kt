/*
 * Host callbacks supplying a JobRequestDetail and an Int type, plus back navigation and post or
 * edit requests.
 */
package com.sollerex.cpt_parttime.ui.listener

import com.sollerex.cpt_parttime.bean.JobRequestDetail

interface IPostJobTwoListener {
    fun getCurDetailData(): JobRequestDetail
    fun back2OneFragment()
    fun requestPostJob()
    fun requestEditJob()
    fun getCurType(): Int
}
