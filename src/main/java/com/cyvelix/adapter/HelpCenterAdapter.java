/*
 * Shows each help-center item as a single line of its title, with text size and color from the
 * optional UI config.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.model.HelpCenterItem;

import java.util.List;

/**
 * 帮助中心列表(分类、分区、文档标题)
 */
public class HelpCenterAdapter extends BaseAdapter {

    private List<HelpCenterItem> list;
    private Context context;
    private HelpCenterActivityUIConfig uiConfig;

    public HelpCenterAdapter(List<HelpCenterItem> list, Context context, HelpCenterActivityUIConfig uiConfig) {
        this.list = list;
        this.context = context;
        this.uiConfig = uiConfig;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HelpCenterItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is a TextView built below, since simple_list_item_1 is a single TextView.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            // Styling is applied only when a row is inflated and kept by reused rows; a null
            // config leaves the platform style.
            if (uiConfig != null) {
                // setTextSize with one argument reads the value as sp.
                textView.setTextSize(uiConfig.getTitleSize());
                textView.setTextColor(uiConfig.getTitleColor());
            }
        }
        textView.setText(getItem(position).getTitle());
        return textView;
    }
}
