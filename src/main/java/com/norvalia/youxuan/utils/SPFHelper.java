/*
 * Keeps per-user distribution flags and last-seen counters in DefaultShared under fixed keys. The
 * invited and agreed records are each one string of member ids from UserInfoUtils.getMid, each
 * followed by a pipe, for example 12|345|. The save methods append the current id, and the
 * matching is-methods test for it as a whole entry. The four counter pairs store and read plain
 * ints. All access goes through the singleton from getInstance.
 */
package com.norvalia.youxuan.utils;

import android.text.TextUtils;

/**
 *
 * Description: SharedPreferences存储类 <br>
 * Notes:
 */
public class SPFHelper {

    private static final String TAG = SPFHelper.class.getSimpleName();

    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy setup.
     */
    private static SPFHelper instance = new SPFHelper();

    public static SPFHelper getInstance() {
        return instance;
    }

    private SPFHelper() {
    }

    public void saveInvitedUser() {
        String mid = UserInfoUtils.getMid();
        String localInvitedUsers = DefaultShared.getString
                ("distribution_local_invited_users", null);
        if (!TextUtils.isEmpty(localInvitedUsers)) {
            LogUtils.info(TAG, "existed invited users : " + localInvitedUsers);
            // Appends without checking whether the id is already listed, so saving the same user
            // twice stores 12|12|. A null mid is concatenated as the text null.
            localInvitedUsers += mid + "|";
            DefaultShared.commitString("distribution_local_invited_users",
                    localInvitedUsers);
        } else {
            LogUtils.info(TAG, "no existed invited user");
            localInvitedUsers = mid + "|";
            DefaultShared.commitString("distribution_local_invited_users",
                    localInvitedUsers);
        }
        // The reread value serves only the log line that follows, and LogUtils.info is disabled,
        // so nothing is printed.
        localInvitedUsers = DefaultShared.getString
                ("distribution_local_invited_users", null);
        LogUtils.info(TAG, "existed invited users after update : " + localInvitedUsers);
    }

    public boolean isInvitedUser() {
        String mid = UserInfoUtils.getMid();
        // Example: a stored value of 12|345| becomes |12|345|. Mid 345 matches through |345|,
        // while mid 34 does not, since |34| is not a substring.
        String localInvitedUsers = DefaultShared.getString
                ("distribution_local_invited_users", null);
        // Matching looks for the mid as one whole entry of the stored list. An empty or missing
        // list gives false.
        if (!TextUtils.isEmpty(localInvitedUsers)
                && ("|" + localInvitedUsers).contains("|" + mid + "|")) {
            return true;
        } else {
            return false;
        }
    }

    public void saveAgreedUser() {
        String mid = UserInfoUtils.getMid();
        String localAgreedUsers = DefaultShared.getString
                ("distribution_local_agreed_users", null);

        // Uses the same append scheme as saveInvitedUser under a separate key, so the invited and
        // agreed lists never affect each other.
        if (!TextUtils.isEmpty(localAgreedUsers)) {
            LogUtils.info(TAG, "existed agreed users : " + localAgreedUsers);
            localAgreedUsers += mid + "|";
            DefaultShared.commitString("distribution_local_agreed_users", localAgreedUsers);
        } else {
            LogUtils.info(TAG, "no existed agreed user");
            localAgreedUsers = mid + "|";
            DefaultShared.commitString("distribution_local_agreed_users", localAgreedUsers);
        }
        localAgreedUsers = DefaultShared.getString
                ("distribution_local_agreed_users", null);
        LogUtils.info(TAG, "existed agreed users after update : " + localAgreedUsers);
    }

    public boolean isAgreedUser() {
        String mid = UserInfoUtils.getMid();
        String localAgreedUsers = DefaultShared.getString
                ("distribution_local_agreed_users", null);
        // Uses the same whole-entry match as isInvitedUser, against the agreed list.
        if (!TextUtils.isEmpty(localAgreedUsers)
                && ("|" + localAgreedUsers).contains("|" + mid + "|")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each counter has its own key. Its getter returns 0 until the matching setter has stored a
     * value.
     */
    public void setLastTotalFans(int currentTotalFans) {
        DefaultShared.commitInt("distribution_last_total_fans", currentTotalFans);
    }

    public int getLastTotalFans() {
        return DefaultShared.getInt("distribution_last_total_fans", 0);
    }

    public void setLastTotalOrders(int currentTotalOrders) {
        DefaultShared.commitInt("distribution_last_total_orders", currentTotalOrders);
    }

    public int getLastTotalOrders() {
        return DefaultShared.getInt("distribution_last_total_orders", 0);
    }

    public void setLastClickedFans(int currentClickedFans) {
        DefaultShared.commitInt("distribution_last_clicked_fans", currentClickedFans);
    }

    public int getLastClickedFans() {
        return DefaultShared.getInt("distribution_last_clicked_fans", 0);
    }

    public void setLastClickedOrders(int currentClickedOrders) {
        DefaultShared.commitInt("distribution_last_clicked_orders", currentClickedOrders);
    }

    public int getLastClickedOrders() {
        return DefaultShared.getInt("distribution_last_clicked_orders", 0);
    }
}
