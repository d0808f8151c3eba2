/*
 * Shows recommended apps fetched from the server and opens each one in an app store or a download
 * page when tapped. initCallbacks starts LoadRecommendAppsTask at once. In the background the task
 * turns the server's JSON array into RecommendApp objects inside a ListRecommendAppRes. Its result
 * code decides whether the callback fills the ListView through a CommonAdapter or shows a no-apps
 * toast. The item click handler reads the same RecommendApp objects back from that adapter.
 */
package com.norvalia.youxuan.controllers.main.me.setting;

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
import com.norvalia.youxuan.controllers.BaseActivity;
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

public class RecommendAppsActivity extends BaseActivity {

    private ListView appListView;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_recommend_apps);
    }

    @Override
    protected void initViews() {
        super.initViews();

        appListView = (ListView) findViewById(R.id.recommend_apps_listview);
        // With a non-empty package name, the store details page opens if a market app is
        // installed, or a web store page built from the package name otherwise. With no package
        // name, the app's own download URL opens.
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendApp app = (RecommendApp) parent.getAdapter()
                                                        .getItem(position);
                if (!TextUtils.isEmpty(app.getApp_pkage())) {
                    if (ExtraUtils.hasMarketApp(context)) {
                        Uri uri = Uri.parse("market://details?id=" + app.getApp_pkage());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                    else {
                        String url = "http://www.wandoujia.com/apps/" + app.getApp_pkage();
                        ExtraUtils.openExternalUrl(context, url);
                    }

                }
                else {
                    ExtraUtils.openExternalUrl(context, app.getDown_url());
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        titleText.setText(getString(R.string.recommend_app));
    }

    @Override
    public void initCallbacks() {
        // Without a network no request is made, and the list stays empty.
        if (NetworkUtils.isNetworkConnected(context)) {
            new LoadRecommendAppsTask(context, new ITaskCallBack() {
                @Override
                public void callback(int resultCode, Object result) {
                    // Only 258, meaning a non-empty array was parsed, fills the list; 259, 265 and
                    // 257 all lead to the same toast. The cast of result runs only on this path,
                    // where res is never null.
                    if (resultCode == 258) {
                        ListRecommendAppRes res = (ListRecommendAppRes) result;
                        appListView.setAdapter(new CommonAdapter(context, res.getRecommendApps(),
                            R.layout.list_item_recommend_app) {
                            @Override
                            public void bindData(CommonViewHolder viewHolder, Object item) {
                                bindRecommendApp(viewHolder, (RecommendApp) item);
                            }

                            public void bindRecommendApp(CommonViewHolder viewHolder, RecommendApp item) {
                                viewHolder.setText(R.id.recommend_app_name, item.getApp_name());
                                viewHolder.setText(R.id.recommend_app_desc, item.getApp_remark());
                                viewHolder.loadImageWithPresetB(R.id.recommend_app_image, item.getApp_picture());
                            }
                        });
                    }
                    else {
                        ToastUtils.showShort(context, "暂无推荐应用");
                    }
                }
            }, true, getString(R.string.app_loading)).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
        else {
            ToastUtils.showShort(context, getString(R.string.app_check_network));
        }
    }

    /**
     * Carries the server code and message plus the parsed list; recommendApps stays null unless
     * the array was parsed.
     */
    private class ListRecommendAppRes extends BaseResponse {
        private static final long serialVersionUID = 4775250391317213928L;
        public List<RecommendApp> recommendApps;

        public List<RecommendApp> getRecommendApps() {
            return recommendApps;
        }

        public void setRecommendApps(List<RecommendApp> recommendApps) {
            this.recommendApps = recommendApps;
        }
    }

    private class LoadRecommendAppsTask extends BaseTask<Void, Void, Object> {

        public LoadRecommendAppsTask(Context context, ITaskCallBack callBack, boolean showDialog, String msg) {
            super(context, callBack, showDialog, msg);
        }

        @Override
        protected Object doInBackground(Void... params) {
            return requestRecommendApps(params);
        }

        /**
         * Sets the result code: 258 when the code is 0 and data is present, 265 when the code is 0
         * but data is empty, 259 for any non-zero code, and 257 when anything throws. For example,
         * code 0 with data holding a two-object array gives a two-item list and 258.
         */
        protected ListRecommendAppRes requestRecommendApps(Void... params) {
            ListRecommendAppRes res = null;
            try {
                BaseResponse response = NetworkInterface.getInstance(mContext)
                                                        .getAppStoreTemplate();
                res = new ListRecommendAppRes();
                res.setCode(response.getCode());
                res.setMessage(response.getMessage());
                if (response.getCode() == 0) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        List<RecommendApp> recommendApps = new ArrayList<RecommendApp>();
                        JSONArray array = new JSONArray(response.getData());
                        for (int i = 0; i < array.length(); i++) {
                            // optJSONObject returns null for an element that is not an object, and
                            // the toString call then throws, so one such element sends the whole
                            // load to the 257 path.
                            RecommendApp recommendApp = JsonMapperUtils.fromJson(array.optJSONObject(i)
                                                                                      .toString(),
                                RecommendApp.class);
                            recommendApps.add(recommendApp);
                        }
                        res.setRecommendApps(recommendApps);
                        resultCode = 258;
                    }
                    else {
                        resultCode = 265;
                    }
                }
                else {
                    resultCode = 259;
                }
            }
            catch (Exception e) {
                // If getAppStoreTemplate itself throws, res is still null and null is returned. A
                // later exception returns res with its code and message but no list.
                resultCode = 257;
                e.printStackTrace();
            }
            return res;
        }
    }
}
