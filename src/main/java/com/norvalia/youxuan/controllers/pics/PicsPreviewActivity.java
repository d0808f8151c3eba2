/*
 * Shows a swipeable full-screen viewer for a list of image path strings passed in the intent,
 * opening at the index it is given and showing a circle page indicator. initData reads the extras,
 * wraps the paths in SamplePagerAdapter and binds the pager and the indicator to it. Each page is
 * a zoomable PhotoView filled by UILManager.display, and tapping the photo leaves through
 * onBackPressed.
 */
package com.norvalia.youxuan.controllers.pics;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.HackyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 照片预览界面
 * <p/>
 */
public class PicsPreviewActivity extends BaseActivity {

    public static final String IMAGES_EXTRA_LIST_KEY    = "images_extra_list";  //传递进来的需要显示的图片URL列表
    public static final String IMAGES_CURRENT_INDEX_KEY = "images_current_index";  //当前显示的图片位置序号
    public static final String TAG                      = PicsPreviewActivity.class.getSimpleName();

    private         HackyViewPager        pager;
    private CirclePageIndicator pageIndicator;

    private List<String> imagePaths;
    private       int                   currentIndex  = 0;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_pics_preview);
    }

    @Override
    public void initViews() {
        super.initViews();
        pager = (HackyViewPager) findViewById(R.id.pics_preview_viewpager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.pics_preview_viewpager_indicator);
    }

    @Override
    public void initTitle() {
        titleView.setText(getString(R.string.yx_preview));
    }

    @Override
    public void initData() {

        try {
            Bundle bd = getIntent().getExtras();
            imagePaths = bd.getStringArrayList(IMAGES_EXTRA_LIST_KEY);
            currentIndex = getIntent().getExtras().getInt(IMAGES_CURRENT_INDEX_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "数据异常！");
        }

        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(imagePaths);

        pager.setAdapter(pagerAdapter);
        // The page is chosen before the indicator is attached, so the indicator starts on that
        // page.
        pager.setCurrentItem(currentIndex);
        pageIndicator.setViewPager(pager);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
    }

    /**
     * The class is an inner class, not static, so a page tap calls this activity's onBackPressed.
     */
    class SamplePagerAdapter extends PagerAdapter {

        private List<String> imagePaths;

        public SamplePagerAdapter(List<String> imagePaths) {
            this.imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            return imagePaths == null ? 0 : imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return instantiatePage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // This works because instantiateItem returns the page view itself, which is also why
            // isViewFromObject can compare by reference.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View instantiatePage(ViewGroup container, int position) {

            PhotoView view = new PhotoView(container.getContext());
            UILManager.display(imagePaths.get(position), view, UILManager.loadingOptions);
            view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    onBackPressed();
                }
            });
            container.addView(
                    view,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            return view;
        }
    }
}
