/*
 * Extension functions that let any object show a toast through ToastUtils using the shared
 * application context.
 */
package com.android.basiclib.engine

import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils

/**
 * Toast 扩展简单封装
 * */
fun Any.toast(msg: String?) {
    ToastUtils.makeText(CommUtils.getContext(),msg)
}

fun Any.toast(resId: Int) {
    ToastUtils.makeText(CommUtils.getContext(),resId)
}
