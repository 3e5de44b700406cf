/*
 * Starts uCrop for PictureSelector using an aspect ratio fixed when the engine is constructed.
 * onStartCrop builds options with buildOptions and chooses a single or multi-image crop depending
 * on dataSource. It then attaches a Glide-backed UCropImageEngine for previews and bitmaps, and
 * starts the crop screen for a result delivered to the fragment. buildOptions copies the status
 * bar, toolbar and title colors from ImageSelectEngine's shared selectorStyle when that style has
 * a non-zero status bar color. Otherwise it uses the picker's grey and white color resources.
 */
package com.android.basiclib.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.basiclib.R;
import com.android.basiclib.uitls.CommUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.StyleUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;

/**
 * @describe 裁剪
 */
public class ImageFileCropEngine implements CropFileEngine {

    /**
     * ratioX and ratioY are passed to withAspectRatio on every crop; e.g. (16, 9) asks for a 16:9
     * crop box.
     */
    private int ratioX;
    private int ratioY;

    public ImageFileCropEngine(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    /**
     * These parameters shadow the fields; onStartCrop passes the field values in.
     */
    private UCrop.Options buildOptions(Context context, int ratioX, int ratioY) {
        UCrop.Options options = new UCrop.Options();
        options.withAspectRatio(ratioX, ratioY);
        options.isCropDragSmoothToCenter(false);
        // Multi-image crops may not skip an image, and zoom may reach 100 times the base scale.
        options.isForbidSkipMultipleCrop(true);
        options.setMaxScaleMultiplier(100);
        // Colors come from the shared ImageSelectEngine style. If it is unset, or its status bar
        // color is 0, the default branch uses grey and white from CommUtils.getContext() instead
        // of the context argument.
        PictureSelectorStyle selectorStyle = ImageSelectEngine.get().selectorStyle;
        if (selectorStyle != null && selectorStyle.getSelectMainStyle().getStatusBarColor() != 0) {
            SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();
            boolean isDarkStatusBarBlack = mainStyle.isDarkStatusBarBlack();
            int statusBarColor = mainStyle.getStatusBarColor();
            options.isDarkStatusBarBlack(isDarkStatusBarBlack);
            // A status bar color that StyleUtils accepts is used for both the status bar and the
            // toolbar; otherwise both fall back to grey.
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                // 状态栏背景色
                options.setStatusBarColor(statusBarColor);
                // 标题栏背景色
                options.setToolbarColor(statusBarColor);
            } else {
                // 状态栏背景色
                options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
                // 标题栏背景色
                options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            }
            // The title text color follows the same rule, with white as the fallback.
            TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
            if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                // 标题栏文字颜色
                options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
            } else {
                // 标题栏文字颜色
                options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
            }

        } else {
            //还原成默认样式
            // 状态栏背景色
            options.setStatusBarColor(ContextCompat.getColor(CommUtils.getContext(), R.color.ps_color_grey));
            // 标题栏背景色
            options.setToolbarColor(ContextCompat.getColor(CommUtils.getContext(), R.color.ps_color_grey));

            // 标题栏文字颜色
            options.setToolbarWidgetColor(ContextCompat.getColor(CommUtils.getContext(), R.color.ps_color_white));
        }

        return options;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        // Options are built with the application context from CommUtils rather than the
        // fragment's.
        UCrop.Options options = buildOptions(CommUtils.getContext(), ratioX, ratioY);
        // A non-empty dataSource starts a multi-image crop; null or empty crops only srcUri into
        // destinationUri.
        UCrop uCrop = dataSource != null && !dataSource.isEmpty() ? UCrop.of(srcUri, destinationUri, dataSource) : UCrop.of(srcUri, destinationUri);
        uCrop.withOptions(options);
        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // Previews are skipped when the picker helper rejects the context, and they load
                // at 180x180.
                if (!ImageSelectLoaderUtils.assertValidRequest(context)) {
                    return;
                }
                Glide.with(context).load(url).override(180, 180).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                // Bitmaps for the crop view are bounded by maxWidth and maxHeight and go back
                // through call.
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .override(maxWidth, maxHeight)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                if (call != null) {
                                    call.onCall(null);
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (call != null) {
                                    call.onCall(resource);
                                }
                            }
                        });
            }

        });
        // Starts the crop screen from the fragment's activity, so the result returns to the
        // fragment with requestCode.
        uCrop.start(fragment.requireActivity(), fragment, requestCode);
    }
}
