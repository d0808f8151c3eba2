/*
 * Shows a bottom popup of share buttons and builds share images that it saves under the public
 * Pictures directory. While the popup is shown, the host Activity window is dimmed, and the
 * dismiss listener restores it; callers attach click listeners to the three share rows. Image
 * building runs in stages. A worker thread writes a QR code file and posts a numbered message to a
 * Handler on the calling thread. That Handler fills an inflated template with price, title, QR
 * code and a loaded goods image, and another worker renders the view to a bitmap and saves it.
 * Batch methods start one worker per item and count results in an ImageFileCount until every item
 * has reported, then hand the saved paths to a callback.
 */
package com.norvalia.youxuan.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.GalleryUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享二维码对话框
 */
public class ShareQRCodeDialog {
	public static final String TAG = ShareQRCodeDialog.class.getSimpleName();
	/**
	 * show and its dismiss listener cast this to Activity, so the dialog must be built with an
	 * Activity context before show is called.
	 */
	private Context mContext;

	private PopupWindow mPopupWindow;
	private View mContentView;

	// 分享按钮
	private LinearLayout mShareWeChatFriends, mShareWeChat, mShareQRCode;

	/**
	 * Each saveQRShareView call replaces this Handler. The goods-image listener and the render
	 * thread post to whatever Handler the field holds when they run.
	 */
	private Handler mShareViewHandler;

