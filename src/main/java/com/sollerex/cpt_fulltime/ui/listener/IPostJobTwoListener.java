package com.sollerex.cpt_fulltime.ui.listener;

import com.sollerex.cpt_fulltime.bean.FullJobDetail;

// Java so that the fragments' two forms compile: listener.curDetailData (property) and listener.getCurDetailData()
public interface IPostJobTwoListener {

    /**
     * Callbacks from the second post-job step to its host: going back, and the save, edit and post
     * requests.
     */
    FullJobDetail getCurDetailData();

    int getCurType();

    //返回上一步
    void back2OneFragment();

    //保存为模板
    void requestSaveTemplate();

    //编辑
    void requestEditJob();

    //发布职位
    void requestPostJob();

}
