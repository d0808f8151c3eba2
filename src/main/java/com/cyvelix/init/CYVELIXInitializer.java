/*
 * Runs the SDK setup once, before any other SDK call. ResourceIDFinder is initialised first, then
 * the image loader receives default display options and its disk cache limits.
 */
package com.cyvelix.init;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvelix.utils.ResourceIDFinder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * ResourceIDFinder.init must run before the option builder below, because every drawable id there
 * is looked up by name through it.
 */
public class CYVELIXInitializer {

	/**
	 * KF5SDK初始化。
	 * 
	 * @param context
	 *            上下文
	 */
	public static void initialize(Context context) {
		// 初始化
		ResourceIDFinder.init(context);
		// The loading image and the empty-URI image use the same drawable. Images are cached in
		// memory and on disk and decoded as RGB_565, two bytes per pixel. The configuration built
		// next caps the disk cache at 10 * 1024 * 1024 = 10,485,760 bytes and 30 files.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(ResourceIDFinder.getDrawableID("kf5_image_loading")) // 设置图片在加载中显示的图片
				.showImageOnFail(ResourceIDFinder.getDrawableID("kf5_image_loading_failed")) // 设置图片加载失败是显示的图片
				.showImageForEmptyUri(ResourceIDFinder.getDrawableID("kf5_image_loading"))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
				.build();
		// Call initialize before any image is displayed, since FolderAdapter loads its covers
		// through ImageLoader.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options) //设置完成的DisplayOptions
				.diskCacheSize(10 * 1024 * 1024).diskCacheFileCount(30)
				.build();

		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}

}
