/*
 * Gives single-selection behaviour to RadioButtons nested at any depth inside this layout. Each
 * added child is searched recursively, and every RadioButton found gets childListener, which turns
 * a user check into check(id). check unchecks the previous id and checks the new one while
 * protectFromCheckedChange mutes the re-entrant callbacks. It then records the id and notifies the
 * listener.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的单选组：RadioButton可以放在子布局中（如带角标的底部Tab），组内始终只有一个选中
 */
public class CustomRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!protectFromCheckedChange && isChecked) {
                check(buttonView.getId());
            }
        }
    };

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Inflated children pass through this overload, so buttons declared in XML are bound while
        // the layout is built.
        bindRadioButtons(child);
    }

    // 递归查找子布局中的RadioButton并监听其选中状态
    private void bindRadioButtons(View view) {
        if (view instanceof RadioButton) {
            if (((RadioButton) view).isChecked()) {
                // A button already checked in XML becomes the initial checkedId, and if several
                // are checked, the last one found wins.
                checkedId = view.getId();
            }
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindRadioButtons(group.getChildAt(i));
            }
        }
    }

    public void check(int id) {
        // Re-checking the current id returns early, so the listener fires only on real changes.
        if (id == checkedId) {
            return;
        }
        // Without this flag, setChecked(true) below would re-enter childListener and call check
        // again before checkedId is updated.
        protectFromCheckedChange = true;
        setCheckedStateForView(checkedId, false);
        setCheckedStateForView(id, true);
        protectFromCheckedChange = false;
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void setCheckedStateForView(int id, boolean checked) {
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
