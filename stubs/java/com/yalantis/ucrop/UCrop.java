// Stand-in for uCrop's PictureSelector fork (com.yalantis.ucrop), which no registry serves: only the members this app calls.
// It has no crop screen: start() cuts the largest centred area of the chosen aspect ratio out of the source image,
// writes it as JPEG to the destination Uri and hands the result to the fragment the way uCrop's screen answers.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    private static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    private static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = EXTRA_PREFIX + ".CropAspectRatio";
    private static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    private static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    private static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    private static final int RESULT_ERROR = 96;
    private static final int MAX_SIDE = 2048;

    private final Uri mSourceUri;
    private final Uri mDestinationUri;
    private final ArrayList<String> mDataSource;
    private Options mOptions = new Options();
    private UCropImageEngine mImageEngine;

    private UCrop(Uri source, Uri destination, ArrayList<String> dataSource) {
        mSourceUri = source;
        mDestinationUri = destination;
        mDataSource = dataSource;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination, null);
    }

    /**
     * The dataSource list is kept but never read, so only the source Uri is cropped.
     */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination, dataSource);
    }

    public UCrop withOptions(Options options) {
        mOptions = options;
        return this;
    }

    /**
     * The engine is kept but never called, since no screen here shows the image.
     */
    public void setImageEngine(UCropImageEngine engine) {
        mImageEngine = engine;
    }

    /**
     * Crops on the calling thread and opens no activity, unlike uCrop, which starts its crop
     * screen through the fragment's startActivityForResult. The answer is posted to the main
     * looper, so it arrives only after start returns, and it is dropped if the fragment is no
     * longer added by then.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        Intent result = new Intent();
        int resultCode;
        try {
            Bitmap cropped = crop(context);
            OutputStream out = context.getContentResolver().openOutputStream(mDestinationUri);
            if (out == null) {
                throw new IOException("cannot write " + mDestinationUri);
            }
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            result.putExtra(MediaStore.EXTRA_OUTPUT, mDestinationUri);
            result.putExtra(EXTRA_OUTPUT_URI, mDestinationUri);
            result.putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, cropped.getWidth());
            result.putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, cropped.getHeight());
            result.putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) cropped.getWidth() / cropped.getHeight());
            cropped.recycle();
            resultCode = Activity.RESULT_OK;
        } catch (IOException | RuntimeException e) {
            result.putExtra(EXTRA_ERROR, e);
            resultCode = RESULT_ERROR;
        }
        final int code = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, code, result);
            }
        });
    }

    private Bitmap crop(Context context) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, bounds);
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        Bitmap source = decode(context, decodeOptions);
        if (source == null) {
            throw new IOException("cannot decode " + mSourceUri);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (mOptions.aspectRatioX > 0 && mOptions.aspectRatioY > 0) {
            float ratio = mOptions.aspectRatioX / mOptions.aspectRatioY;
            if ((float) width / height > ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        if (cropped != source) {
            source.recycle();
        }
        return cropped;
    }

    private Bitmap decode(Context context, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(mSourceUri);
        if (in == null) {
            throw new IOException("cannot read " + mSourceUri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Crop settings. Only the aspect ratio shapes the result: the colours and gesture settings
     * belong to a crop screen this stand-in does not show.
     */
    public static class Options {

        private float aspectRatioX;
        private float aspectRatioY;
        private boolean cropDragSmoothToCenter;
        private boolean forbidSkipMultipleCrop;
        private float maxScaleMultiplier;
        private boolean darkStatusBarBlack;
        private int statusBarColor;
        private int toolbarColor;
        private int toolbarWidgetColor;

        public void withAspectRatio(float x, float y) {
            aspectRatioX = x;
            aspectRatioY = y;
        }

        public void isCropDragSmoothToCenter(boolean smooth) {
            cropDragSmoothToCenter = smooth;
        }

        public void isForbidSkipMultipleCrop(boolean forbid) {
            forbidSkipMultipleCrop = forbid;
        }

        public void setMaxScaleMultiplier(float multiplier) {
            maxScaleMultiplier = multiplier;
        }

        public void isDarkStatusBarBlack(boolean black) {
            darkStatusBarBlack = black;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        public void setToolbarWidgetColor(int color) {
            toolbarWidgetColor = color;
        }
    }
}
