package com.cyvelix.init;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvelix.utils.ResourceIDFinder;

import org.support.imageloader.core.KF5ImageLoader;
import org.support.imageloader.core.SupportDisplayImageOptions;
import org.support.imageloader.core.SupportImageLoaderConfiguration;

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
		// ResourceIDFinder.init has to run first, because every resource lookup here and in the
		// adapters goes through it.
		SupportDisplayImageOptions options = new SupportDisplayImageOptions.Builder().c(ResourceIDFinder.getDrawableID("kf5_image_loading")) // 设置图片在加载中显示的图片
				.d(ResourceIDFinder.getDrawableID("kf5_image_loading_failed")) // 设置图片加载失败是显示的图片
				.b(ResourceIDFinder.getDrawableID("kf5_image_loading"))
				.b(true)
				.d(true)
				.a(Bitmap.Config.RGB_565) //设置图片的解码类型
				.d();
		// Call initialize before any image is displayed, since FolderAdapter loads its covers
		// through KF5ImageLoader.
		SupportImageLoaderConfiguration config = new SupportImageLoaderConfiguration.Builder(context)
				.a(options) //设置完成的DisplayOptions
				.f(10 * 1024 * 1024).h(30)
				.c();

		// 初始化ImageLoader
		KF5ImageLoader.a().a(config);
	}

}
