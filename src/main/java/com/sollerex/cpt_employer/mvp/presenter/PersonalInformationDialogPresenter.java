/*
 * Presenter for the personal information dialog view, built on BaseViewModel and holding its own
 * AttendanceListModel instance.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import com.android.basiclib.base.BaseViewModel;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.sollerex.cpt_employer.mvp.view.IPersonalInformationDialogView;

public class PersonalInformationDialogPresenter extends BaseViewModel<IPersonalInformationDialogView> {
    private AttendanceListModel mModel = new AttendanceListModel();

    public PersonalInformationDialogPresenter(IPersonalInformationDialogView view) {
        super(view);
    }

    public void getStaff(String staffId) {


    }
}
