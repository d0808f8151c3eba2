/*
 * Shows the user's saved delivery addresses in a list and lets them set or clear a default,
 * delete, edit or add an address. initData fetches the list with RequestAddressTask. Each network
 * task reports back through an ITaskCallBack, which changes addressResponse.mAddressList in place
 * and calls notifyDataSetChanged, so the adapter and the response share one list. When invokeFrom
 * equals CheckOrderActivity.TAG the screen works as a picker: tapping a row returns that address
 * with RESULT_OK, and rows other than the selected one are faded. Add and edit screens are started
 * for a result: request code 4112 reloads the list, while 4119 and 4120 pass the child's result
 * straight back to the caller.
 */
package com.norvalia.youxuan.controllers.main.me.address;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.ListAddressResponse;
import com.norvalia.youxuan.tasks.DelAddressTask;
import com.norvalia.youxuan.tasks.RequestAddressTask;
import com.norvalia.youxuan.tasks.RequestDefaultAddressTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.Collections;
import java.util.List;

public class AddressManageActivity extends BaseActivity implements
		OnClickListener {
	public static final String TAG = AddressManageActivity.class
			.getSimpleName();
	// 已选地址
	public static final String EXTRA_SELECTED_ADDRESS = "extra_selected_address";
	// 调用来源
	public static final String EXTRA_INVOKE_FROM = "invoke_from";
	/**
	 * Boolean extra saying whether ID card details are required; it is only forwarded to
	 * AddAddressActivity.
	 */
	public static final String EXTRA_IS_IDCARD_NECESSARY = "is_idcard_necessary";
	private ListView addressListView;
	private LinearLayout loadingLayout;
	private LinearLayout addressBackLayout;
	private LinearLayout addressAddLayout;
	private TextView titleText;
	/**
	 * Built in the list callback after a successful non-empty load, so it stays null until then;
	 * deleteAddress checks for that.
	 */
	private CommonAdapter<UserAddress> adapter;
	/**
	 * Its mAddressList is the adapter's backing list, so removals, swaps and flag changes made
	 * here appear after notifyDataSetChanged.
	 */
	private ListAddressResponse addressResponse;
	private ITaskCallBack listCallback;
	private LinearLayout addLayout;
	// 已选地址
	private UserAddress selectedAddress;
	//调用来源
	private String invokeFrom;
	//身份证信息是否必选
	private boolean isIdCardNecessary = false;
	private BaseResponse deleteResponse;
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_address_manage);
	}

	@Override
	protected void bindViews() {
		addLayout = (LinearLayout) this.findViewById(R.id.addLinearLayout);
		loadingLayout = (LinearLayout) this.findViewById(R.id.address_manage_loading);
		addressListView = (ListView) this.findViewById(R.id.address_manage_listview);

		titleText = (TextView) this.findViewById(R.id.main_topbar_title_address);
		addressBackLayout = (LinearLayout) this.findViewById(R.id.main_topbar_address_back);
		addressAddLayout = (LinearLayout) this.findViewById(R.id.main_topbar_add_address);
		addressBackLayout.setOnClickListener(this);
		addressAddLayout.setOnClickListener(this);
		addLayout.setOnClickListener(this);
	}

	@Override
	protected void readIntentExtras() {

		// titleText is assigned in bindViews, so bindViews must have run first or this throws a
		// NullPointerException.
		titleText.setText(getString(R.string.youxuan_addressee));
	}

	/**
	 * 设置默认收货地址
	 *
	 * @param position
	 * @param isDefault
	 */
	private void setAddressDefault(final int position, final String isDefault) {
		// With no connection no request is sent and the list stays unchanged.
		if (!NetworkUtils.isNetworkConnected(context)) {
			ToastUtils.showShort(context, "亲，您的网络连接不太喔");
		} else {
			// The item is read before the request because its address id is the task's only
			// argument.
			UserAddress item = adapter.getItem(position);
			new RequestDefaultAddressTask(context, new ITaskCallBack() {
				@Override
				public void callback(int taskType, Object result) {
					if (result != null) {
						BaseResponse response = (BaseResponse) result;
						// 258: 请求成功
						if (taskType == 258) {
							try {
								List<UserAddress> mAddressList = addressResponse.mAddressList;
								// Every entry is reset to "0". When isDefault is "1", the clicked
								// entry is set to "1" and swapped to index 0 so the default shows
								// first. Example: list [A,B,C], position 2 with "1": A and B are
								// cleared, then C is set and swapped, giving [C,B,A]. With "0"
								// every entry ends at "0" and the order is kept.
								for (int i = 0; i < mAddressList.size(); i++) {
									UserAddress address = mAddressList.get(i);
									address.setIs_default("0");
									if (isDefault.equals("1") && position == i) {
										address.setIs_default("1");
										Collections.swap(mAddressList, 0, i);
									}
								}
								LogUtils.debug(TAG, addressResponse.mAddressList.toString());
								// Rebinds the rows so each checkbox icon follows the new flags.
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showShort(context, e.getMessage());
							}
						} else {
							ToastUtils.showShort(context, response.getMessage());
						}

					}
				}
			}, true, "操作中，请稍后").execute(item.getAddress_id());
		}
	}

	/**
	 * position is an adapter index. The same index is removed from mAddressList once the server
	 * confirms, which relies on the adapter and the response sharing one list.
	 */
	private void deleteAddress(final int position) {
		if (adapter != null) {
			final UserAddress address = adapter.getItem(position);
			if (address != null) {
				if (NetworkUtils.isNetworkConnected(context)) {
					new DelAddressTask(context, new ITaskCallBack() {
						@Override
						public void callback(int taskType, Object result) {
							if (taskType == 258) {
								if (result != null) {
									try {
										deleteResponse = (BaseResponse) result;
										if (deleteResponse.getCode() == 0) {
											ToastUtils.showShort(context,
													deleteResponse.getMessage());
	
											// The entry is removed only when the code is 0, so a
											// refused delete leaves the list as it was.
											addressResponse.mAddressList.remove(position);
											// An empty list brings back the same add prompt state
											// that initData shows for an empty load.
											if (addressResponse.mAddressList.size() <= 0) {
												addLayout.setVisibility(View.VISIBLE);
												addressListView.setVisibility(View.INVISIBLE);
												addressAddLayout.setVisibility(View.INVISIBLE);
											}
	
											// 已选地址
											if (CheckOrderActivity.TAG.equals(invokeFrom)
													&& selectedAddress != null
													&& selectedAddress.getAddress_id().equals(
															address.getAddress_id())) {
												if (addressResponse.mAddressList.size() <= 0) {
													selectedAddress = null;
												} else {
													selectedAddress = addressResponse.mAddressList.get(0);
												}
	
												Intent intent = new Intent();
												intent.putExtra("selected_address", selectedAddress);
												setResult(RESULT_OK, intent);
											}
											adapter.notifyDataSetChanged();
										} else {
											ToastUtils.showShort(context,
													deleteResponse.getMessage());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
	
								}
							// 257: 请求失败
							} else if (taskType == 257) {
								ToastUtils.showShort(context, "删除地址失败，请重试！");
							}
						}
					}, false, null).execute(String.valueOf(address.address_id));
				} else {
					ToastUtils.showShort(context, "请检查网络！");
				}
			}
		}
	}
	
	@Override
	public void initData() {
		// Resets to the loading state. initData also runs again after a 4112 result, so it
		// re-reads the extras and builds a fresh callback each time.
		addLayout.setVisibility(View.GONE);
		addressListView.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);

		// 已选收货地址
		if (getIntent().hasExtra(EXTRA_SELECTED_ADDRESS)) {
			selectedAddress = (UserAddress) getIntent().getExtras()
					.getSerializable(EXTRA_SELECTED_ADDRESS);
		}
		// 调用来源
		if (getIntent().hasExtra(EXTRA_INVOKE_FROM)) {
			invokeFrom = getIntent().getExtras().getString(EXTRA_INVOKE_FROM);
			LogUtils.debug(TAG, invokeFrom);
		}
		//身份证信息
		if (getIntent().hasExtra(EXTRA_IS_IDCARD_NECESSARY)) {
			isIdCardNecessary = getIntent().getExtras().getBoolean(EXTRA_IS_IDCARD_NECESSARY);
		}
		listCallback = new ITaskCallBack() {
			@Override
			public void callback(int taskType, Object result) {
				if (taskType == 258) {
					if (result != null) {
						addressResponse = (ListAddressResponse) result;
						// An empty list shows the add prompt instead of the list. It returns
						// before the adapter is built, so any adapter from an earlier load is left
						// in place.
						if (addressResponse == null || addressResponse.mAddressList.size() <= 0) {
							addLayout.setVisibility(View.VISIBLE);
							addressListView.setVisibility(View.INVISIBLE);
							addressAddLayout.setVisibility(View.INVISIBLE);
							loadingLayout.setVisibility(View.GONE);
							return;
						}

						// 填充数据
						if (addressResponse != null
								&& addressResponse.mAddressList.size() > 0) {
							addLayout.setVisibility(View.GONE);
							loadingLayout.setVisibility(View.GONE);
							addressAddLayout.setVisibility(View.VISIBLE);
							addressListView.setVisibility(View.VISIBLE);
							// A new adapter is made on each successful load, wrapping the
							// response's list directly. The raw CommonAdapter type hands bindData
							// an Object, which is cast to UserAddress.
							adapter = new CommonAdapter(context,
									addressResponse.mAddressList,
									R.layout.list_item_address_manage) {
								@Override
								public void bindData(final CommonViewHolder holder,
                                                     final Object data) {
									bindItem(holder, (UserAddress) data);
								}

								public void bindItem(final CommonViewHolder holder,
                                                     final UserAddress address) {
									bindAddressItem(holder, address);
								}
							};
							addressListView.setAdapter(adapter);

							// 点击事件
							if (CheckOrderActivity.TAG
									.equals(invokeFrom)) {
								addressListView
										.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(
                                                    AdapterView<?> parent,
                                                    View view, int position, long id) {
												LogUtils.debug(TAG, "onItemClicked:" + position);
												selectedAddress = (UserAddress) adapter.getItem(position);
												adapter.notifyDataSetChanged();

												Intent intent = new Intent();
												intent.putExtra("selected_address",
														selectedAddress);
												setResult(RESULT_OK, intent);
												onBackPressed();
											}
										});
							}
						}
					}
				} else if (taskType == 257) {
					ToastUtils.showShort(context, "地址列表获取失败，请重试！");
					loadingLayout.setVisibility(View.GONE);
				}
			}
		};
		// Without a network the loading view is hidden and neither the list nor the add prompt is
		// shown.
		if (NetworkUtils.isNetworkConnected(context)) {
			new RequestAddressTask(context, listCallback).execute();
		} else {
			ToastUtils.showShort(context, "请检查网络！");
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 绑定单个地址条目及其按钮事件
	 */
	private void bindAddressItem(final CommonViewHolder holder,
								 final UserAddress address) {
		// Called by the adapter for each visible row. The click handlers capture this row's
		// address and holder, so each handler acts on the row it was bound to.
		try {
			// The selected row is found by comparing address ids, not by object identity, so a
			// freshly loaded copy of the chosen address still matches.
			if (CheckOrderActivity.TAG.equals(invokeFrom)) {
				if (selectedAddress != null
						&& selectedAddress.getAddress_id().equals
						             (address.getAddress_id())) {
					holder.findView(R.id.address_manage_rootview).setAlpha(1.0f);
				} else {
					holder.findView(R.id.address_manage_rootview)
							.setAlpha(0.6f);
				}
			}

			final TextView textView = (TextView) holder.findView(R.id.address_set_default);
			// "1" marks the default. setBounds is needed because setCompoundDrawables draws with
			// the bounds as given, and a drawable without bounds would not show.
			if ("1".equals(address.getIs_default())) {
				Drawable drawable = getResources().getDrawable(R.drawable.checkbox_checked_red);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.checkbox_uncheck_red);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(drawable, null, null, null);
			}

			holder.setText(R.id.receiver_address_info, address.getArea_info() + " " + address.getAddress());
			holder.setText(R.id.receiver_name, address.getTrue_name());
			holder.setText(R.id.receiver_phone, address.getMob_phone());
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
					dialog.setTitle("提示");
					dialog.setLeftButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					// The current flag picks the dialog: "0" offers to make this address the
					// default, any other value offers to clear it. indexOf runs at click time, so
					// the position follows any swap or delete made since binding.
					if (address.getIs_default().equals("0")) {
						dialog.setContent("确定设为默认地址吗？");
						dialog.setRightButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								setAddressDefault(addressResponse.mAddressList.indexOf(address), "1");
							}
						});
					} else {
						dialog.setContent("确定取消设置默认地址？");
						dialog.setRightButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								setAddressDefault(addressResponse.mAddressList.indexOf(address), "0");
							}
						});
					}dialog.show();
				}
			});
			holder.findView(R.id.address_delete).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
							dialog.setTitle("提示");
							dialog.setContent("确定要删除吗？");
							dialog.setLeftButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.setRightButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// The position is read from the holder at click time rather
									// than when the row was bound.
									deleteAddress(holder.getPosition());
								}
							});
							dialog.show();
						}
					}
			);
			holder.findView(R.id.address_edit).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, AddAddressActivity.class);
						// 获取省份信息
						String[] area = address.getArea_info().split(" ");
						if (area.length == 3) {
							address.setProvince(area[0].toString().trim());
							address.setCity(area[1].toString().trim());
							address.setArea(area[2].toString().trim());
						}
						if (area.length == 2) {
							address.setProvince(area[0].toString().trim());
							address.setCity(area[1].toString().trim());
						}
						intent.putExtra("extra_data_address", address);
						intent.putExtra("is_idcard_necessary", isIdCardNecessary);
						intent.putExtra("invoked_from",
								"invoke_by_address_manage_edit");
						// In picker mode code 4120 makes onActivityResult pass the edit result
						// straight back to the caller; otherwise 4112 reloads the list.
						if (CheckOrderActivity.TAG.equals(invokeFrom)) {
							intent.putExtra("is_from_check_order", true);
							AddressManageActivity.this.startActivityForResult(intent, 4120);
						} else {
							AddressManageActivity.this.startActivityForResult(intent, 4112);
						}
						AddressManageActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The top bar add button and the add prompt share one case and open the same add screen.
		switch (v.getId()) {
		case R.id.main_topbar_address_back:
			this.onBackPressed();
			break;
		case R.id.main_topbar_add_address:
		case R.id.addLinearLayout:
			Intent intent = new Intent(context,
					AddAddressActivity.class);
			intent.putExtra("invoked_from",
					"invoke_by_address_manage_add");
			intent.putExtra(EXTRA_IS_IDCARD_NECESSARY, isIdCardNecessary);
			// 4119 in picker mode forwards the new address to the caller; 4112 reloads the list
			// here.
			if (CheckOrderActivity.TAG.equals(invokeFrom)) {
				intent.putExtra("is_from_check_order", true);
				startActivityForResult(intent, 4119);
			} else {
				startActivityForResult(intent, 4112);
			}
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK are ignored, so a cancelled add or edit changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 地址新增或编辑
				case 4112:
					initData();
					break;
				// 新增地址
				case 4119:
					// 直接返回上级
				case 4120:
					// 4119 falls through to this case. The child's intent is reused unchanged as
					// this screen's result before closing.
					setResult(RESULT_OK, intent);
					onBackPressed();
					break;
			}
		}
	}
}
