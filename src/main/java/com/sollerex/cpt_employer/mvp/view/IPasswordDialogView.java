package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.sollerex.cpt_employer.bean.response.OperationPasswordResponseBean;

/**
 * Description: 密码
 */
public interface IPasswordDialogView extends IBaseView {
    //运行密码
    void onOperationPassword(OperationPasswordResponseBean operationPasswordResponseBean);

}
