/*
 * Implements the home data operations against the network. Each public method follows the same
 * sequence: tell a non-null listener it has started, stop with onNetworkLost if there is no
 * connection, and otherwise start an asynchronous request. Check-in goes through a Volley Gson
 * request on the instance's own request queue. Channels and the gift entry run as background tasks
 * whose integer result flags are mapped to listener calls. A null listener is allowed everywhere;
 * the work still runs, but nothing is reported.
 */
package com.norvalia.youxuan.controllers.main.home;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.integration.CheckInRes;
import com.norvalia.youxuan.models.integration.CheckInResource;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.net.volley.VolleyReqFactory;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.HomeChannelsResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.LoadHomeChannelsTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 首页数据处理实现
 */
public class HomeDataProcessorImpl implements HomeDataProcessor {
    private final String logTag = HomeDataProcessorImpl.class.getSimpleName();

    private Context context;
    /**
     * Created once per instance in the constructor and shared by all check-in requests from this
     * processor.
     */
    private RequestQueue requestQueue;

    HomeDataProcessorImpl(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public void checkIn(final CheckInListener listener) {
        // Every callback below checks this captured flag, so passing null runs the request without
        // notifying anyone.
        final boolean isListenerSet = (listener != null);
        if (isListenerSet) listener.onStart();
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (isListenerSet) listener.onNetworkLost();
        } else {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("act", "hs_member");
            paramsMap.put("op", "signin");
            // The first argument carries the current login state into the request factory, and the
            // map selects the sign-in action. Volley delivers both listeners after the request
            // completes, not during this call.
            requestQueue.add(VolleyReqFactory.getInstance().createGsonRequest(
                    UserLoginUtils.isLogin(), CheckInRes.class, paramsMap,
                    new Response.Listener<CheckInRes>() {
                        @Override
                        public void onResponse(CheckInRes checkInRes) {
                            // Only code 0 counts as success; any other code forwards the server's
                            // message to onError unchanged.
                            if (checkInRes.getCode() == 0) {
                                CheckInResource resource = checkInRes.getData();
                                if (isListenerSet) {
                                    // The reported count is one less than the server value; for
                                    // example, a checkin_num of 5 reaches the listener as 4.
                                    listener.onSuccess(
                                            resource.getCheckin_num() - 1,
                                            resource.getFixtip_times(),
                                            resource.getCheckin_score());
                                }
                            } else {
                                if (isListenerSet) listener.onError(checkInRes.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The Volley error is only logged, and the listener always receives
                            // the same fixed failure text.
                            LogUtils.error(logTag, volleyError.getMessage(), volleyError);
                            if (isListenerSet) listener.onError("签到失败");
                        }
                    }));
        }
    }

    @Override
    public void loadChannels(final OnLoadListener listener) {
        final boolean isListenerSet = (listener != null);
        if (isListenerSet) listener.onStart();
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (isListenerSet) listener.onNetworkLost();
        } else {
            // The callback turns the task's result flag into one listener call. Any flag other
            // than the four handled here, including the 257 set on exceptions, falls through to
            // the generic failure message.
            LoadHomeChannelsTask loadHomeChannelsTask = new LoadHomeChannelsTask(context, new ITaskCallBack() {
                @Override
                public void callback(int resultFlag, Object object) {
                    // 258: 成功, 259: 接口返回错误, 263: 数据解析失败, 265: 无数据
                    if (resultFlag == 258) {
                        HomeChannelsResponse channelsResponse = (HomeChannelsResponse) object;
                        if (isListenerSet) {
                            listener.onChannelsLoaded(channelsResponse.getHomeChannels());
                        }
                    } else if (resultFlag == 259) {
                        // For flag 259 the object is read as a plain BaseResponse so that the
                        // server's own message can be shown.
                        BaseResponse baseResponse = (BaseResponse) object;
                        if (isListenerSet) {
                            listener.onError(baseResponse.getMessage());
                        }
                    } else if (resultFlag == 263) {
                        if (isListenerSet) {
                            listener.onError("频道数据解析失败");
                        }
                    } else if (resultFlag == 265) {
                        if (isListenerSet) listener.onError("暂无频道数据");
                    } else {
                        if (isListenerSet) {
                            listener.onError("频道数据加载失败");
                        }
                    }
                }
            });
            // Every call creates a fresh cached thread pool, so repeated loads do not queue behind
            // one another.
            loadHomeChannelsTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    @Override
    public void obtainNewsGift(final OnObtainNewsGiftListener listener) {
        final boolean isListenerSet = (listener != null);
        if (isListenerSet) listener.onStart();
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (isListenerSet) listener.onNetworkLost();
        } else {
            ObtainNewsGiftTask newsGiftTask = new ObtainNewsGiftTask(context, new ITaskCallBack() {
                @Override
                public void callback(int resultFlag, Object object) {
                    // Flags 258 and 259 are the values that ObtainNewsGiftTask.fetchNewsGift
                    // assigns to resultCode; everything else, including its 257, goes to the final
                    // branch.
                    if (resultFlag == 258) {
                        BaseResponse response = (BaseResponse) object;
                        if (isListenerSet) {
                            listener.onSuccess(response);
                        }
                    } else if (resultFlag == 259) {
                        BaseResponse response = (BaseResponse) object;
                        if (isListenerSet) {
                            listener.onError(response.getMessage());
                        }
                    } else {
                        if (isListenerSet) listener.onError("新人专享入口数据加载失败");
                    }
                }
            });
            // As with channels, each call runs the task on a newly created cached thread pool.
            newsGiftTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Background task that fetches the gift-home response and records its outcome in the inherited
     * resultCode. The object it returns is the response itself, or null on failure.
     */
    private class ObtainNewsGiftTask extends BaseTask<Void, Void, Object> {

        public ObtainNewsGiftTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        /**
         * Sets resultCode to 258 for code 0, 259 for any other code, and 257 if the call throws.
         * In the 257 case the returned value stays null.
         */
        protected BaseResponse fetchNewsGift(Void... params) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(mContext).getGiftHome();
                if (response.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                // 请求异常
                resultCode = 257;
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Runs off the main thread and returns the fetched response as the task result.
            return fetchNewsGift(params);
        }
    }
}
