/*
 * Shows a full-screen check-in popup with the user's avatar, a three-digit day counter made of
 * ScrollNumber views, and two text values. setData must run first: it splits the current day count
 * into digits, works out the next count with carries, and places the digits at their current
 * values. show() then opens the popup and asks each ScrollNumber to move to its target after a
 * computed delay. A flag shared by setData, show and dismiss enforces this order, and dismiss
 * clears it so each showing needs fresh data.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserInfoUtils;

public class CustomCheckInDialog {
	
	private PopupWindow popupwindow;
	
	private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private ScrollNumber scrollNumber1;
    private ScrollNumber scrollNumber2;
    private ScrollNumber scrollNumber3;
    
    private TextView extraDaysNumber;
    private TextView incrementalPoints;
    
    private int mTargetNumber1;
    private int mTargetNumber2;
    private int mTargetNumber3;
    
    private int mScrollNumber1;
    private int mScrollNumber2;
    private int mScrollNumber3;
    
    private long mScrollDelay1;
    private long mScrollDelay2;
    private long mScrollDelay3;
    
    private boolean isDataSet;
	
	public CustomCheckInDialog(Context context){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		initDialog();
	}

	private void initDialog(){
		View contentView = mLayoutInflater.inflate(R.layout.dialog_pop_checkin, null);
		popupwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		
		contentView.findViewById(R.id.dialog_check_in_confirm).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// The avatar is read once, here; when it is empty the layout's default image stays.
		String avatar = UserInfoUtils.getAvatar();
		if(!TextUtils.isEmpty(avatar)){
			ImageView avatarV = (ImageView) contentView.findViewById(R.id.dialog_check_in_avatar);
			UILManager.display(avatar, avatarV, UILManager.avatarOptions);
		}
		
		scrollNumber1 = (ScrollNumber) contentView.findViewById(R.id.scroll_number_1);
		scrollNumber2 = (ScrollNumber) contentView.findViewById(R.id.scroll_number_2);
		scrollNumber3 = (ScrollNumber) contentView.findViewById(R.id.scroll_number_3);
		
		extraDaysNumber = (TextView) contentView.findViewById(R.id.dialog_check_in_extra_days);
		incrementalPoints = (TextView) contentView.findViewById(R.id.dialog_check_in_incremental_points);
	}
	
	public void setData(int last_days, int extra_days, int incremental_points){
		// Split the day count into three digits; counts outside 1..999 show as 000
		if(last_days >= 1000 || last_days <= 0){
			mScrollNumber1 = 0;
		    mScrollNumber2 = 0;
		    mScrollNumber3 = 0;
		}else{
			mScrollNumber1 = last_days / 100;
		    mScrollNumber2 = (last_days % 100) / 10;
		    mScrollNumber3 = (last_days % 100) % 10;
		}
		
	    // The target is the count plus one, carried digit by digit. For 199 the digits are 1,9,9:
	    // units 9 wraps to 0 and tens 9 wraps to 0, so the targets become 2,0,0 with delays of
	    // 400, 600 and 800 ms for hundreds, tens and units. For 42 only the units change, to 3,
	    // after 400 ms, while the other two use 0 ms.
	    mTargetNumber3 = mScrollNumber3 + 1 == 10 ? 0 : mScrollNumber3 + 1;
	    if(mTargetNumber3 == 0){
	    	mTargetNumber2 = mScrollNumber2 + 1 == 10 ? 0 : mScrollNumber2 + 1;
	    	if(mTargetNumber2 == 0){
	    		mScrollDelay1 = 400;// 2*200
				mScrollDelay2 = mScrollDelay1 + 200;
				mScrollDelay3 = mScrollDelay2 + 200;
				mTargetNumber1 = mScrollNumber1 + 1 == 10 ? 0 : mScrollNumber1 + 1;
	    	}else{
	    		// Here the tens carry but the hundreds stay: 19 going to 20 moves the tens after
	    		// 400 ms and the units after 600 ms.
	    		mScrollDelay1 = 0;
				mScrollDelay2 = 400;
				mScrollDelay3 = mScrollDelay2 + 200;
				mTargetNumber1 = mScrollNumber1;
	    	}
	    }else{
	    	mScrollDelay1 = 0;
	    	mScrollDelay2 = 0;
			mScrollDelay3 = 400;
	    	mTargetNumber1 = mScrollNumber1;
	    	mTargetNumber2 = mScrollNumber2;
	    }
	    
	    // Start and end are the same and there is no delay, so the digits sit at the current count
	    // until show() starts the roll.
	    scrollNumber1.setNumber(mScrollNumber1, mScrollNumber1, 0);
	    scrollNumber2.setNumber(mScrollNumber2, mScrollNumber2, 0);
	    scrollNumber3.setNumber(mScrollNumber3, mScrollNumber3, 0);
		
		extraDaysNumber.setText(String.valueOf(extra_days));
		incrementalPoints.setText(String.valueOf(incremental_points));
		
	    isDataSet = true;
	}

	public void show() {
	    if (!isDataSet) {
	      throw new RuntimeException("must call setData(int last_days, int extra_days) method before");
	    }
	    
		popupwindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		popupwindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
		
		scrollNumber1.setNumber(mScrollNumber1, mTargetNumber1, mScrollDelay1);
	    scrollNumber2.setNumber(mScrollNumber2, mTargetNumber2, mScrollDelay2);
	    scrollNumber3.setNumber(mScrollNumber3, mTargetNumber3, mScrollDelay3);
	}
	
	public void dismiss(){
		if(popupwindow != null && popupwindow.isShowing()){
			popupwindow.dismiss();
			// The flag is reset only when the popup was showing; a dismiss on a closed popup
			// leaves the data usable.
			isDataSet = false;
		}
	}
}
