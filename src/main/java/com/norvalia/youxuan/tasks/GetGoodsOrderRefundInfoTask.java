/*
 * Loads refund information for an order and a refund request, taking the two identifiers as
 * params[0] and params[1], and maps the returned JSON into a GoodsOrderRefundInfo wrapped in a
 * GoodsOrderRefundInfoResponse. loadRefundInfo keeps the raw network reply in lastResponse and
 * copies its code and message. It then parses goods_list, buttons and express into lists on the
 * info object. Unlike the order detail task, it parses the data without checking the response
 * code, and onPostExecute is inherited, so the result goes to BaseTask as returned.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.Express;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderOPBtn;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderRefundInfo;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.GoodsOrderRefundInfoResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取退款信息的Task
 */
public class GetGoodsOrderRefundInfoTask extends BaseTask<String, Void, Object>{
	
	/**
	 * Raw reply of the latest refundOperation call; assigned on the background thread and read
	 * only inside loadRefundInfo.
	 */
	private BaseResponse lastResponse;
	
	public GetGoodsOrderRefundInfoTask(Context context, ITaskCallBack callBack, boolean isByUser, String msg) {
		super(context, callBack, isByUser, msg);
	}

	public GetGoodsOrderRefundInfoTask(Context context, ITaskCallBack callBack) {
		super(context, callBack);
	}

	public GetGoodsOrderRefundInfoTask(Context context) {
	    super(context);
	}
	
	/**
	 * 加载退款信息
	 * @param params														传递的参数{String[]  typeSn,订单编号和退款申请编号}
	 * @return  GoodsOrderRefundInfoResponse 	返回结果集 
	 */
	protected GoodsOrderRefundInfoResponse loadRefundInfo(String... params){
				// Null only if the network call or its arguments fail before the container is
				// built; after that, a failure returns a container with code and message but no
				// refund info.
				GoodsOrderRefundInfoResponse response=null;
				try {
					 //使用BaseResponse接收响应
		                lastResponse= NetworkInterface.getInstance(mContext).refundOperation(params[0],params[1]);
		                //定制数据传递容器
		                response=new GoodsOrderRefundInfoResponse();
		                //拷贝基本数据
		                response.setCode(lastResponse.getCode());
		                response.setMessage(lastResponse.getMessage());
		              
		                //设置响应成功后的集合对象
		                GoodsOrderRefundInfo info;
		                // Mapping runs whatever the response code is, so an error reply is told
		                // apart only by the copied code, or by an exception when its data is not a
		                // JSON object.
		                info = JsonMapperUtils.fromJson(lastResponse.getData(), GoodsOrderRefundInfo.class);
		                JSONObject jsonObject = new JSONObject(lastResponse.getData());
		                // 商品列表
		                JSONArray jsonArrayGoodsList = jsonObject.optJSONArray("goods_list");
		                // Each of the three lists is set only when its array is present and
		                // non-empty; otherwise the matching setter is not called.
		                if (jsonArrayGoodsList != null && jsonArrayGoodsList.length() > 0) {
		                    List<GoodsInOrder> goodsInOrders = new ArrayList<>();
		                    for (int i = 0; i < jsonArrayGoodsList.length(); i++) {
		                        goodsInOrders.add(JsonMapperUtils.fromJson(jsonArrayGoodsList.optJSONObject(i).toString(), GoodsInOrder.class));
		                    }
		                    info.setmOrderGoods(goodsInOrders);
		                }
						// 操作按钮
						JSONArray buttonsJsonArray = jsonObject.optJSONArray("buttons");
						if (buttonsJsonArray != null && buttonsJsonArray.length() > 0) {
							List<GoodsOrderOPBtn> operationBtns = new ArrayList<>();
							for (int i = 0; i < buttonsJsonArray.length(); i++) {	
								JSONObject tempJsonObject = buttonsJsonArray.optJSONObject(i);
								operationBtns.add(JsonMapperUtils.fromJson(tempJsonObject.toString(),
										GoodsOrderOPBtn.class));
							}
							info.setmOperationBtns(operationBtns);
						}
                    // 物流信息
                    JSONArray jsonArrayExpresses = jsonObject.optJSONArray("express");
                    if (jsonArrayExpresses != null && jsonArrayExpresses.length() > 0) {
                        List<Express> expressList = new ArrayList<>();
                        for (int i = 0; i < jsonArrayExpresses.length(); i++) {
                            expressList.add(JsonMapperUtils.fromJson(jsonArrayExpresses.optJSONObject(i).toString(), Express.class));
                        }
                        info.setmRefundExpresses(expressList);
                    }
					//设置响应成功的数据集合
					response.setGoodsOrderRefundInfo(info);
					//设置结果码
	                resultCode=258;
				} catch (Exception e) {
					// Thrown errors, including fewer than two params, give resultCode 257; the
					// exception is swallowed without logging.
					resultCode=257;
				}
				return response;
	}
		
	@Override
	protected Object doInBackground(String... params) {
		return loadRefundInfo(params);
	}
		

}
