/*
 * Looks up resource ids by name inside the app's own package. init stores the Resources and
 * package name in static fields that every lookup reads, so it must run before any getter. Every
 * getter is one call to find with a fixed resource type; several names share the same type and
 * return the same result.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 通过资源名称查找资源id(Resources.getIdentifier), 找不到时返回0。使用前需调用 init。
 */
public class ResourceIDFinder {

    /**
     * Null until init runs, and any lookup before then throws a NullPointerException.
     */
    private static Resources resources;
    private static String packageName;

    public static void init(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    private static int find(String name, String type) {
        // Returns 0 when no resource of that name and type exists.
        return resources.getIdentifier(name, type, packageName);
    }

    public static int getLayoutId(String name) {
        return find(name, "layout");
    }

    /**
     * Same lookup as getLayoutId.
     */
    public static int getLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    /**
     * getID, getIdResId, getResIdID and getViewId all repeat getId.
     */
    public static int getID(String name) {
        return find(name, "id");
    }

    public static int getIdResId(String name) {
        return find(name, "id");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getViewId(String name) {
        return find(name, "id");
    }

    public static int getDrawableId(String name) {
        return find(name, "drawable");
    }

    /**
     * getDrawableID and getResDrawableID repeat getDrawableId.
     */
    public static int getDrawableID(String name) {
        return find(name, "drawable");
    }

    public static int getResDrawableID(String name) {
        return find(name, "drawable");
    }

    public static int getStringId(String name) {
        return find(name, "string");
    }

    public static int getResStringID(String name) {
        return find(name, "string");
    }

    /**
     * Returns the id of the string resource, not its text, just like getStringId.
     */
    public static int getString(String name) {
        return find(name, "string");
    }

    public static int getColorId(String name) {
        return find(name, "color");
    }

    public static int getDimenId(String name) {
        return find(name, "dimen");
    }

    /**
     * Same lookup as getDimenId.
     */
    public static int getDimenID(String name) {
        return find(name, "dimen");
    }

    public static int getAnimId(String name) {
        return find(name, "anim");
    }

    public static int getStyleID(String name) {
        return find(name, "style");
    }
}
