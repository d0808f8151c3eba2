/*
 * Lists the user fields of one ticket, whose id comes from the "ticket_id" intent extra. initView
 * builds the list backed by an empty ArrayList, and setUpData styles the title bar and creates the
 * presenter, then requests the fields. The presenter answers through onLoadResult or onError,
 * which switch to the UI thread before touching the adapter or showing a message.
 */
package com.valvavia.cyvelix;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.adapter.UserFieldAdapter;
import com.cyvelix.config.ActivityUIConfigParamData;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.OrderAttributeActivityUIConfig;
import com.cyvelix.internet.presenter.contact.OrderAttributeContact;
import com.cyvelix.internet.presenter.response.OrderAttributeResponseAPI;
import com.cyvelix.internet.request.OrderAttributePresenter;
import com.cyvelix.model.UserField;

import java.util.ArrayList;
import java.util.List;

public class OrderAttributeActivity extends BaseActivity implements OnClickListener,OrderAttributeResponseAPI{
	private ImageView backImg;
	private ListView listview;
	private UserFieldAdapter adapter;
	private List<UserField> list;
	/**
	 * This field is declared as the presenter type but is filled with an OrderAttributeContact in
	 * setUpData, and it is null until then.
	 */
	private OrderAttributePresenter orderAttributeRequestAPI;
	private RelativeLayout topLayout;
	private TextView tvTitle;
	private String ticket_id;
	private OrderAttributeActivityUIConfig uiConfig;
	
	@Override
	protected void getDataIntent() {
		super.getDataIntent();
		ticket_id = getIntent().getStringExtra("ticket_id");
		// The per-screen config may be null, and setViewInitialData skips its part of the styling
		// when it is.
		uiConfig = CYVELIXActivityUIManager.getOrderAttributeActivityUIConfig();
	}	
	
	@Override
	protected void setUpData() {
		super.setUpData();
		setViewInitialData();
		// The presenter is created only after the views exist, because its results feed the
		// adapter built in initWidget.
		orderAttributeRequestAPI= new OrderAttributeContact(this,this);
		sendRequest();
	}


	@Override
	protected void initView() {
		initWidget();
	}
	
	@Override
	protected String getLayoutName() {
		return "kf5_activity_order_attribute";
	}
	
	/**
	 * 按界面配置设置标题栏的初始显示
	 */
	private void setViewInitialData(){
		// Any exception thrown while styling is only printed, so a bad config leaves default
		// styling and does not stop the screen opening.
		try {
			if(uiConfig!=null){
				if(uiConfig.getVisible()){
					if(!TextUtils.isEmpty(uiConfig.getAttributeTitle())){
						tvTitle.setText(uiConfig.getAttributeTitle());
					}
				}else{
					// INVISIBLE hides the title but keeps its space in the bar.
					tvTitle.setVisibility(View.INVISIBLE);
				}
			}
			if(kf5ActivityUiConfig!=null){
				if(kf5ActivityUiConfig.getTitleColor()!= ActivityUIConfigParamData.COLOR_TITLE_DARK){
					topLayout.setBackgroundColor(kf5ActivityUiConfig.getTitleColor());
				}
				int topLayoutHeight = kf5ActivityUiConfig.getTitleBarHeight();
				if(topLayoutHeight>0){
					topLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, topLayoutHeight));
				}
				if(kf5ActivityUiConfig.getTitleTextSize()!=22){
					tvTitle.setTextSize(kf5ActivityUiConfig.getTitleTextSize());
				}
				if(kf5ActivityUiConfig.getTitleTextColor()!= -1){
					tvTitle.setTextColor(kf5ActivityUiConfig.getTitleTextColor());
				}
				if(kf5ActivityUiConfig.getBackImageResId()!=0){
					backImg.setImageResource(kf5ActivityUiConfig.getBackImageResId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initWidget(){
		backImg = (ImageView) getWidgetByName("kf5_activity_order_attr_return_img");
		backImg.setOnClickListener(this);
		listview = (ListView) getWidgetByName("kf5_activity_order_attr_list_view");
		// The adapter keeps this same list, so onLoadResult only has to add to it and notify.
		list =  new ArrayList<>();
		adapter = new UserFieldAdapter(list,activity);
		listview.setAdapter(adapter);
		tvTitle = (TextView) getWidgetByName("kf5_activity_order_attr_title");
		topLayout = (RelativeLayout) getWidgetByName("kf5_activity_order_attr_top_layout");
	}
	
	private void sendRequest(){
		// The ticket id read in getDataIntent is passed through, and it may be null if the extra
		// was missing.
		orderAttributeRequestAPI.loadUserFields(true,"",ticket_id);
	}
	
	@Override
	public void onClick(View v) {
		if(v==backImg){
			finish();
		}
	}

	@Override
	public void onLoadResult(final int result,final String info,final List<UserField> userFieldList) {
		// The callback may arrive off the main thread, so list and dialog work is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A result of 0 means success, and the fields are appended rather than replacing
				// the list, so a second successful load would show every field twice.
				if(result==0){
					list.addAll(userFieldList);
					adapter.notifyDataSetChanged();
				}else{
					showInternetRequestNotOkDialog(info);
				}
			}
		});
	}

	@Override
	public void onError() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showInternetErrorToast();
			}
		});
	}
}
