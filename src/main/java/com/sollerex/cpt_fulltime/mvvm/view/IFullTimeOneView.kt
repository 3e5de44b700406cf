/*
 * Marker view contract for a full-time screen, adding nothing to IBaseView.
 */
package com.sollerex.cpt_fulltime.mvvm.view

import com.android.basiclib.base.IBaseView

interface IFullTimeOneView : IBaseView
