/*
 * Offers a bottom dialog with two ways to get images, and both are started for result from the
 * calling Activity. Taking a photo first creates an empty media store entry, saves its uri in
 * preferences and has the camera write into that entry; getTakenPhotoPath later resolves the saved
 * uri to a file path. Choosing from the album opens ChoosePicsActivity with the photos already
 * chosen. The context passed in must be an Activity, since both actions cast it to start the next
 * screen.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.pics.ChoosePicsActivity;
import com.norvalia.youxuan.models.choosepic.Photo;
import com.norvalia.youxuan.views.CustomBottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片: 拍照(请求码 257) 或从相册选择(请求码 258, 结果在 "multi_choose_list")
 */
public class ChooseImageHelper {

    private static final String KEY_TEMP_PHOTO_URI = "temp_take_photo_uri";

    private static ChooseImageHelper instance = null;

    private ChooseImageHelper() {
    }

    public static ChooseImageHelper getInstance() {
        if (instance == null) {
            synchronized (ChooseImageHelper.class) {
                if (instance == null) {
                    instance = new ChooseImageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 弹出拍照/相册选择框
     * @param current 当前已选的图片, 相册页面把它们算作已选
     */
    public void showImageChooser(final Context context, final List<Photo> current) {
        final CustomBottomDialog dialog = new CustomBottomDialog(context);
        dialog.setOperationUpText("拍照");
        dialog.setOperationUpOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相机把照片写入媒体库新建的条目
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                // When insert returns null, the previously saved uri stays in preferences and the
                // camera receives a null output uri.
                if (uri != null) {
                    // Kept in preferences and written synchronously, so getTakenPhotoPath can
                    // still find it after the camera returns, even if the process was restarted in
                    // the meantime.
                    DefaultShared.commitString(KEY_TEMP_PHOTO_URI, uri.toString());
                }
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent shootIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    shootIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    ((Activity) context).startActivityForResult(shootIntent, 257);
                } else {
                    ToastUtils.showShort(context, "内存卡不存在");
                }
                // Dismissed whether or not the camera was started.
                dialog.dismiss();
            }
        });
        dialog.setOperationDownText("相册图片");
        dialog.setOperationDownOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChoosePicsActivity.class);
                if (current != null) {
                    // Copied into an ArrayList of Parcelable because the intent extra takes that
                    // list type; when current is null, no extra is added.
                    intent.putParcelableArrayListExtra(ChoosePicsActivity.CURRENT_UPLOADED_LIST_KEY, new ArrayList<Parcelable>(current));
                }
                ((Activity) context).startActivityForResult(intent, 258);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 最近一次拍照的图片文件路径
     */
    public String getTakenPhotoPath(Context context) {
        String path = "";
        Uri uri = Uri.parse(DefaultShared.getString(KEY_TEMP_PHOTO_URI, ""));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves the path as the empty string; the DATA column holds the
            // image's file path.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
