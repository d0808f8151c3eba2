/*
 * A white ListView built in code from a string array, with each row aligned by the given gravity
 * and drawn in #333333. A tap reports the row's position and its current text to the registered
 * listener. setItemData replaces the rows in the same adapter.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 下拉筛选列表，点击某项时回调其位置和文字
 */
public class ExpandDropdownView extends ListView {

    public interface OnSelectListener {
        void onItemSelected(int position, String value);
    }

    private final ArrayAdapter<String> adapter;
    private OnSelectListener onSelectListener;

    public ExpandDropdownView(Context context, String[] items, final int gravity) {
        super(context);
        setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList(items))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(gravity);
                view.setTextColor(Color.parseColor("#333333"));
                return view;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onSelectListener != null) {
                    // The text is read from the adapter at click time, so it reflects the latest
                    // setItemData.
                    onSelectListener.onItemSelected(position, adapter.getItem(position));
                }
            }
        });
    }

    // 替换列表数据
    public void setItemData(String[] items) {
        adapter.clear();
        adapter.addAll(items);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }
}
