/*
 * Callbacks for a staff reviews list. The first load and load-more report separately, each with a
 * response data object on success or a message on failure.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.sollerex.cpt_employer.bean.response.StaffReviewsResponseData;

public interface IStaffReviewsView extends IBaseView {
    //获取到数据成功
    void getStaffReviewsListSuccess(StaffReviewsResponseData data);

    //获取数据失败
    void getStaffReviewsListFailed(String message);

    //加载成功
    void loadStaffReviewsListSuccess(StaffReviewsResponseData data);

    //加载失败
    void loadStaffReviewsListFailed(String message);
}
