/*
 * Fetches one goods order's detail for the order number in params[0] on a background thread and
 * turns its JSON into two parallel holders: a GoodsOrderInfo with the plain goods list and a
 * GoodsOrderPackageInfo with up to three packages. doInBackground calls loadGoodsOrderInfo, which
 * copies code, message and raw data into a GoodsOrderInfoResponse. Only when the code is 0 does it
 * add the share button, goods with their spec strings, packages and operation buttons, then attach
 * both holders. The method also sets the inherited resultCode, and onPostExecute casts the result
 * and passes it through deliverResult to BaseTask's onPostExecute.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrder;
import com.norvalia.youxuan.models.goodsorder.GoodsInOrderDetail;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderInfo;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderOPBtn;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderPackage;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderPackageInfo;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderShareBtn;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.GoodsOrderInfoResponse;
import com.norvalia.youxuan.utils.JsonMapperUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商品订单详情信息Task
 */
public class GetGoodsOrderInfoTask extends BaseTask<String, Void, Object>{

	public static final String LOG_TAG = GetGoodsOrderInfoTask.class.getSimpleName();
	
	
	public GetGoodsOrderInfoTask(Context context, ITaskCallBack callBack, boolean isByUser, String msg) {
		super(context, callBack, isByUser, msg);
	}

	
	/**
	 * 加载商品订单详情
	 * @param params														传递的参数{String[]  orderSn}
	 * @return  GoodsOrderInfoResponse 	返回结果集 
	 */
	protected GoodsOrderInfoResponse loadGoodsOrderInfo(String... params){
		// Stays null only if the network call throws; once the container is built it is returned
		// even when later parsing fails, still carrying the copied code, message and data.
		GoodsOrderInfoResponse infoResponse=null;
		try {
			//使用BaseResponse接收响应
			BaseResponse response =  NetworkInterface.getInstance(mContext).getOrderDetail(params[0]);
			//定制数据传递容器
			infoResponse = new GoodsOrderInfoResponse();
			//拷贝基本数据
			infoResponse.setCode(response.getCode());
			infoResponse.setMessage(response.getMessage());
			infoResponse.setData(response.getData());
			//如果响应成功
			if (infoResponse.getCode()==0) {
				// 构造订单实体
				GoodsOrderInfo goodsOrderInfo = JsonMapperUtils.fromJson(infoResponse.getData(), GoodsOrderInfo.class);
				// The same data string is mapped twice, once per holder type, so each holder fills
				// its own fields from the top level object; the nested lists below are added by
				// hand.
				GoodsOrderPackageInfo goodsOrderInfoPackageInfo = JsonMapperUtils.fromJson(infoResponse.getData(), GoodsOrderPackageInfo.class);
				// 下面开始解析订单内的商品数据
				JSONObject jsonObject = new JSONObject(infoResponse.getData());
				//分别设置分享红包的按钮
				if (jsonObject.has("hy_share")) {
					JSONObject jsonObjectShared = jsonObject.optJSONObject("hy_share");
					if (jsonObjectShared!=null) {
						// Each holder gets its own GoodsOrderShareBtn instance, because the button
						// JSON is deserialised separately for each setter.
						goodsOrderInfo.setmShareLuckyMoneyBtn(JsonMapperUtils.fromJson(jsonObjectShared.toString(), GoodsOrderShareBtn.class));
						goodsOrderInfoPackageInfo.setmShareLuckyMoneyBtn(JsonMapperUtils.fromJson(jsonObjectShared.toString(), GoodsOrderShareBtn.class));
					}
				}
				//解析并设置goods_list数据
				JSONArray goodsArray = jsonObject.optJSONArray("goods_list");
				if (goodsArray!=null&&goodsArray.length()>0) {
					// Only built when goods_list has at least one entry; an empty or missing array
					// leaves the order's goods list unset rather than empty.
					List<GoodsInOrderDetail> goodsDetailsArray = new ArrayList<>();
					for(int i=0;i<goodsArray.length();i++){
						JSONObject tempJsonObject = goodsArray.optJSONObject(i);
						GoodsInOrderDetail goodsDetails = new GoodsInOrderDetail();
						goodsDetails.setGoodsInOrder(JsonMapperUtils.fromJson(goodsArray.optJSONObject(i).toString(), GoodsInOrder.class));
						// 商品的规格
						if (tempJsonObject.has("goods_spec")) {
							JSONArray goods_specJsonArray = tempJsonObject.optJSONArray("goods_spec");
							// Spec values are copied as strings in array order; a missing or empty
							// goods_spec array leaves the spec list unset.
							if (goods_specJsonArray != null && goods_specJsonArray.length() > 0) {
								List<String> goods_sepc = new ArrayList<String>();
								for (int j = 0; j < goods_specJsonArray.length(); j++) {
									goods_sepc.add(goods_specJsonArray.getString(j));
								}
								goodsDetails.setGoods_sepc(goods_sepc);
							}
						}
						//加入集合
						goodsDetailsArray.add(goodsDetails);
					}
					//添加商品集合
					goodsOrderInfo.setmOrderGoods(goodsDetailsArray);
				}

				//开始组装套装商品
				//若存在套装列表，则开始轮训设置
				JSONArray packageArray= jsonObject.optJSONArray("package_list");
				if(packageArray!=null&&packageArray.length()>0){
					for(int i=0;i<packageArray.length();i++){
						JSONObject tempObj=packageArray.optJSONObject(i);
						GoodsOrderPackage mPackage=JsonMapperUtils.fromJson(tempObj.toString(), GoodsOrderPackage.class);
						//设置套装中的商品数据
						JSONArray goodsInPackageJsonArray = tempObj.optJSONArray("goods_list");
						//如果套装中的商品为非空，则轮训加入
						if (goodsInPackageJsonArray!=null&&goodsInPackageJsonArray.length()>0) {
							List<GoodsInOrderDetail> packageGoods = new ArrayList<>();
							for(int j=0;j<goodsInPackageJsonArray.length();j++){
								JSONObject tempJsonObject = goodsInPackageJsonArray.optJSONObject(j);
								GoodsInOrderDetail goodsDetails = new GoodsInOrderDetail();
								goodsDetails.setGoodsInOrder(JsonMapperUtils.fromJson(goodsInPackageJsonArray.optJSONObject(j).toString(), GoodsInOrder.class));
								// 商品的规格
								if (tempJsonObject.has("goods_spec")) {
									JSONArray goods_specJsonArray = tempJsonObject.optJSONArray("goods_spec");
									if (goods_specJsonArray != null && goods_specJsonArray.length() > 0) {
										List<String> goods_sepc = new ArrayList<>();
										for (int k = 0; k < goods_specJsonArray.length(); k++) {
											goods_sepc.add(goods_specJsonArray.getString(k));
										}
										goodsDetails.setGoods_sepc(goods_sepc);
									}
								}
								packageGoods.add(goodsDetails);
							}
							// A package whose goods_list is missing or empty gets no package goods
							// list set here.
							mPackage.setmPackageGoods(packageGoods);
						}

						//最多三个套装，分别对应mGoodsPackage1，mGoodsPackage2，mGoodsPackage3
						switch (i) {
						// Slots follow the server's order. Example: a package_list of four entries
						// fills slots 1 to 3 from indexes 0 to 2; the fourth is parsed fully but
						// dropped by the default branch.
						case 0:
							goodsOrderInfoPackageInfo.setmGoodsPackage1(mPackage);
							break;
						case 1:
							goodsOrderInfoPackageInfo.setmGoodsPackage2(mPackage);
							break;
						case 2:
							goodsOrderInfoPackageInfo.setmGoodsPackage3(mPackage);
							break;
						default:
							break;
						}

					}
				}


				// 解析并记录查看物流等按钮
				JSONArray buttonsJsonArray = jsonObject.optJSONArray("buttons");
				if (buttonsJsonArray != null && buttonsJsonArray.length() > 0) {
					List<GoodsOrderOPBtn> operationBtns = new ArrayList<>();
					for (int i = 0; i < buttonsJsonArray.length(); i++) {	
						JSONObject tempJsonObject = buttonsJsonArray.optJSONObject(i);
						operationBtns.add(JsonMapperUtils.fromJson(tempJsonObject.toString(),
								GoodsOrderOPBtn.class));
					}
					// Both holders receive the same list instance, so a change made through one
					// holder is seen by the other.
					goodsOrderInfo.setmOperationBtns(operationBtns);
					goodsOrderInfoPackageInfo.setmOperationBtns(operationBtns);
				}

				//添加普通订单和组装后的订单容器数据
				infoResponse.setmGoodsOrderInfo(goodsOrderInfo);
				infoResponse.setmGoodsOrderPackageInfo(goodsOrderInfoPackageInfo);
				//返回结果设置
				resultCode=258;
			} else {
				// A non-zero code skips all parsing; the response still carries the server code,
				// message and data.
				resultCode=259;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any thrown error lands here with resultCode 257, including a missing params[0], data
			// that is not a JSON object, or a null entry in one of the arrays.
			resultCode=257;
		}
		return infoResponse;
	}
	
	@Override
	protected Object doInBackground(String... params) {
		// params[0] is the order number.
		return loadGoodsOrderInfo(params);
	}
	
	
	
	@Override
	protected void onPostExecute(Object data) {
		//只进行了类型转换
		deliverResult((GoodsOrderInfoResponse) data);
	}
	
	/**
	 * 接口回调
	 * @param data
	 */
	protected void deliverResult(GoodsOrderInfoResponse data) {
		super.onPostExecute(data);
	}

}
