/*
 * Shows home-page advert images, one per HomeNews item. On first inflation a row's image height is
 * set to a third of the screen width. On every bind the item's picture loads through Glide and a
 * tap passes its link to ExtraUtils as type 2 JavaScriptParams.
 */
package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.models.home.HomeNews;
import com.norvalia.youxuan.utils.ExtraUtils;

import java.util.List;

/**
 * 首页广告adapter
 */
public class HomeAdvertAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HomeNews> newsList;
	private Context context;
	
	/**
	 * The list is used as given; getCount reads its size directly, so it must not be null.
	 */
	public HomeAdvertAdapter(Context context, List<HomeNews> newsList) {
		this.newsList = newsList;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView nativeImage;
		/* 无缓存则重新绘制 */
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_home_native, null);
			nativeImage = (ImageView) convertView.findViewById(R.id.home_native_ad);
			// 设置图片的高度
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) nativeImage.getLayoutParams();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			float scale = context.getResources().getDisplayMetrics().density;
			// Height is one third of the raw screen width in pixels, e.g. a 1080 px wide screen
			// gives a 360 px tall image.
			params.height = screenWidth / 3;
			nativeImage.setLayoutParams(params);
			
			convertView.setTag(nativeImage);
		} else {
			nativeImage = (ImageView) convertView.getTag();
		}
		
		// Image and click target are reset on every call because a recycled row may still show an
		// earlier position's item.
		Glide.with(context).load(newsList.get(position).getPic_img())
			.centerCrop()
			.placeholder(R.drawable.default_loading_small)
			.crossFade()
			.into(nativeImage);
		
		// Captured as final so the anonymous listener still reads this position's link when tapped
		// later.
		final String picUrl = newsList.get(position).getPic_url();
		nativeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JavaScriptParams javaScriptParams = new JavaScriptParams();
				javaScriptParams.setType(2);
				javaScriptParams.setUrl(picUrl);
				
				ExtraUtils.handleJavaScriptParams(context, javaScriptParams);
			}
		});
		
		return convertView;
	}

}
