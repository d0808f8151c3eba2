/*
 * Checks the server for new launch and home advertisement resources and a bottom tab skin, and
 * caches what changed. doInBackground sends the stored launch and home versions to getAppResource
 * and sets resultCode from the reply. onPostExecute then runs parseAdvertResponse, which, only
 * when resultCode is 258, stores the register popup settings, starts image caching for ads whose
 * version went up, records status and JSON in DefaultShared, and starts a skin file download. The
 * stored version keys link the two steps: they are read before the request and rewritten after
 * parsing, so the next check compares against them. BaseTask's onPostExecute receives the raw
 * response in every case.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.DownloadFile;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测广告资源是否存在新版本
 */
public class LoadAdvertResTask extends BaseTask<Void, Void, Object> {
	
	private static final String LOG_TAG=LoadAdvertResTask.class.getSimpleName();
	
    /**
     * 初始化广告资源加载Task
     * @param context  上下文
     * @param callBack 回调函数
     */
	public LoadAdvertResTask(Context context, ITaskCallBack callBack) {
		super(context, callBack);
	}
	
	
	/**
	 * 加载广告任务
	 * @param params 传递的参数{Void...}
	 * @return  BaseResponse 	返回结果集 
	 */
	protected BaseResponse loadAdvertResources(Void... params) {
		BaseResponse response=null;
		try {
			// With no stored versions, "1.0" is sent for both ads and later compared against the
			// server versions.
			String launchVersion=DefaultShared.getString("launch_advert_res_version", "1.0");
			String mainVersion=DefaultShared.getString("main_advert_res_version", "1.0");
			response=NetworkInterface.getInstance(mContext).getAppResource(launchVersion,mainVersion);
			//加载广告资源成功
			if (response.getCode()==0) {
				resultCode=258;
				LogUtils.info(LOG_TAG, "广告资源加载成功");
			}else {
				resultCode=259;
				// A force update code replaces the generic failure code 259 with 272; the response
				// is still returned for the callback.
				if(response.getCode()==NetworkInterface.CODE_FORCE_UPDATE){
					resultCode = 272;
				}
				LogUtils.error(LOG_TAG, "广告资源加载失败");
				if (!TextUtils.isEmpty(response.getMessage())) {
					LogUtils.debug(LOG_TAG, response.getMessage());
				}
			}
		} catch (Exception e) {
			LogUtils.error(LOG_TAG, "广告资源加载出现异常");
			// If getAppResource throws, response stays null and is passed on as null with
			// resultCode 257.
			resultCode=257;
			e.printStackTrace();
		}
		return response;
	}
	
	
	/**
	 * 开始处理服务器返回的广告资源数据，然后回调结果
	 * @param data 响应数据
	 */
	protected void parseAdvertResponse(BaseResponse data){
		// Only a code 0 reply is parsed; every other outcome goes straight to the final super
		// call.
		if (resultCode==258) {
			try {
			  JSONObject jsonObject=new JSONObject(data.getData());
			  JSONObject launchObject=jsonObject.optJSONObject("app_adv_info");
			  JSONObject mainObject=jsonObject.optJSONObject("app_index_info");
			  LogUtils.debug(LOG_TAG, "广告资源解析成功");
			    
			    //检测图片是否需要重新缓存
			    int launchStatus=launchObject.optInt("adv_status");
			    int mainStatus=mainObject.optInt("index_status");
			    final String launchAdvVersion=launchObject.optString("adv_version");
			    final String mainIndexVersion=mainObject.optString("index_version");
			    final String launchAdvUrl=launchObject.optString("adv_url");
			    final String mainImageUrl=mainObject.optString("index_imgurl");
			    String oldLaunchVersion=DefaultShared.getString("launch_advert_res_version", "1.0");
			    String oldMainVersion=DefaultShared.getString("main_advert_res_version", "1.0");
				String app_reg_status = jsonObject.optString("app_reg_status");
				// optString yields an empty string for a missing key, so any value other than "1",
				// including absence, stores false.
				if (app_reg_status.equals("1")) {//有效
					DefaultShared.commitBoolean("main_main_pop_register", true);
				} else {//无效
					DefaultShared.commitBoolean("main_main_pop_register", false);
				}
				DefaultShared.commitString("main_main_pop_register_image_url", jsonObject.optString("app_reg_pic"));//将链接信息进行存储
			    //先比较是否需要重新缓存,若存在更新再进行缓存
			    if (launchStatus>0) {//开启状态
			    	LogUtils.debug(LOG_TAG, "启动页广告开启");
					//比较是否需要更新启动页广告图片
					if (Float.parseFloat(launchAdvVersion)>Float.parseFloat(oldLaunchVersion)) {
						LogUtils.debug(LOG_TAG, "启动页广告版本有更新...");
						LogUtils.debug(LOG_TAG, "启动页广告图片链接："+launchAdvUrl);
						//调用UILManager缓存启动页广告图片
						UILManager.load(launchAdvUrl, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								LogUtils.debug(LOG_TAG, "开始缓存启动页广告图片");
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								LogUtils.error(LOG_TAG, "启动页广告图片缓存失败");
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								LogUtils.info(LOG_TAG, "启动页广告图片缓存成功");
								//缓存成功后再更新首选项中存储的缓存图片链接
								DefaultShared.commitString("newest_launch_advert_image", launchAdvUrl);
								DefaultShared.commitString("launch_advert_res_version", launchAdvVersion);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								LogUtils.debug(LOG_TAG, "取消缓存启动页广告图片");
							}
						});
					}else {
						LogUtils.debug(LOG_TAG, "启动页广告版本无更新...");
					}
			    }else {
			    	LogUtils.debug(LOG_TAG, "启动页广告关闭");
				}
			    if (mainStatus>0) {//主页广告开启
			    	LogUtils.debug(LOG_TAG, "主页广告开启");
					//比较是否需要更新主页广告图片
			    	if (Float.parseFloat(mainIndexVersion)>Float.parseFloat(oldMainVersion)) {
						LogUtils.debug(LOG_TAG, "主页广告版本有更新...");
						LogUtils.debug(LOG_TAG, "主页广告图片链接："+mainImageUrl);
						//调用UILManager缓存主页广告图片
						UILManager.load(mainImageUrl, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								LogUtils.debug(LOG_TAG, "开始缓存主页广告图片");
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								LogUtils.error(LOG_TAG, "主页广告图片缓存失败");
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								LogUtils.info(LOG_TAG, "主页广告图片缓存成功");
								//缓存成功后再更新首选项中存储的缓存图片链接
								DefaultShared.commitString("newest_main_advert_image", mainImageUrl);
								DefaultShared.commitString("main_advert_res_version", mainIndexVersion);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								LogUtils.debug(LOG_TAG, "取消缓存主页广告图片");
							}
						});
					}else {
						LogUtils.debug(LOG_TAG, "主页广告版本无更新...");
					}								    	
			    	
			    }else {
			    	LogUtils.debug(LOG_TAG, "主页广告关闭");
				}
			    //更新首选项，记录最新的开关状态、更新链接、版本号等
			    DefaultShared.commitString("res_launch_advert", launchObject.toString());
			    DefaultShared.commitString("res_main_advert", mainObject.toString());
			    DefaultShared.commitInt("res_launch_advert_status", launchStatus);
			    DefaultShared.commitInt("res_main_advert_status", mainStatus);
			    // The version is written here only when the ad is off or not newer; a newer,
			    // enabled ad waits for its image callback. Example: stored "1.0", server "2.0",
			    // status 1 keeps "1.0" until the image is cached, while status 0 saves "2.0" now.
			    if (launchStatus<=0 || Float.parseFloat(launchAdvVersion)<=Float.parseFloat(oldLaunchVersion)) {
			    	DefaultShared.commitString("launch_advert_res_version", launchAdvVersion);
			    }
			    if (mainStatus<=0 || Float.parseFloat(mainIndexVersion)<=Float.parseFloat(oldMainVersion)) {
			    	DefaultShared.commitString("main_advert_res_version", mainIndexVersion);
			    }
			    //检测主页底部主题皮肤状态
			    JSONObject temp = jsonObject.optJSONObject("app_android_skin");
			    //检测服务器是否随请求回传了主题皮肤文件数据
			    if (temp!=null){
			    	int status = temp.optInt("status");
			    	//记录并更新版本号
			    	String oldVersion = DefaultShared.getString("main_tab_theme_version", "1.0");
				    String newTestVersion = temp.optString("skin_version");
				    String newTestFileName = temp.optString("filename");
				    //记录
				    DefaultShared.commitInt("main_tab_theme_status", status);
				    // The skin version and file name are recorded before any download starts, so
				    // the stored version moves forward whatever the download's outcome.
				    DefaultShared.commitString("main_tab_theme_version", newTestVersion);
				    DefaultShared.commitString("main_tab_theme_filename", newTestFileName);
			    	if (status>0) {
			    		LogUtils.debug(LOG_TAG, "主页底部主题皮肤开启");						    		
			    		// This comparison only chooses the log line; the download below starts
			    		// whenever status is positive, updated or not.
			    		if (Float.parseFloat(newTestVersion)>Float.parseFloat(oldVersion)) {
			    			LogUtils.debug(LOG_TAG, "主页底部主题皮肤有更新");
						}else {
							 LogUtils.debug(LOG_TAG, "主页底部主题皮肤无更新");
						}
			    		//开始异步下载主页皮肤文件
			    		DownloadFile file = new DownloadFile();
			    		file.setFileName(temp.optString("filename"));
			    		file.setmDownloadStatus(DownloadFile.Status.WAITING);
			    		//获取存储文件夹，获取不到时使用默认路径
			    		File sdCardDir = FileUtils.getSdCardDir("/sampleshop/skins/");
			    		// When no external directory is returned, this relative path string itself
			    		// becomes the destination.
			    		String dir="/sampleshop/skins/";
			    		if (sdCardDir!=null) {
			    			dir = sdCardDir.getAbsolutePath();
						}
			    		file.setFileDestinationDir(dir);
			    		file.setFileLength(temp.optLong("filesize"));
			    		file.setFileUrl(temp.optString("skin_url"));
			    		// Example: a skin_version of "2.1" gives the temporary name temp_skin2.1.
			    		file.setFileTempName("temp_skin"+newTestVersion);
			    		LogUtils.debug(LOG_TAG, "启动主题皮肤文件下载");
			    		//启动文件下载Task
			    		new DownloadFileTask(mContext).executeOnExecutor(Executors.newCachedThreadPool(), file);
			    		
			    	}else {
			    		LogUtils.debug(LOG_TAG, "主页底部主题皮肤关闭");
					}
			    }else {
			    	LogUtils.debug(LOG_TAG, "服务器未传递主题皮肤文件数据");
				}
				
			} catch (JSONException e) {
				LogUtils.error(LOG_TAG, "广告资源JSON解析失败");
				e.printStackTrace();
			}catch (Exception e) {
				LogUtils.debug(LOG_TAG, "广告资源解析出现异常");
				e.printStackTrace();
			}
		}
		// Reached on every path, including unparsed or failed replies, so the callback always gets
		// the raw response.
		super.onPostExecute(data);
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		return loadAdvertResources(params);
	}
	
	@Override
	protected void onPostExecute(Object data) {
		// onPostExecute runs on the main thread, so the JSON parsing and preference commits in
		// parseAdvertResponse happen there.
		parseAdvertResponse((BaseResponse) data);
	}

}
