/*
 * Loads images with Glide, both for PictureSelector through its ImageEngine methods and as a
 * general helper, using one eagerly created instance reached through get(). Every imageLoad
 * overload fills in defaults and delegates to the ten-argument version. That version builds a
 * RequestOptions from the placeholder, error, shape and size arguments, adds a listener, and
 * starts a GlideApp request into the ImageView. imageLoadDrawable and imageDownloadFile report
 * through listener interfaces instead of binding to a view. The ImageEngine overrides size the
 * picker's album covers, grid thumbnails and previews.
 */
package com.android.basiclib.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.basiclib.R;
import com.android.basiclib.glideconfig.GlideApp;
import com.android.basiclib.glideconfig.GlideRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * @describe 图片加载引擎
 */

public class GlideImageEngine implements ImageEngine {

    /**
     * Created when the class loads; the private constructor leaves get() as the only way to obtain
     * it.
     */
    private static final GlideImageEngine ourInstance = new GlideImageEngine();

    public static GlideImageEngine get() {
        return ourInstance;
    }

    private GlideImageEngine() {
    }

    /**
     * Fired once per load whether the request succeeds or fails, so it signals completion, not
     * success.
     */
    public interface ImageLoadListner {
        void imageLoaded();
    }

    public interface ImageDownLoadListener {
        void onImagePath(String path);
    }


    /**
     * 图片加载
     *
     * @param target    容器
     * @param source    源
     * @param ph        展位图 0------无
     * @param err       失败图 0-----无
     * @param circle    是否圆形
     * @param crop      是否裁剪
     * @param radius    圆角大小
     * @param transform 是否渐入动画
     * @param cache     是否按原图尺寸加载
     */
    @SuppressLint("CheckResult")
    public void imageLoad(ImageView target, Object source, int ph, int err, boolean circle, boolean crop,
                          int radius, boolean transform, boolean cache, ImageLoadListner imageLoadListner) {

        // All options accumulate on this one object; Glide's setters change it in place, which is
        // why their return values are ignored.
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();//配置类

        // Resource ids of 0 or below mean no placeholder; err below follows the same rule.
        if (ph > 0) {
            requestOptions.placeholder(ph);
        }

        if (err > 0) {
            requestOptions.error(err);
        }

        // crop adds no Glide transformation itself; it only forces CENTER_CROP, which the shape
        // branches below then read.
        if (crop) {
            //配合ImageView的属性 centerCrop  Glide强制裁剪不变形
            if (!(target.getScaleType() == ImageView.ScaleType.CENTER_CROP)) {
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        // This check must run after the crop step. With CENTER_CROP the circle gets CenterCrop
        // then CircleCrop, otherwise CircleCrop alone. When circle is true, radius is ignored.
        if (circle) { //直接配合ImageView 的属性 centerCrop
            if (target.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                requestOptions.transforms(new CenterCrop(), new CircleCrop());
            } else {
                requestOptions.transform(new CircleCrop());//圆形裁剪
            }
        } else {
            // A radius of 0 means square corners; e.g. radius 12 on a CENTER_CROP view gives
            // CenterCrop followed by RoundedCorners(12).
            if (radius != 0) {
                if (target.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                    requestOptions.transforms(new CenterCrop(), new RoundedCorners(radius));
                } else {
                    requestOptions.transform(new RoundedCorners(radius));//圆角
                }
            }

        }

        // SIZE_ORIGINAL makes Glide decode at the source's own dimensions instead of sizing to the
        // view.
        if (cache) {
            //按原图尺寸加载 Target.SIZE_ORIGINAL
            requestOptions.override(Target.SIZE_ORIGINAL);
        }

        GlideRequest<Drawable> request = GlideApp
                .with(target.getContext())
                .load(source)
                .apply(requestOptions);

        if (transform) {
            request.transition(DrawableTransitionOptions.withCrossFade());//开启淡入动画
        }

        // Both callbacks return false, so Glide still puts the loaded or error drawable into the
        // view itself.
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                if (imageLoadListner != null) {
                    imageLoadListner.imageLoaded();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource,
                                           boolean b) {
                if (imageLoadListner != null) {
                    imageLoadListner.imageLoaded();
                }
                return false;
            }
        });
        // Starts the request and binds it to the view, replacing any earlier Glide request on that
        // view.
        request.into(target);
    }


    /**
     * 图片加载
     *
     * @param target 容器
     * @param source 源
     */
    @SuppressLint("CheckResult")
    public void imageLoad(ImageView target, Object source) {
        // Plain load: no placeholder, error image, shape, fade or original-size decode, and no
        // listener.
        imageLoad(target, source, 0, 0, false, false, 0, false, false, null);
    }

    /**
     * 图片加载
     *
     * @param target 容器
     * @param source 源
     * @param ph     展位图
     */
    @SuppressLint("CheckResult")
    public void imageLoad(ImageView target, Object source, int ph) {
        imageLoad(target, source, ph, 0, false, false, 0, false, false, null);
    }

    /**
     * 图片加载
     *
     * @param target 容器
     * @param source 源
     * @param ph     展位图
     */
    @SuppressLint("CheckResult")
    public void imageLoad(ImageView target, Object source, int ph, ImageLoadListner imageLoadListner) {
        imageLoad(target, source, ph, 0, false, false, 0, false, false, imageLoadListner);
    }

