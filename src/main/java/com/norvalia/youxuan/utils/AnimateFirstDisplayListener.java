/*
 * Plays a 500 ms fade-in the first time each image URI finishes loading, through Universal Image
 * Loader's listener hook. The URI list is static and synchronized, so every instance returned by
 * getInstance shares it. An image therefore fades only once per process, however many listeners or
 * views show it.
 */
package com.norvalia.youxuan.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    public static List<String> displayedImageUris = Collections.synchronizedList(new LinkedList<String>());

    private AnimateFirstDisplayListener() {
    }

    public static AnimateFirstDisplayListener getInstance() {
        return new AnimateFirstDisplayListener();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // Assumes the loader displays into an ImageView; any other view type fails this cast.
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImageUris.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImageUris.add(imageUri);
            }
        }
    }
}
