/*
 * Shared helpers for the customer-service screens: soft keyboard and clipboard, time formatting,
 * file-type checks by extension, a persisted device id, network checks, parsing bot replies and
 * starting the camera or image picker. Most methods stand alone. formatChatTime goes through
 * formatTimestamp to formatTime, and the is...File and is...Type checks reuse isImage and
 * isVideoFile. The two start methods need an Activity as context, and their results arrive in that
 * Activity's onActivityResult under request codes 200 and 100.
 */
package com.cyvelix.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyvelix.image.ImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 客服模块的通用工具
 */
public class Utils {

    /**
     * Stored in lowercase; the checks lowercase their input before comparing.
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "avi", "mov", "rmvb", "mkv");

    public static void showSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token of the field identifies which window's keyboard to close; a null
            // field does nothing.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void copyText(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 评论时间, 毫秒
     */
    public static String formatTime(long millis) {
        // A new formatter for each call, in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 聊天时间; 消息的时间为秒, 也接受毫秒(如当前时间)
     */
    public static String formatTimestamp(long time) {
        // Values under 100000000000 are taken as seconds: 1500000000 becomes 1500000000000 ms,
        // while a millisecond value such as 1500000000000 passes through unchanged.
        return formatTime(time < 100000000000L ? time * 1000 : time);
    }

    public static String formatChatTime(long time) {
        return formatTimestamp(time);
    }

    /**
     * 文件后缀(小写), 没有后缀时为空串
     */
    public static String getFileExtension(String fileName) {
        int index = fileName.lastIndexOf('.');
        // Uses the last dot, so "a.tar.GZ" gives "gz"; no dot or a trailing dot gives "".
        return index < 0 ? "" : fileName.substring(index + 1).toLowerCase(Locale.US);
    }

    /**
     * 设备标识, 第一次生成后保存(不随客服登录信息清除)
     */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("kf5_uuid", Context.MODE_PRIVATE);
        // An empty value means no id has been saved yet.
        String uuid = sp.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background; later calls still get this id from the in-memory
            // preferences.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * 以下参数均为文件后缀
     */
    public static boolean isImage(String type) {
        // A null extension is never an image; the comparison ignores case.
        return type != null && IMAGE_TYPES.contains(type.toLowerCase(Locale.US));
    }

    public static boolean isImageFile(String type) {
        return isImage(type);
    }

    public static boolean isImageType(String type) {
        return isImage(type);
    }

    public static boolean isVideoFile(String type) {
        return type != null && VIDEO_TYPES.contains(type.toLowerCase(Locale.US));
    }

    public static boolean isVoice(String type) {
        // equalsIgnoreCase returns false for null, so no separate null check is needed.
        return "amr".equalsIgnoreCase(type);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // True when at least one activity can handle the intent, so it can be started without
        // throwing.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkEnable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 机器人的回复: {"content": 文本, "documents": [{"title": ..}]}, 文档标题逐行附在文本后
     */
    public static String parseAiReply(String reply) throws Exception {
        JSONObject object = new JSONObject(reply);
        // optString gives "" when content is missing.
        StringBuilder builder = new StringBuilder(object.optString("content"));
        JSONArray documents = object.optJSONArray("documents");
        for (int i = 0; documents != null && i < documents.length(); i++) {
            // Adds each title on its own line:
            // {"content":"Hi","documents":[{"title":"A"},{"title":"B"}]} gives "Hi\nA\nB". An
            // element that is not an object throws.
            builder.append("\n").append(documents.getJSONObject(i).optString("title"));
        }
        return builder.toString();
    }

    /**
     * 拍照, 结果请求码 200
     */
    public static void startCamera(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size photo into this file rather than returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) context).startActivityForResult(intent, 200);
    }

    /**
     * 从相册选图, 结果请求码 100, 路径在 "select_result"
     */
    public static void startImageSelector(Context context, int maxCount) {
        // The cast below fails if context is not an Activity.
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        // These extras hide the camera entry and cap the number of picked images at maxCount.
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", maxCount);
        intent.putExtra("select_count_mode", 1);
        ((Activity) context).startActivityForResult(intent, 100);
    }
}
