/*
 * Bottom option menu built by chained calls and shown as a list AlertDialog. addSheetItem appends
 * to two parallel lists, names and listeners, which must stay the same length and order. show
 * turns the names into dialog items and routes a tap at position which to the listener stored at
 * the same index, passing the 1-based number.
 */
package com.cyvelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选项菜单; onClick 的参数为选项序号(从1开始)
 */
public class ActionSheetDialog {

    private Context context;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * Index i of names and of listeners describe the same item; addSheetItem always adds to both.
     */
    private List<String> names = new ArrayList<String>();
    private List<OnSheetItemClickListener> listeners = new ArrayList<OnSheetItemClickListener>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns itself so the chain can start with new ActionSheetDialog(ctx).builder().
     */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        names.add(name);
        listeners.add(listener);
        return this;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(cancelable)
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list position is 0-based, but listeners get it from 1: a tap on the
                        // second item calls its listener with 2.
                        listeners.get(which).onClick(which + 1);
                    }
                }).setNegativeButton("取消", null).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    /**
     * Only one colour exists; addSheetItem takes a value of it.
     */
    public enum SheetItemColor {
        Blue
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
