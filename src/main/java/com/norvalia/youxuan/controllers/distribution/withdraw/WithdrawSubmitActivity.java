/*
 * Lets the user pick a reward amount to withdraw and submit it. One LoadDataTask serves two
 * requests, chosen by requestMode. In MODE_LOAD it fetches the selectable amounts and fills the
 * amount text, the hint and the picker options. After the user confirms in withdrawNow,
 * requestMode becomes MODE_SUBMIT and the task sends selectedAmount; callback then opens
 * WithdrawStatusActivity with the returned record id. selectedAmount follows the amount text
 * through a TextWatcher and the picker callback, and errorMessage carries the server message from
 * the background work to callback.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ChooseDataCallBack;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.distribution.WithdrawChooseRes;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ChooseDataDialog;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 奖励提现
 */
public class WithdrawSubmitActivity extends BaseActivity implements ChooseDataCallBack,ITaskCallBack{
	
	private static final String TAG =  WithdrawSubmitActivity.class.getSimpleName();
	@Bind(R.id.distribution_withdraw_submit_amount)
	TextView submitAmount;
	
	@Bind(R.id.distribution_withdraw_submit_hint)
	TextView submitHint;
	
	@Bind(R.id.distribution_withdraw_submit_loading)
	LinearLayout submitLoading;
	
	// MODE_LOAD fetches the selectable amounts, MODE_SUBMIT submits the withdrawal
	private final int MODE_LOAD = 0;
	private final int MODE_SUBMIT = 1;
	/**
	 * Read by fetchData on the worker thread and by callback afterwards; nothing here sets it back
	 * to MODE_LOAD after a submit.
	 */
	private int requestMode = MODE_LOAD;
	
	/**
	 * Created empty in the constructor, so chooseAmount and populateChooseData's clear() work
	 * before any load has finished.
	 */
	private List<String> amountOptions;
	/**
	 * Whole units parsed from the amount text; a value of 0 or less blocks submitting in
	 * withdrawNow and skips preselection in chooseAmount.
	 */
	private int selectedAmount;
	/**
	 * Cleared in onPreExecute so that a message from an earlier request is not shown again.
	 */
	private String errorMessage;
	
	public WithdrawSubmitActivity() {
		super();
		amountOptions = new ArrayList<String>();
	}
	
	
	@OnClick(R.id.distribution_withdraw_submit_choose_amount)
	void chooseAmount(){
		// Does nothing until a load has filled the options.
		if(amountOptions != null && amountOptions.size() > 0){
			ChooseDataDialog dialog = new ChooseDataDialog(context);
			dialog.setDatas(amountOptions);
			// Starts at the first option, then moves to the option whose text matches a positive
			// selection; for example, selectedAmount 100 selects "100".
			dialog.setSelection(0);
			if(selectedAmount > 0){
				dialog.setSelection(String.valueOf(selectedAmount));
			}
			dialog.setChooseDataListener(this);
			dialog.show();
		}
	}
	
