/*
 * Supplies one page of the convenient banner, holding a single ImageView that shows an image
 * loaded from a URL.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.norvalia.youxuan.utils.UILManager;

/**
 * 轮播图的一页：显示一张网络图片
 */
public class NetworkBannerHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // The view is kept in a field because UpdateUI loads into it, so createView must run
        // before UpdateUI on the same holder.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // data is the image URL for this page; loadingOptions controls what the loader shows while
        // it works.
        UILManager.display(data, imageView, UILManager.loadingOptions);
    }
}
