/*
 * View contract for the requisition list; the presenter hands over the initial list of requisition
 * entities.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.calderio.cs_cptserver.bean.RequistionEntity;

import java.util.List;

public interface IRequisitionListView extends IBaseView {

    //需求单列表初始化成功
    void getRequisitionSuccess(List<RequistionEntity> list);
}