	@OnClick(R.id.distribution_withdraw_submit_withdraw)
	void withdrawNow(){
		final CustomPopDialog popDialog = new CustomPopDialog(this.context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
		popDialog.setTitle("提示");
		// The prompt quotes the displayed text, which the TextWatcher keeps in step with
		// selectedAmount.
		popDialog.setContent("是否提现"+submitAmount.getText().toString()+"元？");
		popDialog.setLeftButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
			}
		});
		popDialog.setRightButton("确认", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				// The amount is checked only after the user confirms, so a zero amount still shows
				// the confirmation dialog first.
				if(selectedAmount > 0){
					requestMode = MODE_SUBMIT;
					loadData();
				}else {
					ToastUtils.showShort(context, "当前可提现奖励为0.00元，无法提现！");
				}
			}
		});
		popDialog.show();
		
	}
	
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_withdraw_submit);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		// Binding must come before the listener below, because submitAmount is null until
		// ButterKnife fills it.
		ButterKnife.bind(this);
		submitAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every setText, from populateChooseData or onChooseData, passes through here; for
				// example, the text "50" sets selectedAmount to 50.
				selectedAmount = Integer.parseInt(s.toString()) ;
				LogUtils.debug(TAG, "current selected amount to withdraw: "+selectedAmount);
			}
		});
	}
	
	@Override
	protected void initTitle() {
		titleView.setText(getString(R.string.distribution_withdraw_reward_page_title));
	}
	
	@Override
	public void loadData() {
		// Each call creates a new cached thread pool to run its task.
		new LoadDataTask(context,this).executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	private class LoadDataTask extends BaseTask<Void, Void, Object>{

		@Override
		protected Object doInBackground(Void... params) {
			return fetchData(params);
		}

		public LoadDataTask(Context mContext, ITaskCallBack mCallBack) {
			super(mContext, mCallBack);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			errorMessage = null;
			submitLoading.setVisibility(View.VISIBLE);
		}

		protected Object fetchData(Void... params) {
			try {
				// Both modes go through the same endpoint; requestMode tells the server which
				// request it is.
				BaseResponse res = NetworkInterface.getInstance(mContext).submitApply(requestMode,selectedAmount);
				if(res.getCode() == 0){
					switch (requestMode) {
					case MODE_LOAD:
						Object obj = JsonMapperUtils.fromJson(res.getData(), WithdrawChooseRes.class);
						// 258 is the code that callback matches to fill the screen with this
						// WithdrawChooseRes.
						resultCode = 258;
						return obj;
					case MODE_SUBMIT:
						JSONObject json = new JSONObject(res.getData());
						// optInt yields 0 when record_id is missing, and the int is boxed to an
						// Integer that callback casts back.
						return json.optInt("record_id");
					default:
						break;
					}
				}else {
					// A non-zero server code keeps the server's message for callback to show, and
					// the method returns null.
					errorMessage = res.getMessage();
					resultCode = 259;
				}
			} catch (Exception e) {
				// Any exception, including bad JSON, ends here with errorMessage still null, so
				// callback shows nothing for 257.
				resultCode = 257;
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Hides the loading overlay whatever the outcome.
			submitLoading.setVisibility(View.GONE);
		}
	}
	
	
	private void populateChooseData(WithdrawChooseRes data){
		// The first option becomes the default amount shown: a list [100, 200] shows "100", while
		// an empty or missing list shows "0", which sets selectedAmount to 0 and so blocks
		// submitting.
		if(data.getSelect_amount() != null && data.getSelect_amount().size() > 0){
			submitAmount.setText(String.valueOf(data.getSelect_amount().get(0)));
		}else {
			submitAmount.setText("0");
		}
		submitHint.setText(getString(R.string.distribution_withdraw_submit_hint, data.getFenxiao_amount()));
		// Cleared before refilling so that a repeated load does not duplicate the options.
		amountOptions.clear();
		if(data.getSelect_amount() != null){
			for (Integer item : data.getSelect_amount()) {
				amountOptions.add(String.valueOf(item));
			}
		}
	}

	@Override
	public void onChooseData(Object data) {
		submitAmount.setText(String.valueOf(data));
		// data is one of the option strings, so this parse gives the same value the watcher
		// computes from the new text.
		selectedAmount = Integer.parseInt(String.valueOf(data)) ;
	}


	@Override
	public void callback(int resultCode, Object data) {
		switch (resultCode) {
		case 258:
			switch (requestMode) {
			case MODE_LOAD:
				WithdrawChooseRes obj = (WithdrawChooseRes) data;
				populateChooseData(obj);
				break;
			case MODE_SUBMIT:
				// The cast expects the Integer produced by fetchData's MODE_SUBMIT branch.
				int record_id = (Integer) data;
				LogUtils.debug(TAG, "returned record_id : "+record_id);
				Intent intent = new Intent(context, WithdrawStatusActivity.class);
				intent.putExtra("extra_record_id", record_id);
				startActivity(intent);
				// Finishing after startActivity keeps this screen out of the back stack; the
				// transition set afterwards slides the status screen in from the right.
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			default:
				break;
			}
			break;
		case 259:
		case 257:
			// A dialog appears only when the server sent a message.
			if(!TextUtils.isEmpty(errorMessage)){
				ToastUtils.showDialog(context, errorMessage, false);
			}
			break;
		default:
			break;
		}	
	}
}
