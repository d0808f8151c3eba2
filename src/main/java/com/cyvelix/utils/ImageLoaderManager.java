/*
 * Single shared entry point to the global Universal Image Loader, which must already be set up
 * before any call. displayImage loads straight into a view; loadImage does the same for a zoomable
 * image, toggling a progress bar on start, failure and completion and refreshing the
 * PhotoViewAttacher when the image arrives. pause and resume act on the loader as a whole, not on
 * one request.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片加载(Universal Image Loader, 由 CYVELIXInitializer 初始化)
 */
public class ImageLoaderManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ImageLoaderManager instance = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    /**
     * 加载大图: 加载中显示进度条, 完成后刷新缩放
     */
    public void loadImage(Context context, String uri, ImageView imageView, final PhotoViewAttacher attacher, final ProgressBar progressBar) {
        // The listener's callbacks are what show and hide progressBar; the bar does not change any
        // other way.
        ImageLoader.getInstance().displayImage(uri, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load hides the bar but leaves the attacher as it was.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // The attacher must recompute its zoom bounds for the size of the newly loaded
                // bitmap, or scaling would use the old drawable's size.
                attacher.update();
            }
        });
    }

    public void pause() {
        // Suspends every pending task in the global loader until resume is called.
        ImageLoader.getInstance().pause();
    }

    public void resume() {
        ImageLoader.getInstance().resume();
    }
}
