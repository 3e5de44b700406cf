/*
 * Glide bitmap transformation that rounds all corners by a fixed pixel radius. equals, hashCode
 * and updateDiskCacheKey all derive from the radius and corner type, so Glide can reuse cached
 * results for matching instances.
 */
package com.android.basiclib.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：把图片的角切成给定半径（px）的圆角
 */
public class RoundCornersTransformation extends BitmapTransformation {

    /**
     * Fixed identifier mixed into hashCode and the disk cache key, so this transformation's
     * entries stay apart from others'.
     */
    private static final String ID = "com.android.basiclib.transform.RoundCornersTransformation";

    public enum CornerType {
        ALL
    }

    private final int mRadius;
    private final CornerType mCornerType;

    public RoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        mRadius = radius;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransformation
                && ((RoundCornersTransformation) o).mRadius == mRadius
                && ((RoundCornersTransformation) o).mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // E.g. radius 8 with ALL (ordinal 0) gives ID.hashCode() + 8000.
        return ID.hashCode() + mRadius * 1000 + mCornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // E.g. radius 8 feeds the UTF-8 bytes of ID + "8ALL" into the digest.
        messageDigest.update((ID + mRadius + mCornerType).getBytes(Charset.forName("UTF-8")));
    }
}
