/*
 * Declares a view type with no members beyond those it inherits from IBaseView.
 */
package com.sollerex.cpt_parttime.mvp.view

import com.android.basiclib.base.IBaseView

interface IPostTwoView : IBaseView
