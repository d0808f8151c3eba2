/*
 * Keeps the chat SDK's settings and session data in one private SharedPreferences file, using
 * static methods that each open that file through getPreferences. Paired setters and getters store
 * and read queue text, the robot and login flags, the input height, a failure message, the support
 * user's details and the chat user's identity. Each writer calls apply(), so later reads in the
 * same process see the new values at once while the disk write happens in the background. Each
 * reader supplies its own default for a missing key, and clear() wipes every key at once.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvelix.init.UserInfo;
import com.cyvelix.init.VerifyPriorityType;
import com.cyvelix.model.IMUser;

public class SDKPreference {

    /**
     * Name of the single preferences file, so clear() also erases the user and chat identity along
     * with every setting.
     */
    private static final String KF5_CHAT = "kf5_chat";
    private static final String INPUT_HEIGHT = "input_height";
    private static final String ROBOT_ENABLE = "robot_enable";
    private static final String SDK_TITLE = "sdk_title";
    private static final String QUEUE_MESSAGE = "queue_message";
    private static final String QUEUE_TAG = "queue_tag";
    private static final String USER_PARAMS = "user_params";
    private static final String LOGIN_SUCCESS = "login_success";
    private static final String FAILURE_INFO = "failure_info";

    private static final String USER_INFO_APP_ID = "user_info_app_id";
    private static final String USER_INFO_HELP_ADDRESS = "user_info_help_address";
    private static final String USER_INFO_NICKNAME = "user_info_nickname";
    private static final String USER_INFO_EMAIL = "user_info_email";
    private static final String SDK_PHONE = "sdk_phone";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String PRIORITY_PARAMS = "priority_params";
    /**
     * Matched exactly against the stored priority text, so only this value reads back as the phone
     * priority.
     */
    private static final String VERIFY_PRIORITY_TYPE_PHONE = "VerifyPriorityTypePhone";

    //聊天用户身份
    private static final String KCHATID = "kchatid";
    /**
     * The chat identity keys share the file with the user info keys, so they must not collide with
     * them; EMAIL and USER_INFO_EMAIL are separate keys.
     */
    private static final String METADATA = "metadata";
    private static final String FROM = "from";
    private static final String APPID = "appid";
    private static final String KF5_USER_ID = "kf5_user_id";
    private static final String VID = "vid";
    private static final String PHONE = "phone";
    private static final String NOTES = "notes";
    private static final String DISPLAY_NAME = "display_name";
    private static final String EMAIL = "email";
    private static final String CREATED = "created";
    private static final String COMPANY_ID = "company_id";
    private static final String ID = "id";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(KF5_CHAT, Context.MODE_PRIVATE);
    }

    public static void setRobotEnable(Context context, boolean enable) {
        getPreferences(context).edit().putBoolean(ROBOT_ENABLE, enable).apply();
    }

    /**
     * Both values go through one editor and one apply(), so a reader never sees a new message with
     * an old tag.
     */
    public static void setQueue(Context context, String queueMessage, String queueTag) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(QUEUE_MESSAGE, queueMessage);
        editor.putString(QUEUE_TAG, queueTag);
        editor.apply();
    }

    public static String getQueueMessage(Context context) {
        return getPreferences(context).getString(QUEUE_MESSAGE, "");
    }

    public static String getQueueTag(Context context) {
        return getPreferences(context).getString(QUEUE_TAG, "");
    }

    public static boolean isRobotEnable(Context context) {
        return getPreferences(context).getBoolean(ROBOT_ENABLE, false);
    }

    /**
     * The string is stored as given, with no parsing; getUserParams returns an empty string when
     * it was never set.
     */
    public static void setUserParams(Context context, String userParams) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_PARAMS, userParams);
        editor.apply();
    }

    public static String getUserParams(Context context) {
        return getPreferences(context).getString(USER_PARAMS, "");
    }

    /**
     * Writes the same SDK_TITLE and SDK_PHONE keys that setSdkTitle and setSdkPhone write, so
     * whichever call runs last decides the stored value. A null field passed to putString removes
     * its key, and the read then falls back to that key's default.
     */
    public static void saveUserInfo(UserInfo userInfo, Context context) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_INFO_APP_ID, userInfo.getAppId());
        editor.putString(USER_INFO_EMAIL, userInfo.getEmail());
        editor.putString(USER_INFO_HELP_ADDRESS, userInfo.getHelpAddress());
        editor.putString(USER_INFO_NICKNAME, userInfo.getNickName());
        editor.putString(SDK_TITLE, userInfo.getSdkTitle());
        editor.putString(DEVICE_TOKEN, userInfo.getDeviceToken());
        // The priority is saved as text from String.valueOf, and getUserInfo reads it back by
        // comparing that text, not by parsing it.
        editor.putString(PRIORITY_PARAMS, String.valueOf(userInfo.getPriority()));
        editor.putString(SDK_PHONE, userInfo.getPhone());
        editor.apply();
    }

    public static void setSdkPhone(String sdkPhone, Context context) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SDK_PHONE, sdkPhone);
        edit.apply();
    }

    /**
     * Rebuilds a new UserInfo from the stored keys. Nickname defaults to null while the other text
     * fields default to an empty string.
     */
    public static UserInfo getUserInfo(Context context) {
        SharedPreferences sp = getPreferences(context);
        UserInfo userInfo = new UserInfo();
        userInfo.setAppId(sp.getString(USER_INFO_APP_ID, ""));
        userInfo.setEmail(sp.getString(USER_INFO_EMAIL, ""));
        userInfo.setHelpAddress(sp.getString(USER_INFO_HELP_ADDRESS, ""));
        userInfo.setNickName(sp.getString(USER_INFO_NICKNAME, null));
        // This default title differs from the one getSdkTitle falls back to, so the two readers
        // disagree when no title was ever stored.
        userInfo.setSdkTitle(sp.getString(SDK_TITLE, "来自 android sdk 的工单反馈"));
        userInfo.setDeviceToken(sp.getString(DEVICE_TOKEN, ""));
        userInfo.setPhone(sp.getString(SDK_PHONE, ""));
        String priority = sp.getString(PRIORITY_PARAMS, "");
        // Any other text, including the empty default when nothing was saved, selects the email
        // priority. For example, "VerifyPriorityTypePhone" gives phone, while "" gives email.
        if (TextUtils.equals(VERIFY_PRIORITY_TYPE_PHONE, priority)) {
            userInfo.setPriority(VerifyPriorityType.VerifyPriorityTypePhone);
        } else {
            userInfo.setPriority(VerifyPriorityType.VerifyPriorityTypeEmail);
        }
        return userInfo;
    }

    public static void setInputHeight(Context context, int height) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(INPUT_HEIGHT, height);
        editor.apply();
    }

    /**
     * Each field goes under its own key in one apply(). The id uses putInt and the created time
     * uses putLong, and getIMUser must read them with the matching typed getter.
     */
    public static void saveIMUser(Context context, IMUser user) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ID, user.getId());
        editor.putString(COMPANY_ID, user.getCompanyId());
        editor.putString(DISPLAY_NAME, user.getDisplayName());
        editor.putLong(CREATED, user.getCreated());
        editor.putString(EMAIL, user.getEmail());
        editor.putString(NOTES, user.getNotes());
        editor.putString(PHONE, user.getPhone());
        editor.putString(VID, user.getVid());
        editor.putString(KF5_USER_ID, user.getKf5UserId());
        editor.putString(APPID, user.getAppId());
        editor.putString(FROM, user.getFrom());
        editor.putString(METADATA, user.getMetadata());
        editor.putString(KCHATID, user.getKchatId());
        editor.apply();
    }

    /**
     * Missing keys come back as an empty string, or as 0 for id and created. A user saved with a
     * null phone therefore reads back with phone "", because putString with null removes the key.
     */
    public static IMUser getIMUser(Context context) {
        IMUser user = new IMUser();
        SharedPreferences sp = getPreferences(context);
        user.setAppId(sp.getString(APPID, ""));
        user.setCompanyId(sp.getString(COMPANY_ID, ""));
        user.setCreated(sp.getLong(CREATED, 0));
        user.setDisplayName(sp.getString(DISPLAY_NAME, ""));
        user.setEmail(sp.getString(EMAIL, ""));
        user.setFrom(sp.getString(FROM, ""));
        user.setId(sp.getInt(ID, 0));
        user.setKchatId(sp.getString(KCHATID, ""));
        user.setKf5UserId(sp.getString(KF5_USER_ID, ""));
        user.setMetadata(sp.getString(METADATA, ""));
        user.setNotes(sp.getString(NOTES, ""));
        user.setPhone(sp.getString(PHONE, ""));
        user.setVid(sp.getString(VID, ""));
        return user;
    }

    /**
     * Returns -1 when no height was stored, so callers can tell that case apart from a real
     * measured height.
     */
    public static int getInputHeight(Context context) {
        return getPreferences(context).getInt(INPUT_HEIGHT, -1);
    }


    public static void setSdkTitle(String title, Context context) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SDK_TITLE, title);
        editor.apply();
    }

    public static String getSdkTitle(Context context) {
        // Default returned only when SDK_TITLE is absent, for example after clear() or before any
        // title is saved.
        return getPreferences(context).getString(SDK_TITLE, "来android sdk 的工单");
    }

    /**
     * Removes every key in the file, including the login flag and the saved chat user, so the
     * readers then return their defaults.
     */
    public static void clear(Context context) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }

    public static void setLoginSuccess(boolean success, Context context) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(LOGIN_SUCCESS, success);
        editor.apply();
    }

    /**
     * Returns false until setLoginSuccess(true) has run, and again after clear().
     */
    public static boolean isLoginSuccess(Context context) {
        return getPreferences(context).getBoolean(LOGIN_SUCCESS, false);
    }

    public static void setFailureInfo(String msg, Context context) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(FAILURE_INFO, msg);
        editor.apply();
    }

    public static String getUserInfoAppId(Context context) {
        // 获取appId
        return getPreferences(context).getString(USER_INFO_APP_ID, "");
    }

    /**
     * Falls back to a fixed message when no failure text was stored. Note that
     * setFailureInfo(null) removes the key, so this default is returned in that case too.
     */
    public static String getFailureInfo(Context context) {
        return getPreferences(context).getString(FAILURE_INFO, "登录失败");
    }
}
