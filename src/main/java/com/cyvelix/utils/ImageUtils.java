/*
 * Reads the photo's EXIF orientation and returns it as a clockwise angle.
 */
package com.cyvelix.utils;

import android.media.ExifInterface;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 读取照片的旋转角度(0, 90, 180, 270)
     */
    public static int getBitmapDegree(String path) {
        try {
            // A missing tag falls back to normal orientation, which gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also end up here and count as 0.
                default:
                    return 0;
            }
        } catch (Exception e) {
            // A file that cannot be read is treated as unrotated.
            return 0;
        }
    }
}
