/*
 * Full-screen pager over the URLs in the "image_urls" extra, opened at the "image_index" page;
 * tapping any image closes the screen.
 */
package com.valvavia.cyvelix;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvelix.utils.ImageLoaderManager;

import java.util.List;

/**
 * 附件图片浏览: "image_urls" 中的图片, 从 "image_index" 开始, 点击关闭
 */
public class ImageActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_image";
    }

    @Override
    protected void initView() {
        viewPager = getWidgetByName("kf5_image_viewpager");
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // The adapter below captures this list, so its size fixes the page count.
        final List<String> urls = getIntent().getStringArrayListExtra("image_urls");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, so identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is built for every page the pager instantiates, and its tap
                // finishes the activity.
                ImageView imageView = new ImageView(activity);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoaderManager.getInstance().displayImage(urls.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes instantiateItem, whose page object is the view it added.
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so the pages exist. ViewPager clamps the index, so 7 with
        // 5 URLs opens the last image, and a missing extra opens the first.
        viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }
}
