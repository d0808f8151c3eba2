/*
 * Image helpers for sharing and saving. createQrCode is static and writes a QR code, optionally
 * with a centred logo, to a JPEG file. getViewBitmap renders a view at a forced size. saveBitmap
 * and saveBitmapFromUrl write into a Pictures subfolder and then broadcast a media scan so that
 * gallery apps list the file. Each save method reports failure by returning false rather than
 * throwing.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 相册工具: 生成二维码图片, 把 View 或网络图片保存到相册(Pictures/示例商城)
 */
public class GalleryUtils {

    public static final String TAG = GalleryUtils.class.getSimpleName();

    private static GalleryUtils instance = null;

    private GalleryUtils() {
    }

    public static GalleryUtils getInstance() {
        if (instance == null) {
            synchronized (GalleryUtils.class) {
                if (instance == null) {
                    instance = new GalleryUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 生成二维码图片并保存为 jpg 文件
     * @param logo 二维码中间的图标, 可为 null
     */
    public static boolean createQrCode(String content, int width, int height, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Leaves a quiet zone of one module around the code; the UTF-8 hint lets non-ASCII
            // content be encoded.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: in a 300-wide image, x=3, y=2 is pixels[603].
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // Drawn centred: a 60-pixel logo on a 300-pixel code starts at (300-60)/2 = 120 on
                // each axis.
                new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2, (height - logo.getHeight()) / 2, null);
            }
            OutputStream out = new FileOutputStream(filePath);
            // The result of compress itself is returned, so false means encoding failed even
            // though the file was opened.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 按指定宽高布局并绘制 View(可以是未显示的 View)
     */
    public Bitmap getViewBitmap(View view, int width, int height) {
        // EXACTLY specs override the view's own layout parameters, so a standard view measures to
        // the requested size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Layout must come after measure and before draw; otherwise the view and its children have
        // no bounds to draw into.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // RGB_565 has no alpha channel and uses two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 相册中本应用的图片目录 */
    private File getAlbumDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "示例商城");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 把图片保存到相册并通知媒体库
     */
    public boolean saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File file = new File(getAlbumDir(), fileName);
        try {
            OutputStream out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Sent only after the file is closed, so the scanner sees the finished image.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载网络图片保存到相册并通知媒体库
     */
    public boolean saveBitmapFromUrl(Context context, String url, String fileName) {
        File file = new File(getAlbumDir(), fileName);
        try {
            // Opens a network connection on the calling thread, so this method must not run on
            // Android's main thread.
            try (InputStream in = new URL(url).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int count;
                // Copies in 4096-byte chunks until read signals the end with -1.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            // Removes a partly written file so that no broken image stays in the album.
            file.delete();
            e.printStackTrace();
            return false;
        }
    }
}
