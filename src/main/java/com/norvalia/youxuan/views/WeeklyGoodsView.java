/*
 * Inflates one weekly-pick list item and keeps handles to its image, name, price, struck-through
 * market price, sold-out cover, low-sale tag and loading spinner, with setters that fill them. A
 * caller builds it with a Context, fills it through the setters, then adds the root from
 * getmViewContainer to its own layout.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.UILManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WeeklyGoodsView {
	
	private Context mContext;
	private LayoutInflater listContainer;
	private View mViewContainer;
	private ImageView mGoodsImage;
	private TextView mGoodsName;
	private TextView mGoodsPrice;
	private TextView mGoodsMarketPrice;
	private TextView mLowScale;
	private TextView mSaleDoneText;
	private ProgressBar mProgressBar;
	
	public WeeklyGoodsView(Context context){
		mContext = context;
		listContainer = LayoutInflater.from(mContext);
		// With a null parent, the root's layout params are not applied until the caller attaches
		// the view.
		mViewContainer = listContainer.inflate(R.layout.list_item_home_chosen_weekly, null);
		mGoodsImage = (ImageView)mViewContainer.findViewById(R.id.main_home_native_chosen_item_goodsimage);
		mGoodsName = (TextView)mViewContainer.findViewById(R.id.main_home_native_chosen_item_goodsname);
		mGoodsPrice = (TextView)mViewContainer.findViewById(R.id.main_home_native_chosen_item_goodsprice);			
		mGoodsMarketPrice = (TextView)mViewContainer.findViewById(R.id.main_home_native_chosen_item_goodsmarketprice);
		mSaleDoneText = (TextView)mViewContainer.findViewById(R.id.main_home_native_chosen_item_soldout_cover);
		// INVISIBLE hides the cover but keeps its space in the layout, unlike GONE.
		mSaleDoneText.setVisibility(View.INVISIBLE);
		mProgressBar = (ProgressBar)mViewContainer.findViewById(R.id.main_home_native_chosen_item_goodsimage_loading);
		mLowScale = (TextView)mViewContainer.findViewById(R.id.main_home_native_chosen_item_low_sale);
		mLowScale.setVisibility(View.INVISIBLE);

	}
	public View getmViewContainer() {
		return mViewContainer;
	}
	
	public void setImageView(String imageUrl, DisplayImageOptions options, ImageLoadingListener listener){
		// UILManager does the loading with the caller's options and listener; the spinner is not
		// touched here, so the caller drives setProgressBarVisiable.
		UILManager.display(imageUrl, mGoodsImage, options, listener);
		
	}
	
	public void setGoodsName(String goodsName){
		mGoodsName.setText(goodsName);
	}
	
	public void setGoodMarketPrice(String marketPrice){
		mGoodsMarketPrice.setText(mContext.getString(R.string.home_native_price_format, marketPrice));
		// ORing into the existing paint flags keeps the other flags, so repeated calls are
		// harmless.
		mGoodsMarketPrice.getPaint().setFlags(mGoodsMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public void setGoodsPrice(String price){
		mGoodsPrice.setText(price);
	}
	
	/**
	 * The Boolean is unboxed in the if, so a null argument throws NullPointerException.
	 */
	public void setSaleDoneTextVisiable(Boolean isSaleDone){
		if(isSaleDone){
			mSaleDoneText.setVisibility(View.VISIBLE);
		}else{
			mSaleDoneText.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setLowScaleVisiable(Boolean isLowScale){
		if(isLowScale){
			mLowScale.setVisibility(View.VISIBLE);
		}else{
			mLowScale.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * True shows the spinner and false hides it.
	 */
	public void setProgressBarVisiable(Boolean isLoaded){
		if(isLoaded){
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	
}
