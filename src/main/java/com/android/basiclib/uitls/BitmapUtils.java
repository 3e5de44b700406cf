/*
 * Singleton for image files kept in one app-specific directory. The constructor picks that
 * directory, and the other methods build paths by appending names to SDPATH. getSmallBitmap
 * decodes a file downsampled by a power of two, and both save methods write JPEG files.
 */
package com.android.basiclib.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片（签名等）在应用文件目录中的保存、压缩与删除
 */
public class BitmapUtils {

    private static BitmapUtils instance;

    private final String SDPATH;

    private BitmapUtils(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        SDPATH = dir.getAbsolutePath() + File.separator;
    }

    public static synchronized BitmapUtils getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the singleton does not hold on to an Activity.
            instance = new BitmapUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 保存目录，以分隔符结尾
     */
    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * 保存目录下的文件（或子目录）是否存在，传 "" 判断目录本身
     */
    public boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    /**
     * 在保存目录下创建目录，传 "" 创建保存目录本身
     */
    public File createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create dir " + dir);
        }
        return dir;
    }

    /**
     * 删除文件（完整路径）
     */
    public void deleteBitmap(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // Directories and missing paths are left alone.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 按比例缩小读取图片（完整路径）
     */
    public Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 保存到保存目录
     */
    public void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("No bitmap to save");
        }
        // The file is created directly under SDPATH; a fileName inside a subdirectory that doesn't
        // exist fails with FileNotFoundException, so call createSDDir first.
        try (FileOutputStream fos = new FileOutputStream(new File(SDPATH + fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        }
    }

    /**
     * 透明背景的图片（如手写签名）铺白底后以 JPEG 保存到保存目录
     */
    public void savePng2JpgBitmap(Bitmap bitmap, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("No bitmap to save");
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // JPEG stores no alpha, so transparent areas are painted white before the source is drawn
        // on top.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        try (FileOutputStream fos = new FileOutputStream(new File(SDPATH + fileName))) {
            out.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        }
        // Only the temporary copy is recycled; the passed bitmap stays usable.
        out.recycle();
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // Doubles while both halved sides still meet the target; e.g. 1080×1920 against 480×800
        // stops at 2, since 1920/4 = 480 is below 800. Sizes of zero or less leave it at 1.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
