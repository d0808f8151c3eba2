/*
 * Grid adapter that shows each Emojicon as a centred TextView, either as its icon drawable or as
 * its emoji text.
 */
package com.zaldarix.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldarix.emojicon.emoji.Emojicon;

import java.util.List;

/**
 * 表情网格的适配器
 */
public class BaseEmojiAdapter extends BaseAdapter {

    private Context context;
    private List<Emojicon> list;

    public BaseEmojiAdapter(Context context, List<Emojicon> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Emojicon getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the styling set when it was created, so only its content is
        // updated below.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // setTextSize(float) uses scaled pixels, so this is 24sp; the padding is in raw
            // pixels.
            textView.setTextSize(24);
            textView.setPadding(0, 10, 0, 10);
        }
        Emojicon emojicon = getItem(position);
        // A non-zero icon wins over the text. Each branch clears the other form, since a recycled
        // cell may have shown either.
        if (emojicon.getIcon() != 0) {
            textView.setText("");
            textView.setCompoundDrawablesWithIntrinsicBounds(0, emojicon.getIcon(), 0, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setText(emojicon.getEmoji());
        }
        return textView;
    }
}
