/*
 * Empty view model with no members of its own beyond BaseViewModel.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView

class PointPostTwoViewModel : BaseViewModel<IBaseView>()
