/*
 * Builds a square goods tile in code, 110 dp on each side, and keeps references to its child
 * views. The tile is a RelativeLayout. It holds a FrameLayout that stacks the product image, a
 * sold-out caption and a centered progress spinner, plus a round red weekly tag pinned to the
 * bottom right. The constructor builds the tile, and getmViewContainer hands the root view to the
 * caller to add. initGoodsName separately creates a name TextView with LinearLayout params and
 * returns it without adding it to the tile.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;

/**
 * 一周精选 商品图片视图
 */
public class WeeklyGoodsImageView {
    private ImageView mGoodsImage;
    private TextView mGoodsName;
    private TextView mSale;
    private TextView mSaleDoneText;
    private ProgressBar mProgressBar;
    /**
     * Root RelativeLayout returned by initGoodsImage; this class itself is not a View.
     */
    private View mViewContainer;

    public WeeklyGoodsImageView(Context context) {
        mViewContainer = initGoodsImage(context);
    }

    public View getmViewContainer() {
        return mViewContainer;
    }

    private View initGoodsImage(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding with +0.5f. At density 3.0, 110 dp gives 330.5, which
        // becomes 330 px. At density 1.5 it gives 165.5, which becomes 165 px.
        int height = (int) (110 * density + 0.5f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, height);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(layoutParams);

        // 商品图片
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added before the tag, so the tag is drawn on top of the image stack.
        relativeLayout.addView(frameLayout, frameParams);

        // 一周精选的标签
        mSale = new TextView(context);
        RelativeLayout.LayoutParams saleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the tag 10 dp from the right and bottom edges. At density 2.0 that is 20 px each.
        saleParams.setMargins(0, 0, (int) (10 * density + 0.5f), (int) (10 * density + 0.5f));
        saleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        saleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSale.setText(R.string.home_native_chosen_weekly_tag);
        mSale.setBackgroundResource(R.drawable.red_circle);
        mSale.setGravity(Gravity.CENTER);
        mSale.setTextColor(Color.WHITE);
        // setTextSize(float) reads sp, so the size is given in sp directly.
        mSale.setTextSize(10);
        mSale.setVisibility(View.VISIBLE);
        relativeLayout.addView(mSale, saleParams);

        // 加载商品图片
        mGoodsImage = new ImageView(context);
        mGoodsImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Placeholder drawable shown until a caller replaces the image.
        mGoodsImage.setImageResource(R.drawable.default_loading_small);
        frameLayout.addView(mGoodsImage);
        mSaleDoneText = new TextView(context);
        mSaleDoneText.setText(R.string.home_native_soldout);
        mSaleDoneText.setTextAppearance(context, R.style.native_soldout_cover_style);
        // Added with no params, so FrameLayout gives the caption match-parent params and draws it
        // over the image. Nothing in this class hides it.
        frameLayout.addView(mSaleDoneText);
        mProgressBar = new ProgressBar(context);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(progressBarParams);
        // Added last, so the spinner is drawn above both the image and the caption, in the center.
        frameLayout.addView(mProgressBar);

        return relativeLayout;

    }

    private View initGoodsName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mGoodsName = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10 dp top margin and 5 dp side padding, rounded the same way. At density 2.0 these are
        // 20 px and 10 px.
        textParams.setMargins(0, (int) (10 * density + 0.5f), 0, 0);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        mGoodsName.setLayoutParams(textParams);

        int padding = (int) (5 * density + 0.5f);
        mGoodsName.setPadding(padding, 0, padding, 0);
        return mGoodsName;

    }
}
