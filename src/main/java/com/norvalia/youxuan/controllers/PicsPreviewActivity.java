/*
 * Shows a list of image URLs as full-screen pages, starting at a given index. initData reads both
 * values from the Intent extras and passes the list to SamplePagerAdapter, which builds one
 * zoomable PhotoView per page. Tapping any photo closes the screen through onBackPressed, which
 * adds a fade transition.
 */
package com.norvalia.youxuan.controllers;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.HackyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览浏览界面
 */
public class PicsPreviewActivity extends BaseActivity {

	public static final String TAG = PicsPreviewActivity.class.getSimpleName();
	
	/**
	 * Key for an ArrayList of image URL strings. EXTRA_CURRENT_INDEX holds the page to open first.
	 */
	public static final String EXTRA_IMAGES_LIST = "images_extra_list";
	
	public static final String EXTRA_CURRENT_INDEX = "images_current_index";

	private HackyViewPager viewPager;
	
	private CirclePageIndicator pageIndicator;
	
	private List<String> imageUrls;//图片链接
	
	private int currentIndex = 0;//当前位置

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_pics_preview);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		viewPager = (HackyViewPager) findViewById(R.id.pics_preview_viewpager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.pics_preview_viewpager_indicator);
	}
	
	@Override
	public void initTitle() {
		titleText.setText(getString(R.string.yx_preview));
	}
	
	@Override
	public void initData() {
		// If the extras bundle is missing, the exception is caught and logged, imageUrls stays
		// null and currentIndex stays 0, so the adapter reports zero pages. Bundle.getInt also
		// returns 0 when only the index key is absent.
		try {
			imageUrls = getIntent().getExtras().getStringArrayList(EXTRA_IMAGES_LIST);
			currentIndex = getIntent().getExtras().getInt(EXTRA_CURRENT_INDEX);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.log(TAG, "数据异常！");
		}
		
		SamplePagerAdapter adapter = new SamplePagerAdapter(imageUrls);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);
        pageIndicator.setViewPager(viewPager);
	}
	
	/**
	 * 用于显示预览图片的Adapter
	 *
	 */
	class SamplePagerAdapter extends PagerAdapter {
		
		private List<String> imageUrls;
		
		public SamplePagerAdapter(List<String> urls) {
			this.imageUrls = urls;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero pages instead of throwing.
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoView, and that view is also the key object returned. This
			// is why isViewFromObject compares by identity and destroyItem can remove the object
			// directly.
			PhotoView photoView = new PhotoView(container.getContext());
			UILManager.displayImage(imageUrls.get(position), photoView, UILManager.photoOptions);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					onBackPressed();
				}
				
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the fade-in/slide-out animation replaces the default close
		// transition. Photo taps reuse this path.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
	}

}
