/*
 * Lists recommended apps and sends the user on to get the one they tap. When the network is up,
 * initData runs LoadRecommendAppsTask, which fetches the list, parses its JSON array into
 * RecommendApp objects held by a ListRecommendAppRes and sets a result code. The anonymous
 * callback binds the list to the ListView on 258 and shows a toast for any other code. The click
 * handler reads the tapped RecommendApp back from the adapter.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.RecommendApp;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * 推荐应用列表
 *
 */
public class RecommendAppsActivity extends BaseActivity {

	private ListView appListView;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_recommend_apps);
	}

	@Override
	protected void initViews() {
		super.initViews();
		appListView = (ListView) findViewById(R.id.recommend_apps_listview);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecommendApp app = (RecommendApp) parent.getAdapter().getItem(position);
				// There are three routes. A package name with an installed market app opens the
				// market details page. A package name without one opens a web download page built
				// from the package name. No package name falls back to the app's own download URL.
				if (!TextUtils.isEmpty(app.getApp_pkage())) {//有包名
					if (ExtraUtils.hasMarketApp(context)) {//有应用市场客户端
						Uri uri = Uri.parse("market://details?id=" + app.getApp_pkage());
						Intent goWandouJia = new Intent(Intent.ACTION_VIEW, uri);
						goWandouJia.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(goWandouJia);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}else {//没有应用市场客户端,打开豌豆荚网页下载
						String downUrl = "http://www.wandoujia.com/apps/" + app.getApp_pkage();
						ExtraUtils.openDownloadUrl(context, downUrl);
					}
				}else {//使用下载链接
					ExtraUtils.openDownloadUrl(context, app.getDown_url());
				}
			}
		});
	}

	@Override
	protected void initTitle() {
		titleText.setText(getString(R.string.recommend_app));
	}

	@Override
	public void initData() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			new LoadRecommendAppsTask(context, new ITaskCallBack() {
				
				@Override
				public void onPayResultCallback(int what, Object obj) {
					switch (what) {
						case 258:
							ListRecommendAppRes response = (ListRecommendAppRes) obj;
							appListView.setAdapter(new CommonAdapter(context, response.getRecommendApps(), R.layout.list_item_recommend_app) {
								
								@Override
								public void bindData(CommonViewHolder holder, Object o) {
									bindAppItem(holder, (RecommendApp) o);
								}
								
								public void bindAppItem(CommonViewHolder holder, RecommendApp app) {
									holder.setText(R.id.recommend_app_name, app.getApp_name());
									holder.setText(R.id.recommend_app_desc, app.getApp_remark());
									holder.setImageUrl(R.id.recommend_app_image, app.getApp_picture());
								}
							});
							break;
						default:
							// Reached for every code other than 258, including 265 for empty data,
							// 259 for a non-zero server code and 257 for an exception.
							ToastUtils.show(context, "暂无推荐应用");
							break;
					}
				}
			}, true, getString(R.string.app_loading)).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
		}else {
			ToastUtils.show(context, getString(R.string.app_check_network));
		}
	}

	/**
	 * 请求推荐应用列表请求任务任务
	 *
	 */
	private class LoadRecommendAppsTask extends BaseTask {

		public LoadRecommendAppsTask(Context context, ITaskCallBack callBack,
				boolean showDialog, String msg) {
			super(context, callBack, showDialog, msg);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestRecommendApps((Void[]) params);
		}
		
		protected ListRecommendAppRes requestRecommendApps(Void...params) {
			ListRecommendAppRes result = null;
			try {
				// If this call throws, result is still null, so the callback receives 257 with a
				// null object.
				BaseResponse res = NetworkInterface.getInstance(context).getRecommendApps();
				result = new ListRecommendAppRes();
				result.setCode(res.getCode());
				result.setMessage(res.getMessage());
				// Server code 0 with non-empty data gives 258, code 0 with empty data gives 265,
				// and any other server code gives 259. The code and message are copied first so
				// they are present in every outcome except a thrown call.
				if (res.getCode() == 0) {
					if (!TextUtils.isEmpty(res.getData())) {
						List<RecommendApp> list = new ArrayList<RecommendApp>();
						JSONArray array = new JSONArray(res.getData());
						for (int i = 0; i < array.length(); i++) {
							// Each element is mapped separately, so data of two JSON objects gives
							// a two-entry list in array order. If an element is not an object,
							// optJSONObject returns null, toString throws, and the code becomes
							// 257 even though result is already set.
							RecommendApp app = JsonMapperUtils.fromJson(array.optJSONObject(i).toString(), RecommendApp.class);
							list.add(app);
						}
						result.setRecommendApps(list);
						resultCode = 258;
					} else {
						resultCode = 265;
					}
				} else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
			return result;
		}
	}
	
	/**
	 * 自定义对象用与封装推荐App列表接口返回值
	 *
	 */
	private class ListRecommendAppRes extends BaseResponse{

		private static final long serialVersionUID = 4775250391317213928L;
		/** 推荐应用列表数据 */
		public List<RecommendApp> recommendApps;
		
		/**
		 * Stays null for every outcome except 258, because it is set only after the whole array is
		 * parsed.
		 */
		public List<RecommendApp> getRecommendApps() {
			return recommendApps;
		}
		
		public void setRecommendApps(List<RecommendApp> recommendApps) {
			this.recommendApps = recommendApps;
		}
	}

}
