/*
 * Callbacks through which a presenter reports to the requisition entry screen: loaded industry,
 * job title and address lists, and then a local submit or a requisition update succeeding.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.calderio.cs_cptserver.bean.IndustryEntity;
import com.calderio.cs_cptserver.bean.JobTitleBean;

import java.util.List;

public interface IAddNetherlandsRequisitionView extends IBaseView {
    //获取行业列表成功
    void onGetIndustrySuccess(List<IndustryEntity> list);

    //获取JobTitle列表成功
    void onGetJobTitleListSuccess(List<JobTitleBean> list);

    //获取职位地址成功
    void onGetAddressListSuccess(List<String> list);

    //提交本地成功
    void onSubmitLocalSuccess();

    //修改需求单成功
    void onUpdateRequisitionSuccess();
}
