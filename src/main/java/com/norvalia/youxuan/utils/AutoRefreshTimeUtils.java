/*
 * Records in DefaultShared when an automatic refresh last ran and tells callers whether ten
 * minutes have passed since, through one lazily created shared instance. Callers save after
 * refreshing and ask isRefreshDue before the next one.
 */
package com.norvalia.youxuan.utils;

public class AutoRefreshTimeUtils {
    private static AutoRefreshTimeUtils instance;

    private AutoRefreshTimeUtils() {
    }

    public static AutoRefreshTimeUtils getInstance() {
        if (instance == null) {
            synchronized (AutoRefreshTimeUtils.class) {
                if (instance == null) {
                    instance = new AutoRefreshTimeUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 保存自动刷新的时间戳
     */
    public void saveRefreshTime() {
        DefaultShared.putLong("last_auto_refresh_timestamp",
                System.currentTimeMillis());
    }

    /**
     * 根据时间戳判断是否需要刷新
     */
    public boolean isRefreshDue() {
        // With no stored time the default is now, so the difference is about zero and a check
        // before any save returns false.
        long lastUpdateTime = DefaultShared.getLong(
                "last_auto_refresh_timestamp", System.currentTimeMillis());
        // The threshold is 600,000 ms; a time saved at 1,000,000 and checked at 1,600,000 differs
        // by exactly 600,000, which counts as due.
        if ((System.currentTimeMillis() - lastUpdateTime) >= 10 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
