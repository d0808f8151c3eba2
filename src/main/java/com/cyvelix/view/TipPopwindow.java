/*
 * Builds a dropdown menu of two white text rows inside a PopupWindow with a solid-color
 * background, and shows it below the anchor view. Tapping a row closes the window and then passes
 * that row's 1-based number to the listener. The window is built once in the constructor, and show
 * only displays it.
 */
package com.cyvelix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 聊天界面右上角的菜单: 1 留言, 2 查看留言
 */
public class TipPopwindow {

    private PopupWindow popupWindow;
    private View anchor;

    public TipPopwindow(Context context, TextView anchor, final onPopwindowClickListener listener) {
        this.anchor = anchor;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        String[] items = {"留言", "查看留言"};
        for (int i = 0; i < items.length; i++) {
            // Rows are numbered from 1, so the first row reports 1 and the second row reports 2.
            final int index = i + 1;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding(30, 20, 30, 20);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the callback, so the menu is already closed when the
                    // listener runs.
                    popupWindow.dismiss();
                    listener.clickIndex(index);
                }
            });
            layout.addView(item);
        }
        // The last argument makes the window focusable. Together with outside touch, this lets a
        // tap outside the window close it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3E4245")));
        popupWindow.setOutsideTouchable(true);
    }

    public void show() {
        popupWindow.showAsDropDown(anchor);
    }

    public interface onPopwindowClickListener {
        void clickIndex(int index);
    }
}
