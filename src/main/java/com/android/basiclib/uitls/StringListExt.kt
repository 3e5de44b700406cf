package com.android.basiclib.uitls

/**
 * 列表转逗号分隔字符串
 */
fun List<*>.toCommaStr(): String = StringListUtils.list2CommaStr(this)
