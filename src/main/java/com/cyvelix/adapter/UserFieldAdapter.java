/*
 * Lists ticket fields, each as a two-line platform row with the name above the value.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.UserField;

import java.util.List;

/**
 * 工单属性列表: 名称与值
 */
public class UserFieldAdapter extends BaseAdapter {

    private List<UserField> list;
    private Context context;

    public UserFieldAdapter(List<UserField> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserField getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is a simple_list_item_2 from this adapter, so both text views exist; both
        // are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        UserField field = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(field.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(field.getValue());
        return convertView;
    }
}
