/*
 * Stores and reads the logged-in user's profile and credentials as key/value entries through
 * DefaultShared. It also builds the per-request values k (a random string) and t (md5 of mid plus
 * k). Many getters and setters are aliases: getUserId, getMemberId and getMid read one entry, and
 * setLoginKey writes the same entry as saveServerPassword. saveUser writes a whole login response,
 * while name, password, signature, leader level and notify flag are saved separately. Unset
 * entries read as defaults: mid "0", strings empty, login type 2 and other ints 0.
 */
package com.norvalia.youxuan.utils;

import com.norvalia.youxuan.models.User;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;

/**
 * Description: 登录用户信息的保存与读取, 以及请求签名所需的字段 <br>
 */
public class UserInfoUtils {

    /**
     * getMid returns "0" when nothing is stored, which is the same value UserLoginUtils.logout
     * writes back. A logged-out state and a never-logged-in state therefore read alike.
     */
    private static final String KEY_MID = "mid_return_from_server";
    private static final String KEY_SERVER_PASSWORD = "password_return_from_server";

    public static String getMid() {
        return DefaultShared.getString(KEY_MID, "0");
    }

    public static void saveMid(String mid) {
        DefaultShared.commitString(KEY_MID, mid);
    }

    public static String getUserId() {
        return getMid();
    }

    public static String getMemberId() {
        return getMid();
    }

    /** 服务器下发的密码串(p) */
    public static String getServerPassword() {
        return DefaultShared.getString(KEY_SERVER_PASSWORD, "");
    }

    public static void saveServerPassword(String p) {
        DefaultShared.commitString(KEY_SERVER_PASSWORD, p);
    }

    public static String getPassword() {
        return getServerPassword();
    }

    public static void setLoginKey(String p) {
        saveServerPassword(p);
    }

    public static String getPhone() {
        return DefaultShared.getString("user_phone", "");
    }

    public static void savePhone(String phone) {
        DefaultShared.commitString("user_phone", phone);
    }

    /** 每次请求新生成的随机串(k) */
    public static String generateRandomCode() {
        // Builds 16 characters, each drawn uniformly from 36 lowercase letters and digits, with a
        // fresh Random on each call.
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String getKey() {
        return generateRandomCode();
    }

    /** t = md5(mid + k) */
    public static String hashWithSalt(String mid, String salt) {
        try {
            // Hashes the UTF-8 bytes of mid followed by salt. Any exception, such as an
            // unavailable algorithm or encoding, yields an empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest((mid + salt).getBytes("UTF-8"));
            // Signum 1 makes BigInteger treat the 16 digest bytes as unsigned, and %032x restores
            // the leading zeros the number drops. The result is always 32 lowercase hex
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getToken(String mid, String k) {
        return hashWithSalt(mid, k);
    }

    /** 保存登录/注册返回的用户信息 */
    public static void saveUser(User user) {
        saveMid(user.getMid());
        saveServerPassword(user.getP());
        savePhone(user.getPhone());
        saveNickname(user.getNickname());
        saveAvatar(user.getAvatar());
        saveSex(user.getSex());
        // The server sends the binding flag as a string. Only "1" counts as bound, and anything
        // else, including null, stores 0.
        saveWechatBound("1".equals(user.getIs_bindwchat()));
    }

    public static String getNickname() {
        return DefaultShared.getString("user_nickname", "");
    }

    public static void saveNickname(String nickname) {
        DefaultShared.commitString("user_nickname", nickname);
    }

    public static String getAvatar() {
        return DefaultShared.getString("user_avatar", "");
    }

    public static void saveAvatar(String avatar) {
        DefaultShared.commitString("user_avatar", avatar);
    }

    public static void saveSex(int sex) {
        DefaultShared.commitInt("user_sex", sex);
    }

    public static boolean isWechatBound() {
        // Stored as 1 or 0 rather than as a boolean, and any value other than 1 reads as not
        // bound.
        return DefaultShared.getInt("user_wechat_bound", 0) == 1;
    }

    public static void saveWechatBound(boolean bound) {
        DefaultShared.commitInt("user_wechat_bound", bound ? 1 : 0);
    }

    /** 手机号: 1 开头的 11 位数字 */
    public static boolean isValidPhone(String phone) {
        // matches anchors the whole string, so a 1 followed by ten digits passes, while ten digits
        // in total or any extra character fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 登录账号(手机号) */
    public static String getName() {
        return DefaultShared.getString("user_name", "");
    }

    public static void saveName(String name) {
        DefaultShared.commitString("user_name", name);
    }

    /** 用户设置的登录密码 */
    public static void savePassword(String password) {
        DefaultShared.commitString("user_password", password);
    }

    public static void setPassword(String password) {
        savePassword(password);
    }

    /** 登录方式: 1 密码, 2 短信验证码(当前登录页只用短信验证码登录) */
    public static int getLoginType() {
        return DefaultShared.getInt("user_login_type", 2);
    }

    public static String getSignature() {
        return DefaultShared.getString("user_signature", "");
    }

    public static void saveSignature(String signature) {
        DefaultShared.commitString("user_signature", signature);
    }

    /** 消息通知开关(服务器 msg_state) */
    public static boolean isMessageNotifyEnabled() {
        return DefaultShared.getInt("user_msg_notify", 0) == 1;
    }

    public static void setMessageNotifyEnabled(boolean enabled) {
        DefaultShared.commitInt("user_msg_notify", enabled ? 1 : 0);
    }

    public static void saveLeaderNotify(boolean enabled) {
        setMessageNotifyEnabled(enabled);
    }

    /** 团长等级(服务器 member_type), 0 为普通会员 */
    public static int getLeaderLevel() {
        return DefaultShared.getInt("user_leader_level", 0);
    }

    public static void saveLeaderLevel(int level) {
        DefaultShared.commitInt("user_leader_level", level);
    }

    /** 绑定的微信昵称 */
    public static String getWechatName() {
        return DefaultShared.getString("user_wechat_name", "");
    }

    public static void saveWechatName(String name) {
        DefaultShared.commitString("user_wechat_name", name);
    }

    /** 密码: 6-20 位 */
    public static boolean isPasswordValid(String password) {
        // Length is counted in UTF-16 chars; lengths of 6 and 20 are both accepted, and null
        // fails.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static boolean isValidPasswordLength(String password) {
        return isPasswordValid(password);
    }
}
