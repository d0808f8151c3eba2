/*
 * Turns a photo file into a smaller JPEG and can rotate bitmaps. compressImage first reads only
 * the image size, picks a power-of-two sample size, then decodes the reduced bitmap and hands it
 * to saveToFile. saveToFile writes at quality 80 and reports success as a boolean, so
 * compressImage returns the new file or null. convertBitmap is separate and is applied by the
 * caller, for example with the angle from ImageUtils.getBitmapDegree.
 */
package com.cyvelix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.zaldarix.model.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 图片压缩、旋转与保存
 */
public class ByteArrayUtil {

    /**
     * 按比例缩小到长边不超过1280像素, 以JPEG(质量80)保存到 FilePath.SAVE_DIR; 失败返回 null
     */
    public static File compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the long side fits in 1280, using integer division: a
        // 4000x3000 photo gives 4000 at 1, 2000 at 2 and 1000 at 4, so it is decoded at 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1280) {
            sampleSize *= 2;
        }
        // Must be reset, or the second decode would again return only the bounds and no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // A random name for each call, so earlier compressed files in the folder are not
        // overwritten.
        File file = new File(FilePath.SAVE_DIR + UUID.randomUUID() + ".jpg");
        return saveToFile(bitmap, file) ? file : null;
    }

    /**
     * 旋转图片
     */
    public static Bitmap convertBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new bitmap, filtered for smoothness; at 90 or 270 degrees its width and height
        // are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean saveToFile(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
