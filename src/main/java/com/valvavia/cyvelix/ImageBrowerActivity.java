/*
 * Shows a single image full screen with pinch-zoom, loading it from the "url" intent extra. The
 * extra is read in getDataIntent, initView finds the views and wraps the image in a
 * PhotoViewAttacher, and setUpData relies on that attacher already existing when it registers the
 * tap listener and starts the load.
 */
package com.valvavia.cyvelix;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import uk.co.senab.photoview.PhotoViewAttacher;
import com.cyvelix.utils.ImageLoaderManager;

public class ImageBrowerActivity extends BaseActivity {
    private String path;
    private ImageView imageview;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressbar;

    @Override
    protected void getDataIntent() {
        super.getDataIntent();
        path = getIntent().getStringExtra("url");
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // Any tap on the photo closes the screen, so no separate close button is needed.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        String url = path.startsWith("http") ? path : "file://" + path;
        ImageLoaderManager.getInstance().loadImage(activity, url, imageview, mAttacher, progressbar);
    }

    @Override
    protected void initView() {
        imageview = (ImageView) getWidgetByName("kf5_image");
        progressbar = (ProgressBar) getWidgetByName("kf5_loading");
        mAttacher = new PhotoViewAttacher(imageview);

    }


    @Override
    protected String getLayoutName() {
        return "kf5_activity_image_brower";
    }
}
