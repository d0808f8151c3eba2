/*
 * Singleton helpers for decoding images at reduced size and for compressing them. Both
 * decodeSampled methods read the image size in a bounds-only pass, pick the largest power-of-two
 * sample size that keeps both sides at or above the target, and then decode the pixels.
 * decodeFileLimited uses the screen size as the target and feeds compressToFile, which lowers the
 * JPEG quality step by step until the output fits and then writes it to the cache folder.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Description: 图片解码与压缩 <br>
 */
public class BitmapUtils {

    private static final BitmapUtils instance = new BitmapUtils();

    public static BitmapUtils getInstance() {
        return instance;
    }

    private BitmapUtils() {
    }

    /** 按目标宽高取样解码 */
    public Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles while both halved sides still reach the target: for 4000x3000 and a target of
        // 1000x700 it passes at 2 (2000x1500) and at 4 (1000x750) and stops at 8 (500 < 1000), so
        // sample 4 gives about 1000x750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 按目标宽高取样解码资源图片 */
    public Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // Same power-of-two rule as decodeSampledFile, applied to the size of the resource.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** 限制在屏幕大小以内解码 */
    public Bitmap decodeFileLimited(Context context, String path) {
        return decodeSampledFile(path, PhoneUtils.getScreenWidth(context), PhoneUtils.getScreenHeight(context));
    }

    /** 图片缓存目录(UILManager)中的图片, 不存在时为 null */
    public Bitmap loadCachedBitmap(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory() + "/highsun_YouXuan/images/", fileName);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            // Recycled only after compress has written the bytes; the caller must not use the
            // bitmap afterwards.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** 压缩为不超过 maxKB 的 jpg 临时文件, 写入失败时文件已删除 */
    public File compressToFile(Context context, String path, int maxKB) {
        Bitmap bitmap = decodeFileLimited(context, path);
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is compared in whole KB, so with maxKB 200 up to 205,823 bytes pass; quality falls
        // from 90 in steps of 10 and stops at 10 even if the output is still larger.
        while (out.size() / 1024 > maxKB && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            fos.close();
            fos = null;
        } catch (Exception e) {
            LogUtils.error("BitmapUtils", "compress failed", e);
            FileUtils.closeQuietly(fos);
            file.delete();
        }
        // The File is returned even when writing failed and it was deleted, so callers should
        // check exists before using it.
        return file;
    }
}
