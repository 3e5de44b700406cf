/*
 * Bare view model that adds nothing to what it inherits from BaseViewModel.
 */
package com.sollerex.cpt_company.mvvm.vm

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView

class CompanyMainViewModel : BaseViewModel<IBaseView>() {
}
