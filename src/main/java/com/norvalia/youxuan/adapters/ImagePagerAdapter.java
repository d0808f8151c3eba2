/*
 * Pager adapter with one page per image URL. Each page is a new center-cropped ImageView that is
 * filled through UILManager.display and added to the pager at full size. The view itself serves as
 * the page key.
 */
package com.norvalia.youxuan.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvalia.youxuan.utils.UILManager;

import java.util.List;

/**
 * 图片轮播适配器，每页显示一张网络图片
 */
public class ImagePagerAdapter extends PagerAdapter {
    private List<String> imageUrls;

    public ImagePagerAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so an identity comparison
        // matches each page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        UILManager.display(imageUrls.get(position), imageView, UILManager.loadingOptions);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, since the key object is that view.
        container.removeView((View) object);
    }
}
