package com.sollerex.cpt_fulltime.ui.listener;

import com.sollerex.cpt_fulltime.bean.FullJobDetail;

import java.util.List;

// Java so that the fragments' two forms compile: listener.curType (property) and listener.getCurType()
public interface IPostJobOneListener {
    /**
     * Callbacks from the first post-job step to its host, plus getters for the host's current
     * state.
     */
    int getCurType();

    List<FullJobDetail> getCurJobTemplate();

    FullJobDetail getCurDetailData();

    //请求工作模板
    void getJobTemplate();

    //选择模板
    void selectedJobTemplate(FullJobDetail detail);

    //下一步
    void nav2TwoFragment();
}
