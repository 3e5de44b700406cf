/*
 * Builds a Uri for a file, choosing between content and file Uris by API level.
 */
package com.android.basiclib.engine.permission

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * 文件转 Uri：7.0 以上经 FileProvider（授权名 包名.fileprovider）共享给其他应用
 */
fun Context.getFileUri(file: File): Uri {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The authority must match a provider declared as the package name plus ".fileprovider",
        // and files outside its configured paths make getUriForFile throw
        // IllegalArgumentException.
        FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
    } else {
        Uri.fromFile(file)
    }
}
