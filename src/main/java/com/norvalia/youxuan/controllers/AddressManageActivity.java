/*
 * Lists the user's saved receiver addresses fetched by RequestAddressTask, lets a row be swiped
 * and confirmed for deletion through DelAddressTask, and opens AddAddressActivity to add or edit
 * one. findViews wires the clicks and the swipe menu. initData relies on those views: it reads the
 * intent extras, shows the loading layout and starts the fetch, and its callback builds the
 * adapter whose rows bindAddressItem draws. When invokeFrom equals
 * CreateOrderChecklistActivity.TAG the screen works as a picker: tapping a row, or a successful
 * add or edit started from here, hands the result back with RESULT_OK and closes. A successful
 * delete, or any other RESULT_OK result, reloads the list by calling initData again.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.db.SQLiteHelper;
import com.norvalia.youxuan.models.HTArea;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.ListAddressResponse;
import com.norvalia.youxuan.tasks.DelAddressTask;
import com.norvalia.youxuan.tasks.RequestAddressTask;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.List;

public class AddressManageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read by initData. INVOKE_FROM holds the caller's tag, and
	 * EXTRA_SELECTED_ADDRESS holds a serialized UserAddress to mark with a tick. A picked address
	 * goes back under a different key, "selected_address".
	 */
	public final static String INVOKE_FROM = "invoke_from";
	public final static String EXTRA_SELECTED_ADDRESS = "extra_selected_address";

	public static final String TAG = AddressManageActivity.class
			.getSimpleName();

	/**
	 * Rebuilt on every initData call and handed to RequestAddressTask.
	 */
	private ITaskCallBack listCallback;

	private SwipeMenuListView listView;
	private LinearLayout loadingLayout;
	private LinearLayout addLayout;
	private RelativeLayout noResultLayout;
	private LinearLayout backLayout;
	private LinearLayout addAddressLayout;
	private TextView titleView;

	/**
	 * Holds the last delete response, kept for its code and message.
	 */
	private BaseResponse response;
	/**
	 * Holds the last list response; its mAddressList backs the adapter directly, without a copy
	 * made here.
	 */
	private ListAddressResponse listResponse;
	private CommonAdapter<UserAddress> adapter;

	/**
	 * Caller tag from INVOKE_FROM, only compared with CreateOrderChecklistActivity.TAG to choose
	 * picker behaviour and request codes; it stays null when the extra is absent.
	 */
	private String invokeFrom;

	/**
	 * 选中的收货地址
	 */
	private UserAddress selectedAddress;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_address_manage);
	}

	@Override
	protected void findViews() {
		addLayout = (LinearLayout) findViewById(R.id.addLinearLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.address_manage_loading);
		noResultLayout = (RelativeLayout) findViewById(R.id.address_manage_no_result);
		listView = (SwipeMenuListView) findViewById(R.id.address_manage_listview);
		titleView = (TextView)findViewById(R.id.main_topbar_title_address);
		backLayout = (LinearLayout)findViewById(R.id.main_topbar_address_back);
		addAddressLayout = (LinearLayout)findViewById(R.id.main_topbar_add_address);
		backLayout.setOnClickListener(this);
		addAddressLayout.setOnClickListener(this);
		
		addLayout.setOnClickListener(this);

		// The creator adds exactly one menu item, so index 0 in the click listener below is that
		// delete item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(
						mContext);
				item.b(new ColorDrawable(Color.rgb(249, 63, 37)));
				item.g(DimenUtils.dp2px(mContext, 100.0F));
				item.e(R.drawable.ic_delete);
				menu.a(item);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
							 int index) {
				// Only index 0 is handled, and deletion waits for the confirm button of the
				// two-button dialog. position is final so that the later button click can still
				// use it.
				switch (index) {
				case 0:
					final CustomPopDialog dialog = new CustomPopDialog(mContext,
							2);
					dialog.setTitle("提示");
					dialog.setContent("确定要删除吗？");
					dialog.setLeftButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
					dialog.setRightButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							deleteAddress(position);
						}
					});
					dialog.show();
					break;
				}
				return false;
			}

		});
	}

	/**
	 * Maps the list position to its UserAddress through the adapter and sends that address_id, as
	 * a string, to DelAddressTask. It does nothing when no list has been loaded yet or the item is
	 * null, and it only shows a toast when there is no network.
	 */
	private void deleteAddress(int position) {
		if (adapter == null)
			return;
		final UserAddress address = adapter
				.getItem(position);
		if (address != null) {
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				
				new DelAddressTask(mContext, new ITaskCallBack() {

					@Override
					public void onTaskFinished(int callbackType,
							Object response) {
						// The 258 branch carries a BaseResponse. A code of 0 shows the server
						// message and calls initData, which re-fetches the whole list instead of
						// removing the row locally. A non-zero code only shows the message, and
						// 257 shows a retry toast.
						if (callbackType == 258) {
							if (response != null) {
								// Any exception from the cast or the getters is printed and
								// swallowed, leaving the list as it was.
								try {
									AddressManageActivity.this.response = (BaseResponse) response;
									if (AddressManageActivity.this.response.getCode() == 0) {
										ToastUtils.show(mContext, AddressManageActivity.this.response.getMessage());
										
										initData();
										
									} else {
										ToastUtils.show(mContext, AddressManageActivity.this.response.getMessage());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						} else if (callbackType == 257) {
							ToastUtils.show(mContext, "删除地址失败，请重试！");
						}
					}
				}, false, null).execute(String.valueOf(address
						.address_id));
			} else {
				ToastUtils.show(mContext, "请检查网络！");
			}

		}
	}

	@Override
	protected void initViews() {
		titleView.setText(getString(R.string.youxuan_addressee));
	}

	@Override
	public void initData() {
		// Hides the list and the empty view and shows the loading layout until the callback, or
		// the no-network branch, changes them.
		noResultLayout.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(LinearLayout.VISIBLE);
		
		// The extras are re-read on every call, so a reload after a delete or an edit keeps the
		// same selected address and caller tag.
		if (getIntent().hasExtra(EXTRA_SELECTED_ADDRESS)) {
			selectedAddress = (UserAddress) getIntent().getExtras()
					.getSerializable(EXTRA_SELECTED_ADDRESS);
		}
		if (getIntent().hasExtra(INVOKE_FROM)) {
			invokeFrom = getIntent().getExtras().getString(INVOKE_FROM);
			LogUtils.debug(TAG, invokeFrom);
		}
		listCallback = new ITaskCallBack() {

			@Override
			public void onTaskFinished(int callbackType, Object response) {
				// With callback type 258 and a response, an empty address list shows the empty
				// view and hides the top-bar add button. A non-empty list shows the list and
				// builds a fresh adapter over mAddressList each time.
				if (callbackType == 258) {
					if (response != null) {
						listResponse = (ListAddressResponse) response;
						if (listResponse == null
								|| listResponse.mAddressList.size() <= 0) {
							noResultLayout.setVisibility(RelativeLayout.VISIBLE);
							listView.setVisibility(View.INVISIBLE);
							addAddressLayout.setVisibility(LinearLayout.INVISIBLE);
							loadingLayout.setVisibility(LinearLayout.GONE);
							return;
						}

						if (listResponse != null
								&& listResponse.mAddressList.size() > 0) {
							noResultLayout.setVisibility(View.GONE);
							loadingLayout.setVisibility(LinearLayout.GONE);
							listView.setVisibility(View.VISIBLE);
							addAddressLayout.setVisibility(LinearLayout.VISIBLE);
							
							// bindData casts each item and forwards it to the activity's
							// bindAddressItem, which holds the row logic.
							adapter = new CommonAdapter<UserAddress>(
									mContext,
									listResponse.mAddressList,
									R.layout.list_item_address_manage) {
								@Override
								public void bindData(CommonViewHolder holder, Object item) {
									bindAddressItem(holder,(UserAddress)item);
								}

								public void bindAddressItem(CommonViewHolder holder,
										final UserAddress address) {
									AddressManageActivity.this.bindAddressItem(holder,address);
								}
							};
							listView.setAdapter(adapter);

							// 在地址选择模式下，加入对列表点击事件的处理
							if (CreateOrderChecklistActivity.TAG.equals(invokeFrom)) {
								// The tapped row goes back as adapter.getItem(position) under
								// "selected_address". setResult runs before onBackPressed so the
								// caller receives it.
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										LogUtils.debug(TAG, "onItemClicked:"+position);
										Intent returnAddressIntent = new Intent();
										returnAddressIntent.putExtra(
												"selected_address",
												adapter.getItem(position));
										setResult(RESULT_OK,
												returnAddressIntent);
										onBackPressed();
									}
								});
							}

						}
					}
				} else if (callbackType == 257) {
					// On failure the spinner is hidden, but the list and the empty view stay
					// invisible.
					ToastUtils.show(mContext, "地址列表获取失败，请重试！");
					loadingLayout.setVisibility(LinearLayout.GONE);
				}
			}
		};

		// Without a network the fetch is skipped, so the callback never runs and the screen shows
		// only the toast.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			new RequestAddressTask(mContext, listCallback).execute();
		} else {
			ToastUtils.show(mContext, "请检查网络！");
			loadingLayout.setVisibility(LinearLayout.INVISIBLE);
		}
	}
	
	/**
	 * Draws one row: a tick when its address_id equals selectedAddress's, the receiver name and
	 * phone, and the address line; it also attaches the edit handler. Any exception during binding
	 * is printed, and the row is left partly filled.
	 */
	private void bindAddressItem(CommonViewHolder holder,
			final UserAddress address){
		try {
			if (selectedAddress != null
					&& selectedAddress.getAddress_id().equals(
							address.getAddress_id()))
				holder.setVisible(R.id.receiver_address_selected,
						true);
			else
				holder.setVisible(R.id.receiver_address_selected,
						false);

			// An is_default of "1" marks the default address. Two spaces are prepended and an
			// ImageSpan covers index 0, so the tag icon replaces the first space and the second
			// space separates it from the text. For example, area "A" and address "B" give "  A B"
			// with the icon at index 0.
			if ("1".equals(address.getIs_default())) {
				ImageSpan imageSpan = new ImageSpan(
						AddressManageActivity.this, R.drawable.icon_address_default_tag);
				SpannableString spannableString = new SpannableString(
						"  " + address.getArea_info() + " "
								+ address.getAddress());
				spannableString.setSpan(imageSpan, 0, 1,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.setText(R.id.receiver_address_info,spannableString);
			} else {
				holder.setText(
						R.id.receiver_address_info,
						address.getArea_info() + " "
						+ address.getAddress());
			}

			holder.setText(R.id.receiver_name,address.getTrue_name());
			holder.setText(R.id.receiver_phone,address.getMob_phone());

			// The edit handler resolves display names from the local area tables before launching
			// AddAddressActivity. It writes them into the same UserAddress object that the
			// adapter's list holds.
			holder.getView(R.id.receiver_address_edte_imageview).setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent editIntent = new Intent(mContext, AddAddressActivity.class);
					// 根据id查询数据库里的city/province/area
					List<HTArea> arrayCity = SQLiteHelper.getInstance().queryAreaById(
							address.getCity_id());
					// The province is looked up by the city's parent id. It stays null, and the
					// province step is skipped, when the city lookup finds nothing or the parent
					// id is empty.
					String provinceId = null;
					if (arrayCity.size() > 0) {
						address.setCity(arrayCity.get(0).getArea_name());
						provinceId = arrayCity.get(0).getArea_parent_id();
					} else { // 无法根据ID查到城市信息，异常
						ToastUtils.show(
								mContext,
								"城市数据异常，请重新选择！");
						// A failed lookup still launches the editor; the "data_error" extra marks
						// that some names could not be resolved.
						editIntent.putExtra("data_error", "data_error");
					}
					if (provinceId != null && !provinceId.equals("")) {
						List<HTArea> arrayProvince = SQLiteHelper.getInstance().queryProvinceById(provinceId);
						if (arrayProvince.size() > 0) {
							address.setProvince(arrayProvince.get(0).getArea_name());
						} else { // 无法根据ID查到省份信息，异常
							ToastUtils.show(
									mContext,
									"省份数据异常，请重新选择！");
							editIntent.putExtra("data_error", "data_error");
						}
					}

					// An area_id of "0" skips the area lookup, which leaves area unset without
					// flagging an error.
					if (!address.getArea_id().equals("0")) {
						List<HTArea> arrayArea = SQLiteHelper.getInstance().queryAreaById(
								address.getArea_id());
						if (arrayArea.size() > 0) {
							address.setArea(arrayArea.get(0).getArea_name());
						} else { // 无法根据ID查到详细地区信息，异常
							ToastUtils.show(
									mContext,
									"地区数据异常，请重新选择！");
							editIntent.putExtra("data_error", "data_error");
						}
					}

					editIntent.putExtra("extra_data_address", address);
					// The request code depends on the caller: 4120 when picking for the order
					// checklist, 4112 otherwise. onActivityResult branches on these values.
					if (CreateOrderChecklistActivity.TAG.equals(invokeFrom)) {
						editIntent.putExtra("invoked_from", "invoke_by_checklist_redirect_edit");
						startActivityForResult(editIntent, 4120);
					} else {
						editIntent.putExtra("invoked_from", "invoke_by_address_manage_edit");
						startActivityForResult(editIntent, 4112);
					}
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Both add buttons share one path. From the checklist they use 4119, so the new address is
		// passed straight back; otherwise they use 4112, so the list reloads.
		switch (v.getId()) {
		case R.id.addLinearLayout:
		case R.id.main_topbar_add_address:
			Intent addIntent = new Intent(mContext, AddAddressActivity.class);
			if (CreateOrderChecklistActivity.TAG.equals(invokeFrom)) {
				addIntent.putExtra("invoked_from", "invoke_by_checklist_redirect_add");
				startActivityForResult(addIntent, 4119);
			} else {
				addIntent.putExtra("invoked_from", "invoke_by_address_manage_add");
				startActivityForResult(addIntent, 4112);
			}
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.main_topbar_address_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Codes 4120 and 4119 forward the child's data
		// unchanged to this screen's caller and close the screen; any other code, such as 4112,
		// re-runs initData to refresh the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 4120:
				case 4119:
					setResult(RESULT_OK, data);
					onBackPressed();
					break;

				default:
					initData();
			}
		}
	}
}
