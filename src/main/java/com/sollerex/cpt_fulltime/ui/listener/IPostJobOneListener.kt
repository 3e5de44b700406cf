package com.sollerex.cpt_fulltime.ui.listener

import com.sollerex.cpt_fulltime.bean.FullJobDetail

interface IPostJobOneListener {
    val curType: Int
    val curJobTemplate: List<FullJobDetail>?
    val curDetailData: FullJobDetail

    //请求工作模板
    fun getJobTemplate()

    //选择模板
    fun selectedJobTemplate(detail: FullJobDetail?)

    //下一步
    fun nav2TwoFragment()
}
