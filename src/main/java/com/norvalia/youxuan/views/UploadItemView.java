/*
 * A rounded card tile that shows the thumbnail of an image being uploaded, with a text label for
 * its upload state. Each constructor calls init, which inflates upload_item_view into the card.
 * init also gives the card square LinearLayout params sized from a dimension resource.
 * setUploadImage decodes the picture at that same size, and setUploadProgress turns a number into
 * the label text.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.BitmapUtils;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.LogUtils;

/**
 * 上传晒图信息视图
 */
public class UploadItemView extends CardView {
    private final String TAG = UploadItemView.class.getSimpleName();
    private ImageView uploadImage;
    private TextView uploadProgress;
    /**
     * Pixel side of the square tile, used both for the layout size and as the decode target width
     * and height.
     */
    private int imageWidth;

    public UploadItemView(Context context) {
        super(context);
        init(context);
    }

    public UploadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UploadItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this card is what lets the findViewById calls below find the inflated
        // children.
        layoutInflater.inflate(R.layout.upload_item_view, this, true);
        uploadImage = (ImageView) findViewById(R.id.upload_item_view_image);
        uploadProgress = (TextView) findViewById(R.id.upload_item_view_result);

        // The radius is in pixels, not dp, so the corner looks smaller on denser screens.
        setRadius(10);
        setCardElevation(0);

        imageWidth = (int) getResources().getDimension(R.dimen.upload_image_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        params.rightMargin = CalculateUtils.dipToPx(context, 5.0F);
        // Weight 1 lets several tiles in a horizontal LinearLayout share the row width.
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
    }

    /**
     * 为待上传图片设置缩略图
     *
     * @param bitmapPath 图片存储路径
     */
    public void setUploadImage(String bitmapPath) {
        // A null or empty path leaves the current thumbnail unchanged.
        if (!TextUtils.isEmpty(bitmapPath)) {
            LogUtils.debug(TAG, bitmapPath);
            uploadImage.setImageBitmap(BitmapUtils.getInstance().decodeSampledFile(bitmapPath, imageWidth, imageWidth));
        }
    }

    /**
     * 设置上传结果
     * @param progress 上传进度，不小于100时为success,小于0时为failed
     */
    public void setUploadProgress(int progress) {
        // For example, 42 shows "42%", 100 or more hides the label, and -3 shows "failed". A later
        // value from 0 to 99 sets the text but does not make a hidden label visible again.
        if (progress >= 0 && progress < 100) {
            uploadProgress.setText(progress + "%");
        } else if (progress >= 100) {
            uploadProgress.setText("success");
            uploadProgress.setVisibility(GONE);
        } else {
            uploadProgress.setText("failed");
        }
    }
}