	/**
	 * Inflates the popup layout with no parent, wires the cancel view to dismiss, and looks up the
	 * three share rows. The content is then wrapped in a full-width, content-height PopupWindow.
	 * The share rows do nothing until the matching setter is called.
	 */
	@SuppressLint("InflateParams")
	public ShareQRCodeDialog(Context context) {
		mContext = context;
		mContentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_shareqrcode, null);
		mContentView.findViewById(R.id.pop_share_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消
						ShareQRCodeDialog.this.dismiss();
					}
				});

		mShareWeChatFriends = (LinearLayout) mContentView
				.findViewById(R.id.pop_share_wechat_friends);
		mShareWeChat = (LinearLayout) mContentView
				.findViewById(R.id.pop_share_wechat);
		mShareQRCode = (LinearLayout) mContentView
				.findViewById(R.id.pop_share_QR);

		mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Placeholder background; show replaces it with a fully transparent ColorDrawable.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	// 设置动画
	public void setAnimationStyle(final int animation) {
		// A style set here does not last, because show sets SlideAnimationStyle every time it
		// runs.
		if (mPopupWindow != null) {
			mPopupWindow.setAnimationStyle(animation);
		}
	}

	/**
	 * 显示
	 */
	public void show() {
		// The popup is anchored to a new, unattached View at the screen bottom with no offset. The
		// settings below are applied after it is shown, and update() at the end pushes them to the
		// visible window.
		mPopupWindow.showAtLocation(new View(mContext), Gravity.BOTTOM, 0, 0);
		mPopupWindow.setAnimationStyle(R.style.SlideAnimationStyle);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);

		// 设置背景
		WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
				.getAttributes();
		// Dims the whole Activity window behind the popup to 40% opacity. The dismiss listener
		// sets it back to 1.0, so every dismissal, including one from an outside touch, restores
		// the window.
		params.alpha = 0.4f; // 0.0-1.0
		((Activity) mContext).getWindow().setAttributes(params);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

				// 恢复背景
				WindowManager.LayoutParams params = ((Activity) mContext)
						.getWindow().getAttributes();
				params.alpha = 1.0f; // 0.0-1.0
				((Activity) mContext).getWindow().setAttributes(params);
			}
		});
		// Focusable plus outside-touchable lets a touch outside the popup close it, and that
		// dismissal runs the listener above.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	/**
	 * 关闭
	 */
	public void dismiss() {
		// Guarded so that calling dismiss while hidden, or twice, does nothing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 设置微信好友
	 * @param weChatFriends
	 */
	public void setWeChatFriendsOnClickListener(OnClickListener weChatFriends) {
		// A null listener is ignored, and the row keeps whatever listener it already had.
		if (weChatFriends != null) {
			mShareWeChatFriends.setOnClickListener(weChatFriends);
		}
	}

	/**
	 * 设置朋友圈
	 * @param weChat
	 */
	public void setWeChatOnClickListener(OnClickListener weChat) {
		// A null listener is ignored here too.
		if (weChat != null) {
			mShareWeChat.setOnClickListener(weChat);
		}
	}
	/**
	 * 设置分享二维码
	 * @param qrcode
	 */
	public void setQROnClickListener(OnClickListener qrcode) {
		// A null listener is ignored here too.
		if (qrcode != null) {
			mShareQRCode.setOnClickListener(qrcode);
		}
	}

	
	/**
	 * 保存后台配置的分享图片到相册
	 * @param param 请求参数
	 * @param callBack
	 */
	public void saveQRShareViewRequest(String param,final SaveImagesCallBack callBack){
		//任务
		if(NetworkUtils.isNetworkConnected(mContext)){
			// When offline, only a toast is shown and callBack is never called. Otherwise
			// CreateViewTask sends param to the server, and this callback receives its result code
			// and the BaseResponse.
			new CreateViewTask(mContext, new ITaskCallBack() {
				@Override
				public void callback(int taskResultCode, Object result) {
					// result is null when the request threw (code 257), which is why the failure
					// branch checks for null before reading the message.
					BaseResponse response=(BaseResponse)result;
					// 258 为请求成功
					if(taskResultCode==258){
						//请求成功,解析网址
						JSONObject json;
						try {
							// data must be JSON holding a params array of objects, each with
							// image_name and url strings, e.g.
							// {"params":[{"image_name":"a.jpg","url":"u"}]}.
							json = new JSONObject(response.getData());
							List<Map<String, String>> images=new ArrayList<Map<String,String>>();
							//解析params
							if(json.has("params")){
								// If data has no params key, nothing is saved and no callback
								// fires. An empty array gives an empty list, and
								// saveImagesMapToGallery then starts no workers, so no callback
								// fires either.
								JSONArray jsonArray=json.optJSONArray("params");
								for(int i=0;i<jsonArray.length();i++){
									JSONObject object=jsonArray.getJSONObject(i);
									Map<String, String> image=new HashMap<String, String>();
									// getString throws JSONException when a key is missing. That
									// sends the whole response to the parse-failure branch instead
									// of skipping the one entry.
									image.put("image_name", object.getString("image_name"));
									image.put("url", object.getString("url"));
									images.add(image);
								}
								LogUtils.debug(TAG, images.toString());
								// Download and save happen there, and callBack gets its result
								// from that method's counting Handler.
								saveImagesMapToGallery(mContext, images, callBack);
							}
						} catch (JSONException e) {
							// 解析错误
							e.printStackTrace();
							callBack.onFailure("数据解析错误，请联系客服！");
						}
					}else{
						// 请求失败
						callBack.onFailure(response != null ? response.getMessage() : "请求失败");
					}
				}
			}).execute(param);
		}else{
			//网络太差
			ToastUtils.showShort(mContext, "亲，您的网络状态不佳喔！");
		}
	}
	
	/**
	 * 保存生成的二维码分享图片到相册(指定模板)
	 * @param qr_url
	 * @param title
	 * @param goods_image
	 * @param price
	 * @param callBack
	 */
	public void saveQRShareView(final String qr_url, final String title,final String goods_image,final String price, final SaveCallBack callBack) {
		// Temporary path for the QR bitmap, made unique per call by the current time. The file is
		// deleted once the QR is decoded into the template.
		final String filePath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString()
				+ File.separator + "qr_" + System.currentTimeMillis() + ".jpg";

		// Steps run in order. The QR thread sends message 1 or 2. On message 1 the goods image is
		// loaded, then a render thread saves the composed view and sends message 3 or 4. callBack
		// is called once on each path that ends in message 2, 3 or 4. It is not called if the
		// device is offline at message 1 or the load is cancelled.
		final View shareView = LayoutInflater.from(mContext).inflate(
				R.layout.shareqr_template1, null);

		TextView money = (TextView) shareView.findViewById(R.id.shareqr_money);
		money.setText(price);
		TextView text = (TextView) shareView.findViewById(R.id.shareqr_title);
		text.setText(title);
		final ImageView qrCode = (ImageView) shareView
				.findViewById(R.id.shareqr_code);

		final ImageView shareImage = (ImageView) shareView
				.findViewById(R.id.shareqr_goods_image);
		// 设置宽、高
		shareImage.getLayoutParams().width = PhoneUtils
				.getScreenWidth(mContext);
		// The goods image is forced to a square of screen width, e.g. 1080 x 1080 on a
		// 1080-pixel-wide screen.
		shareImage.getLayoutParams().height = PhoneUtils
				.getScreenWidth(mContext);

		// 各种回调
		mShareViewHandler = new Handler(new Callback() {
			// The Handler is created without an explicit Looper, so it binds to the calling
			// thread's Looper. This method must therefore run on a thread with a Looper, such as
			// the main thread; view updates and callBack calls happen there.
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 4) {
					LogUtils.debug(TAG, "商品图片生成失败！");
					// 商品图片生成失败
					callBack.onFailure("商品图片生成失败");
				} else if (msg.what == 3) {
					LogUtils.debug(TAG, "商品图片生成成功！");
					// 商品图片生成成功
					callBack.onSuccess(msg.getData().getString("qrfile"));
				} else if (msg.what == 2) {
					LogUtils.debug(TAG, "二维码生成失败");
					callBack.onFailure("二维码生成失败");
				} else if (msg.what == 1) {
					LogUtils.debug(TAG, "二维码生成成功");
					// The file is decoded before it is deleted; the bitmap now lives in the
					// ImageView.
					qrCode.setImageBitmap(BitmapFactory.decodeFile(filePath));
					// 删除二维码
					new File(filePath).delete();

					// 指定商品图片
					if (NetworkUtils.isNetworkConnected(mContext)) {

						// The listener makes the save start only after the goods image has loaded.
						// A failed load reports message 4, and a cancelled one reports nothing.
						UILManager.display(goods_image, shareImage, null,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String ImageUri, View arg1) {
									}

									@Override
									public void onLoadingFailed(String ImageUri,
											View arg1, FailReason arg2) {
										mShareViewHandler.sendEmptyMessage(4);
									}

									@Override
									public void onLoadingComplete(
											String ImageUri, View view,
											Bitmap bitmap) {
										// The loaded bitmap is set explicitly before rendering, so
										// the snapshot includes it.
										shareImage.setImageBitmap(bitmap);
										// Rendering and writing run off the Looper thread. The
										// result comes back as message 3 with the path, or as
										// message 4.
										new Thread(new Runnable() {
											@Override
											public void run() {
												String path = Environment
														.getExternalStoragePublicDirectory(
																Environment.DIRECTORY_PICTURES)
														.toString();
												// appDir is used only to build the path reported to
												// callBack; saveBitmap receives just fileName.
												File appDir = new File(path,
														"示例商城");
												String fileName = "qr_"
														+ System.currentTimeMillis()
														+ ".jpg";

												// getViewBitmap receives the filled template and the
												// screen width and height as the target size, so
												// goods image, QR code, price and title end up in
												// one picture.
												Bitmap bitmap = GalleryUtils
														.getInstance()
														.getViewBitmap(
																shareView,
																PhoneUtils
																		.getScreenWidth(mContext),
																PhoneUtils
																		.getScreenHeight(mContext));
												if (GalleryUtils
														.getInstance()
														.saveBitmap(
																mContext,
																bitmap,
																fileName)) {
													// 成功
													Message msg = new Message();
													msg.what = 3;
													Bundle b = new Bundle();
													// handleMessage reads the qrfile key back when it
													// gets message 3.
													b.putString(
															"qrfile",
															appDir
																	+ File.separator
																	+ fileName);
													msg.setData(b);
													mShareViewHandler
															.sendMessage(msg);
												} else {
													// 失败
													Message msg = new Message();
													msg.what = 4;
													mShareViewHandler
															.sendMessage(msg);
												}
											}
										}).start();
									}

									@Override
									public void onLoadingCancelled(
											String ImageUri, View arg1) {
									}
								});
					}
				}
				// Returning true marks every message as handled, including codes this Handler
				// ignores.
				return true;
			}
		});

		// Kept in a local so the QR thread posts to this call's Handler even if a later call
		// replaces the field.
		final Handler qrHandler = mShareViewHandler;
		// 生成二维码
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Builds a 500 x 500 QR code for qr_url into filePath; the boolean result picks
				// message 1 or 2.
				if (GalleryUtils.createQrCode(qr_url, 500, 500, null, filePath)) {
					Message msg = new Message();
					msg.what = 1;// 生成成功
					qrHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 2;// 生成失败
					qrHandler.sendMessage(msg);
				}
			}
		}).start();
	}



	/**
	 * Shared by saveQRShareViews and every saveShareView call it makes, and replaced on each
	 * saveQRShareViews call.
	 */
	private Handler mShareViewListHandler;

	/**
	 * 保存生成的二维码分享图片列表到相册
	 * @param qr_url
	 * @param gooods_title
	 * @param goods_images
	 * @param goods_price
	 * @param callBack
	 */
	public void saveQRShareViews(final String qr_url, final String gooods_title,final List<String> goods_images,final String goods_price, final SaveImagesCallBack callBack) {
		// Every template in the batch shares one QR file, so the QR code is created once and each
		// saveShareView call decodes it.
		final String QRfilePath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString()
				+ File.separator + "qr_" + System.currentTimeMillis() + ".jpg";

		// 成功和失败的图片数
		final ImageFileCount imageFileCount = new ImageFileCount();

		// Paths are stored in completion order, not goods_images order, because the render threads
		// finish independently.
		final ArrayList<String> imgs = new ArrayList<String>();

		// 各种回调
		mShareViewListHandler = new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// A batch ends when failure + success reaches goods_images.size(). E.g. with 3
				// images where the first fails: failure is 1 and the total is 1 of 3, so onFailure
				// reports a partial failure. Two later successes bring the total to 3, and
				// onSuccess receives two paths. callBack can therefore get onFailure before a
				// final onSuccess.
				if (msg.what == 4) {
					LogUtils.debug(TAG, "商品图片生成失败！");
					// 商品图片生成失败
					imageFileCount.failure++;
					if (imageFileCount.getFailure()
							+ imageFileCount.getSuccess() == goods_images.size()) {
						// 执行结束
						if (imageFileCount.getSuccess() > 0) {
							// 成功1张或以上
							callBack.onSuccess(imgs);
						} else {
							callBack.onFailure("生成图片失败！");
						}
					} else {
						// 没有结束
						callBack.onFailure("部分商品图片生成失败");
					}
				} else if (msg.what == 3) {
					LogUtils.debug(TAG, "商品图片生成成功！");
					// 商品图片生成成功
					imgs.add(msg.getData().getString(
							"qrfile"));
					// The QR file is deleted after each success. Every saveShareView call decoded
					// it synchronously while message 1 was being handled, before any message 3
					// could arrive, so later templates still have their QR bitmap.
					imageFileCount.success++;
					if (imageFileCount.getFailure()
							+ imageFileCount.getSuccess() == goods_images.size()) {
						// 执行结束
						if (imageFileCount.getSuccess() > 0) {
							callBack.onSuccess(imgs);//成功1张或以上
						} else {
							callBack.onFailure("生成图片失败！");//一张都没有
						}
					}
					// 删除二维码
					new File(QRfilePath).delete();

				} else if (msg.what == 2) {
					LogUtils.debug(TAG, "二维码生成失败");
					callBack.onFailure("二维码生成失败");
				} else if (msg.what == 1) {
					LogUtils.debug(TAG, "二维码生成成功");

					// If offline here, no templates are built and the batch ends with a single
					// onFailure.
					if (NetworkUtils.isNetworkConnected(mContext)) {
						for(int j=0;j<goods_images.size();j++){
							// j and the timestamp are joined as text, so j = 1 at time 1000 gives
							// qr_11000.jpg.
							saveShareView("qr_" + j + System
									.currentTimeMillis() + ".jpg", QRfilePath, goods_price, gooods_title,goods_images.get(j));
						}

					} else {
						callBack.onFailure("当前网络不佳！");
					}
				}
				return true;
			}
		});

		// Local copy for the QR thread, as in saveQRShareView.
		final Handler qrListHandler = mShareViewListHandler;
		// 生成二维码
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (GalleryUtils.createQrCode(qr_url, 500, 500, null, QRfilePath)) {
					Message msg = new Message();
					msg.what = 1;// 生成成功
					qrListHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 2;// 生成失败
					qrListHandler.sendMessage(msg);
				}
			}
		}).start();

	}


	/**
	 * Builds one template of a batch. It sets price, title and the shared QR bitmap, sizes the
	 * goods image to a screen-width square, loads the goods image, then renders and saves under
	 * filename on a worker thread. Results go to mShareViewListHandler as message 3 with the path,
	 * or message 4; a cancelled load sends nothing.
	 */
	private void saveShareView(final String filename,final String qrFilePath, final String price, final String title, String goods_image) {
		// 合并好图片
		final View shareView = LayoutInflater.from(mContext).inflate(
				R.layout.shareqr_template1, null);

		TextView money = (TextView) shareView.findViewById(R.id.shareqr_money);
		money.setText(price);
		TextView text = (TextView) shareView.findViewById(R.id.shareqr_title);
		text.setText(title);
		final ImageView qrCode = (ImageView) shareView
				.findViewById(R.id.shareqr_code);
		// Must run before saveQRShareViews deletes qrFilePath. That order holds because every call
		// is made while message 1 is handled.
		qrCode.setImageBitmap(BitmapFactory.decodeFile(qrFilePath));

		final ImageView shareImage = (ImageView) shareView
				.findViewById(R.id.shareqr_goods_image);
		// 设置宽、高
		shareImage.getLayoutParams().width = PhoneUtils
				.getScreenWidth(mContext);
		shareImage.getLayoutParams().height = PhoneUtils
				.getScreenWidth(mContext);

		UILManager.display(goods_image, shareImage, null,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(
							String ImageUri, View arg1) {
					}

					@Override
					public void onLoadingFailed(String ImageUri,
												View arg1, FailReason arg2) {
						// The batch Handler counts this as a failure.
						mShareViewListHandler.sendEmptyMessage(4);
					}

					@Override
					public void onLoadingComplete(
							String ImageUri, View view,
							Bitmap bitmap) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								String path = Environment
										.getExternalStoragePublicDirectory(
												Environment.DIRECTORY_PICTURES)
										.toString();
								// Used only to build the reported path; saveBitmap receives just
								// filename.
								File appDir = new File(path,
										"示例商城");

								Bitmap bitmap = GalleryUtils
										.getInstance()
										.getViewBitmap(
												shareView,
												PhoneUtils
														.getScreenWidth(mContext),
												PhoneUtils
														.getScreenHeight(mContext));
								if (GalleryUtils
										.getInstance()
										.saveBitmap(
												mContext,
												bitmap,
												filename)) {
									// 成功
									Message msg = new Message();
									msg.what = 3;
									Bundle b = new Bundle();
									b.putString(
											"qrfile",
											appDir
													+ File.separator
													+ filename);
									msg.setData(b);
									mShareViewListHandler
											.sendMessage(msg);
								} else {
									// 失败
									Message msg = new Message();
									msg.what = 4;
									mShareViewListHandler
											.sendMessage(msg);
								}
							}
						}).start();
					}

					@Override
					public void onLoadingCancelled(
							String ImageUri, View arg1) {
					}
				});
	}
	
	
	
	/**
	 * 保存一组图片和网址到相册
	 * @param context
	 * @param images 图片和URL对象集合
	 * @param callBack
	 */
	public void saveImagesMapToGallery(final Context context, final List<Map<String, String>> images, final SaveImagesCallBack callBack){
		// 成功和失败的图片数
		final ImageFileCount imageFileCount=new ImageFileCount();
		// Starts one thread per entry in images, each downloading url and saving it. The Handler
		// counts message 1 (saved, with fileName) and message 2 (failed or offline) until every
		// entry has reported. The completion and partial-failure rules are the same as in
		// saveQRShareViews. An empty list starts no threads and calls nothing.
		final ArrayList<String> imageFiles=new ArrayList<String>();

		// 回调
		final Handler mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					//保存成功
					imageFileCount.success++;
					// Paths are stored in completion order.
					imageFiles.add(msg.getData().getString("fileName"));

					if (imageFileCount.getSuccess() + imageFileCount.getFailure() == images.size()) {
						// 执行结束
						if (imageFileCount.getSuccess() > 0) {
							callBack.onSuccess(imageFiles);
						} else {
							callBack.onFailure("生成失败，请选择其它分享方式");
						}
					}

				} else if (msg.what == 2) {
					imageFileCount.failure++;

					if (imageFileCount.getSuccess() + imageFileCount.getFailure() == images.size()) {
						// 执行结束
						if (imageFileCount.getSuccess() > 0) {
							callBack.onSuccess(imageFiles);
						} else {
							callBack.onFailure("生成失败，请选择其它分享方式");
						}
					}else{
						// A failure that is not the last report calls onFailure now, and onSuccess
						// or another onFailure may follow.
						callBack.onFailure("部分图片生成失败");
					}
				}
				return true;
			}
		});

		for(int i=0;i<images.size();i++){
			// Read before the thread starts; either value is null if the map lacks that key.
			final String image_name = images.get(i).get("image_name");
			final String url = images.get(i).get("url");

			new Thread(new Runnable() {
				@Override
				public void run() {
					// This check runs on the worker thread. When it fails, a failure result is
					// sent through mHandler, like a failed save.
					if(NetworkUtils.isNetworkConnected(context)){
						// baseName keeps only the last path segment. E.g. image_name "a/b/c.png"
						// at time 1000 gives "1000c.png", and a null name gives "1000null".
						String fileName = System.currentTimeMillis() + baseName(image_name);
						final String path = Environment
								.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_PICTURES)
								.toString();
						// Used only for the reported path; saveBitmapFromUrl receives just
						// fileName.
						final File appDir = new File(path, "示例商城");//保存图片路径

						if (GalleryUtils.getInstance().saveBitmapFromUrl(context, url,
								fileName)) {
							Message msg = new Message();
							msg.what = 1;
							Bundle b = new Bundle();
							b.putString("fileName", appDir
									+ File.separator + fileName);
							msg.setData(b);
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 2;
							mHandler.sendMessage(msg);
						}
					}else{
						//网络状态不佳
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}


	/**
	 * Uses java.io.File to return the last name element of a path string, e.g. "dir/x.jpg" becomes
	 * "x.jpg". A name with no separator comes back as is, and null stays null.
	 */
	private static String baseName(String name) {
		return name == null ? null : new File(name).getName();
	}


	/**
	 * 保存一组对应的图片URL列表到相册
	 * @param context
	 * @param img_urls URL集合
	 * @param callBack
	 */
	public void saveImagesToGallery(final Context context, final List<String> img_urls,
									final SaveImagesCallBack callBack) {
		// 成功和失败的图片数
		final ImageFileCount imageFileCount = new ImageFileCount();
		// Threading, counting and callbacks match saveImagesMapToGallery, but this works over a
		// plain URL list and names files by index.
		final ArrayList<String> imageFiles = new ArrayList<String>();

		// 回调
		final Handler mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					// 保存成功
					imageFileCount.success++;
					imageFiles.add(msg.getData().getString("fileName"));

					if (imageFileCount.getSuccess() + imageFileCount.getFailure() == img_urls.size()) {
						// 执行结束
						if (imageFileCount.getSuccess() > 0) {
							callBack.onSuccess(imageFiles);
						} else {
							callBack.onFailure("生成失败，请选择其它分享方式");
						}
					}

				} else if (msg.what == 2) {
					imageFileCount.failure++;

					if (imageFileCount.getSuccess() + imageFileCount.getFailure() == img_urls.size()) {
						// 执行结束
						if (imageFileCount.getSuccess() > 0) {
							callBack.onSuccess(imageFiles);
						} else {
							callBack.onFailure("生成失败，请选择其它分享方式");
						}
					} else {
						callBack.onFailure("部分图片生成失败");
					}
				}
				return true;
			}
		});

		for (int i = 0; i < img_urls.size(); i++) {
			final String url = img_urls.get(i);
			// Copied into a final local so the worker thread can use it.
			final int index=i;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (NetworkUtils.isNetworkConnected(context)) {
						// The index and System.currentTimeMillis() are joined as text before
						// ".jpg" is appended. So index 2 at time 1000 gives "21000.jpg".
						String fileName = "" + index + System.currentTimeMillis() + ".jpg";
						final String path = Environment
								.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_PICTURES)
								.toString();
						final File appDir = new File(path, "示例商城"); // 保存图片路径

						if (GalleryUtils.getInstance().saveBitmapFromUrl(context,
								url, fileName)) {
							Message msg = new Message();
							msg.what = 1;
							Bundle b = new Bundle();
							b.putString("fileName", appDir + File.separator
									+ fileName);
							msg.setData(b);
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 2;
							mHandler.sendMessage(msg);
						}
					} else {
						// 网络状态不佳
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	
	/** 创建新图片模板 */
	public class CreateViewTask extends BaseTask<String, Void, BaseResponse>{
		
		public CreateViewTask(Context context, ITaskCallBack callback) {
			super(context, callback);
		}

		/**
		 * Calls createShareImage on the background thread and maps the outcome to resultCode: 258
		 * when the response code is 0, 259 for any other code, 257 when the call throws. The
		 * callback in saveQRShareViewRequest checks for 258.
		 */
		@Override
		protected BaseResponse doInBackground(String... params) {
			BaseResponse data = null;
			String param=params[0];
			try {
				data = NetworkInterface.getInstance(mContext).createShareImage(param);
				// If createShareImage returns null, data.getCode() throws, and the catch sets 257
				// while data stays null.
				if(data.getCode() == 0){
					this.resultCode = 258;// 成功
				}else{
					this.resultCode = 259;// 失败
				}
			} catch (Exception e) {
				this.resultCode = 257;// 请求错误
			}
			// Returned even on failure, so the callback can receive null.
			return data;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
		}
	}
	
	/** 成功和失败的图片文件数目 */
	private class ImageFileCount {
		/**
		 * Changed only inside handleMessage, which runs on the Looper thread, so worker threads
		 * never touch these counts directly.
		 */
		public int success = 0;
		public int failure = 0;
		
		public int getSuccess(){
			return success;
		}
		
		public int getFailure(){
			return failure;
		}
	}

	/**
	 * Single-result callback used by saveQRShareView; onSuccess receives the reported path of the
	 * saved image.
	 */
	public interface SaveCallBack {
		public void onSuccess(String file);

		public void onFailure(String msg);
	}

	/**
	 * Batch callback. onSuccess receives the list of reported paths, and onFailure may be called
	 * more than once in a batch and before onSuccess.
	 */
	public interface SaveImagesCallBack {
		public void onSuccess(ArrayList<String> files);

		public void onFailure(String msg);
	}

}
