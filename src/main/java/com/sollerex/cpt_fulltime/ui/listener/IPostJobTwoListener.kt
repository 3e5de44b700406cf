package com.sollerex.cpt_fulltime.ui.listener

import com.sollerex.cpt_fulltime.bean.FullJobDetail

interface IPostJobTwoListener {

    val curDetailData: FullJobDetail
    val curType: Int

    //返回上一步
    fun back2OneFragment()

    //保存为模板
    fun requestSaveTemplate()

    //编辑
    fun requestEditJob()

    //发布职位
    fun requestPostJob()

}
