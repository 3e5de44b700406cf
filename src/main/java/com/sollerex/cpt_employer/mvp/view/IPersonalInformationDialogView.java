/*
 * Marker view for a personal information dialog; it declares nothing beyond the base view.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;

public interface IPersonalInformationDialogView extends IBaseView {
}
