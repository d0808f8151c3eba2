/*
 * Base FragmentActivity whose five bottom tabs take their top icons from the current skin.
 * onCreate runs the three abstract setup methods and then remembers each tab's layout icon. Every
 * onResume rebuilds the icons from SkinManager, pairing the skin's images into a state list or
 * falling back to the remembered icon.
 */
package com.norvalia.youxuan.controllers.themeable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Window;
import android.widget.RadioButton;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.skin.manager.loader.SkinManager;

/**
 * 可换主题的FragmentActivity基类
 * 主题开启时，底部Tab（RadioButton）的上方图标换成皮肤中的 <Tab的id名>_normal / <Tab的id名>_checked 图片，
 * 关闭时恢复布局中的默认图标。每次回到页面时按当前主题重新设置。
 */
public abstract class BaseThemeableFragmentActivity extends FragmentActivity {

    /** 主页底部Tab */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_discovery,
            R.id.main_tab_cate, R.id.main_tab_cart, R.id.main_tab_mine};

    protected Context context;

    /** 布局中的默认Tab图标 */
    private final SparseArray<Drawable> defaultTabIcons = new SparseArray<Drawable>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initLayout();
        initViews();
        initListeners();
        // Runs after initLayout, so the tabs exist. The icons are captured once, before any
        // applyTheme replaces them, so the default stays the layout's own icon.
        for (int id : TAB_IDS) {
            RadioButton tab = (RadioButton) findViewById(id);
            // Index 1 of getCompoundDrawables is the top drawable; the order is left, top, right,
            // bottom.
            defaultTabIcons.put(id, tab.getCompoundDrawables()[1]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme();
    }

    /** 按当前主题设置底部Tab图标；皮肤中缺少某个Tab的图片时该Tab用默认图标 */
    protected void applyTheme() {
        SkinManager skin = SkinManager.getInstance();
        for (int id : TAB_IDS) {
            RadioButton tab = (RadioButton) findViewById(id);
            // Turns the id into its entry name, so the tab main_tab_home looks for
            // main_tab_home_normal and main_tab_home_checked.
            String name = getResources().getResourceEntryName(id);
            Drawable normal = skin.getDrawable(name + "_normal");
            Drawable checked = skin.getDrawable(name + "_checked");
            Drawable icon = defaultTabIcons.get(id);
            // Both images are needed; if either lookup returns null, the tab keeps the remembered
            // icon.
            if (normal != null && checked != null) {
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_checked}, checked);
                // Added last because an empty state set matches every state; added first, it would
                // hide the checked image.
                states.addState(new int[]{}, normal);
                icon = states;
            }
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }

    public abstract void initLayout();

    public abstract void initViews();

    public abstract void initListeners();
}