    /**
     * 图片加载
     *
     * @param target 容器
     * @param source 源
     * @param err    失败图
     */
    @SuppressLint("CheckResult")
    public void imageLoad(ImageView target, Object source, int ph, int err) {
        // ph comes before err here, so both the placeholder and the error image can be set.
        imageLoad(target, source, ph, err, false, false, 0, false, false, null);
    }

    /**
     * 图片加载
     *
     * @param target 容器
     * @param source 源
     * @param err    失败图
     */
    @SuppressLint("CheckResult")
    public void imageLoad(ImageView target, Object source, int ph, int err, ImageLoadListner imageLoadListner) {
        imageLoad(target, source, ph, err, false, false, 0, false, false, imageLoadListner);
    }

    /**
     * 图片加载
     *
     * @param target 容器
     * @param source 源
     * @param ph     展位图
     * @param circle 是否圆形
     */
    @SuppressLint("CheckResult")
    public void imageLoad(ImageView target, Object source, int ph, boolean circle) {
        imageLoad(target, source, ph, 0, circle, false, 0, false, false, null);
    }

    /**
     * 图片加载
     *
     * @param target   容器
     * @param source   源
     * @param ph       展位图
     * @param isCircle 是否圆形
     */
    @SuppressLint("CheckResult")
    public void imageLoad(ImageView target, Object source, int ph, boolean isCircle, boolean crop) {
        imageLoad(target, source, ph, 0, isCircle, crop, 0, false, false, null);
    }

    /**
     * 图片加载圆角
     *
     * @param target 容器
     * @param source 源
     * @param ph     展位图
     * @param err    失败图
     * @param radius 圆角大小
     */
    public void imageLoad(ImageView target, Object source, int ph, int err, int radius) {
        // Rounded corners only; whether CenterCrop is added depends on the view's current scale
        // type.
        imageLoad(target, source, ph, err, false, false, radius, false, false, null);
    }

    /**
     * 图片加载圆角
     *
     * @param target 容器
     * @param source 源
     * @param ph     展位图
     * @param err    失败图
     * @param radius 圆角大小
     */
    public void imageLoad(ImageView target, Object source, int ph, int err, int radius, ImageLoadListner imageLoadListner) {
        imageLoad(target, source, ph, err, false, false, radius, false, false, imageLoadListner);
    }

    /**
     * 不缓存加载drawable
     *
     * @param context
     * @param source      源
     * @param drawableListener drawable回调
     */
    public void imageLoadDrawable(final Context context, final Object source, final OnDrawableListener drawableListener) {
        // Defaults to no placeholder and, because isNeedCache is false, no caching.
        imageLoadDrawable(context, source, 0, false, drawableListener);
    }

    /**
     * 加载drawable
     *
     * @param context
     * @param source      源
     * @param ph          展位图
     * @param isNeedCache 是否需要缓存
     * @param drawableListener drawable回调
     */
    @SuppressLint("CheckResult")
    public void imageLoadDrawable(final Context context, final Object source, int ph, boolean isNeedCache, final OnDrawableListener drawableListener) {
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

        if (ph > 0) {
            requestOptions.placeholder(ph);
        }

        // With caching off, both the disk and memory caches are skipped, so each call fetches the
        // source again.
        if (!isNeedCache) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
        }

        GlideRequest<Drawable> request = GlideApp.with(context)
                .load(source)
                .apply(requestOptions);
        // The target is not bound to a view, so the drawable reaches the caller only through
        // drawableListener.
        request.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (null != drawableListener) {
                    drawableListener.getDrawable(resource);
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (null != drawableListener) {
                    drawableListener.getDrawable(placeholder);
                }
            }
        });
    }

    /**
     * 图片下载path回调
     *
     * @param context 上下文
     * @param source  图片源
     */

    @SuppressLint("CheckResult")
    public void imageDownloadFile(Context context, Object source, ImageDownLoadListener listener) {
       // downloadOnly hands back the file Glide stored for the source. listener is called without
       // a null check, so it must not be null, and a failed download reports nothing.
       GlideApp.with(context).load(source).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
              if (resource!=null) {
                  listener.onImagePath(resource.getAbsolutePath());
              }
            }
        });
    }


    /**
     * getDrawable时实现该接口
     */
    public interface OnDrawableListener {
        void getDrawable(Drawable drawable);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Skips the load when the PictureSelector helper rejects the context.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Album cover: a bitmap requested at 180x180 and scaled by 0.5 (about 90x90), then
        // center-cropped with 8 px rounded corners and the picker placeholder.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull @NotNull Context context, @NonNull @NotNull String url, @NonNull @NotNull ImageView imageView) {
        // Grid thumbnail: a 200x200 center-cropped image with the picker placeholder.
        GlideApp
                .with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ps_image_placeholder))
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull @NotNull Context context, @NonNull @NotNull String url, @NonNull @NotNull ImageView imageView) {
        // Unlike the sized overload below, there is no context check here, and the size follows
        // the view.
        GlideApp
                .with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(final Context context, final ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The image is decoded no larger than maxWidth by maxHeight.
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    /**
     * Left empty, so pause and resume requests from the picker do not affect Glide.
     */
    @Override
    public void pauseRequests(Context context) {

    }

    @Override
    public void resumeRequests(Context context) {

    }

}
