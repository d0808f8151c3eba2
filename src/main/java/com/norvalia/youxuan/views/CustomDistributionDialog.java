/*
 * Builds a full-screen welcome popup from the distribution welcome layout and fills in the current
 * user's nickname at construction time. The close icon only dismisses. The rules button dismisses
 * and then opens DistributionRulesActivity with a slide transition, which requires the context to
 * be an Activity. Every show() call also records the invited user through SPFHelper, so the record
 * is written each time the popup appears, not once.
 */
package com.norvalia.youxuan.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.distribution.rules.DistributionRulesActivity;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.SPFHelper;
import com.norvalia.youxuan.utils.UserInfoUtils;

public class CustomDistributionDialog {
	
	private static final String TAG = CustomDistributionDialog.class.getSimpleName();
	
	private PopupWindow popupwindow;
	
	private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private View contentView;
    private ImageView closeview;
    private TextView user_name;
    private Button check_rules;
	
	public CustomDistributionDialog(Context context){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		initDialog();
	}

	private void initDialog(){
		contentView = mLayoutInflater.inflate(R.layout.dialog_pop_distribution_welcome, null);
		closeview = (ImageView) contentView.findViewById(R.id.distribution_welcome_pop_close);
		check_rules = (Button) contentView.findViewById(R.id.distribution_welcome_pop_rules);
		user_name = (TextView) contentView.findViewById(R.id.distribution_welcome_pop_username);
		
		popupwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The background drawable lets PopupWindow handle outside touches and the back key, which
		// is what makes the outside-touchable flag set in show() take effect.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);
		
		// The nickname is read once; a later change does not reach a dialog that is already built.
		user_name.setText(UserInfoUtils.getNickname());
		
		closeview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		check_rules.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is dismissed first, so it is no longer showing when control moves to
				// the rules screen.
				dismiss();
				mContext.startActivity(new Intent(mContext, DistributionRulesActivity.class));
				((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}
	
	public void setAnimationStyle(int animation){
		if(null != popupwindow){
			popupwindow.setAnimationStyle(animation);
		}
	}
	
	public void show() {
		popupwindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
		// update() applies the flags to the shown window.
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.update();
		// This runs after the popup is on screen, so an exception from showAtLocation skips the
		// save.
		LogUtils.debug(TAG, "save local invited user...");
		SPFHelper.getInstance().saveInvitedUser();
	}
	
	public void dismiss(){
		if(popupwindow != null && popupwindow.isShowing()){
			popupwindow.dismiss();
		}
	}
}
