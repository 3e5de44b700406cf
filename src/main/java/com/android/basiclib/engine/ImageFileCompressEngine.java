/*
 * Compresses picked images with Luban and reports one result for each source. onStartCompress
 * takes Uris as PictureSelector's CompressFileEngine; onStartSanboxCompress runs the same pipeline
 * on path strings. Each file must pass the filter (a local image that is not a GIF). Files at or
 * under the 100 threshold are not compressed. Output files get a CMP_ name that keeps the source
 * extension. The callback receives the source with the compressed file's path, or with null on
 * error. The two methods are copies of each other, so a change to one needs the same change in the
 * other.
 */
package com.android.basiclib.engine;

import android.content.Context;
import android.net.Uri;

import com.android.basiclib.uitls.Log.YYLogUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * @describe 压缩引擎
 */
public class ImageFileCompressEngine implements CompressFileEngine {

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        // ignoreBy(100) is Luban's size threshold in KB; files not above it skip compression.
        Luban.with(context)
                .load(source)
                .ignoreBy(100)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // Keeps the text after the last dot, e.g. "/pics/a.png" gives ".png", so
                        // the output becomes "CMP_<name>.png". A path without a dot falls back to
                        // ".jpg".
                        int indexOf = filePath.lastIndexOf(".");
                        String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                        return DateUtils.getCreateFileName("CMP_") + postfix;
                    }
                })
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Only local, non-GIF image paths are accepted; http URLs and GIFs make
                        // the filter return false.
                        if (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path) && !PictureMimeType.isUrlHasGif(path)) {
                            YYLogUtils.w("符合条件可以使用Luban压缩");
                            return true;
                        }
                        YYLogUtils.w("不符合条件不能使用Luban压缩");
                        return false;
                    }
                }).setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {
                YYLogUtils.w("开始Luban压缩");
            }

            @Override
            public void onSuccess(String source, File compressFile) {
                YYLogUtils.w("Luban压缩成功 source:" + source + " compressFile:" + compressFile.getAbsolutePath());
                // The result is keyed by the source string Luban reports, so the caller can match
                // it to its input.
                if (call != null) {
                    call.onCallback(source, compressFile.getAbsolutePath());
                }
            }

            @Override
            public void onError(String source, Throwable e) {
                YYLogUtils.w("Luban压缩失败 source：" + source);
                // A null value tells the caller that this source failed to compress.
                if (call != null) {
                    call.onCallback(source, null);
                }
            }
        }).launch();
    }


    /**
     * Same pipeline for plain path strings. It is not an interface override, so callers invoke it
     * directly.
     */
    public void onStartSanboxCompress(Context context, ArrayList<String> source, OnKeyValueResultCallbackListener call) {
        Luban.with(context)
                .load(source)
                .ignoreBy(100)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        int indexOf = filePath.lastIndexOf(".");
                        String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                        return DateUtils.getCreateFileName("CMP_") + postfix;
                    }
                })
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Same acceptance rule as onStartCompress: local, non-GIF images only.
                        if (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path) && !PictureMimeType.isUrlHasGif(path)) {
                            YYLogUtils.w("符合条件可以使用Luban压缩");
                            return true;
                        }
                        YYLogUtils.w("不符合条件不能使用Luban压缩");
                        return false;
                    }
                }).setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {
                YYLogUtils.w("开始Luban压缩");
            }

            @Override
            public void onSuccess(String source, File compressFile) {
                YYLogUtils.w("Luban压缩成功 source:" + source + " compressFile:" + compressFile.getAbsolutePath());
                if (call != null) {
                    call.onCallback(source, compressFile.getAbsolutePath());
                }
            }

            @Override
            public void onError(String source, Throwable e) {
                YYLogUtils.w("Luban压缩失败 source：" + source);
                // A null value marks a failure for this path, matching onStartCompress.
                if (call != null) {
                    call.onCallback(source, null);
                }
            }
        }).launch();
    }
}
