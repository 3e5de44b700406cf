/*
 * Singleton wrapper around PictureSelector that opens the image gallery or the camera and delivers
 * the picked media to the given OnResultCallbackListener. The gallery gets the shared style and
 * the Glide image engine. Both entry points apply the same pre-selection, crop and compress
 * switches, and ratioX and ratioY matter only when isCrop is true.
 */
package com.android.basiclib.engine;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

import java.util.List;

/**
 * @describe 图片选择引擎（PictureSelector）
 * openImageSelect - 打开相册选择（数量、是否显示拍照、是否 gif、是否裁剪、是否压缩）
 * openCamera - 打开相机拍照（是否裁剪、是否压缩）
 */
public class ImageSelectEngine {

    private static final ImageSelectEngine ourInstance = new ImageSelectEngine();

    public static ImageSelectEngine get() {
        return ourInstance;
    }

    /**
     * 相册样式，裁剪页面也按它取状态栏/标题栏颜色
     */
    public PictureSelectorStyle selectorStyle = new PictureSelectorStyle();

    /**
     * Private, so get() is the only way to obtain the engine.
     */
    private ImageSelectEngine() {
    }

    /**
     * 打开相册
     *
     * @param selected     已选中的图片，可为 null
     * @param maxSelectNum 最多选择数量
     * @param isShowCamera 列表里是否显示拍照
     * @param isGif        是否显示 gif
     * @param isCrop       是否裁剪
     * @param isCompress   是否压缩
     * @param ratioX       裁剪比例 X
     * @param ratioY       裁剪比例 Y
     */
    public void openImageSelect(Activity activity, List<LocalMedia> selected, int maxSelectNum, boolean isShowCamera,
                                boolean isGif, boolean isCrop, boolean isCompress, int ratioX, int ratioY,
                                OnResultCallbackListener<LocalMedia> listener) {
        // Any maxSelectNum above 1 picks multiple mode; e.g. 1 gives single mode, and the limit is
        // still passed to setMaxSelectNum.
        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(selectorStyle)
                .setImageEngine(GlideImageEngine.get())
                .setSelectionMode(maxSelectNum > 1 ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE)
                .setMaxSelectNum(maxSelectNum)
                .isDisplayCamera(isShowCamera)
                .isGif(isGif);
        // Null means no pre-selection; a non-null list is handed to the selector as
        // already-selected data.
        if (selected != null) {
            model.setSelectedData(selected);
        }
        // Crop and compress engines are created fresh on each call, so each request carries its
        // own ratio.
        if (isCrop) {
            model.setCropEngine(new ImageFileCropEngine(ratioX, ratioY));
        }
        if (isCompress) {
            model.setCompressEngine(new ImageFileCompressEngine());
        }
        // Nothing opens until forResult launches the picker; results arrive through listener.
        model.forResult(listener);
    }

    /**
     * 打开相机
     *
     * @param selected   已选中的图片，可为 null
     * @param isCrop     是否裁剪
     * @param isCompress 是否压缩
     * @param ratioX     裁剪比例 X
     * @param ratioY     裁剪比例 Y
     */
    public void openCamera(Activity activity, List<LocalMedia> selected, boolean isCrop, boolean isCompress,
                           int ratioX, int ratioY, OnResultCallbackListener<LocalMedia> listener) {
        // The camera path sets no style, image engine or selection limit, only pre-selection, crop
        // and compress.
        PictureSelectionCameraModel model = PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage());
        if (selected != null) {
            model.setSelectedData(selected);
        }
        if (isCrop) {
            model.setCropEngine(new ImageFileCropEngine(ratioX, ratioY));
        }
        if (isCompress) {
            model.setCompressEngine(new ImageFileCompressEngine());
        }
        // FragmentActivity hosts use forResult; any other Activity goes through forResultActivity.
        if (activity instanceof FragmentActivity) {
            model.forResult(listener);
        } else {
            model.forResultActivity(listener);
        }
    }
}
