/*
 * Wraps one inflated list-item layout and caches its child views by id, so adapter code can fill a
 * row through chained setter calls. A holder is built by create or obtain. Both inflate the layout
 * and store the holder as the root view's tag, and obtain returns that tagged holder when it is
 * given a recycled view. Each setter finds its target through findView, changes the view and
 * returns this. The image loaders hand the view to UILManager with a preset or caller-built option
 * set.
 */
package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvalia.youxuan.utils.UILManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CommonViewHolder {
    private View rootView;
    private int layoutId;
    /**
     * Child views keyed by view id. findView fills this lazily, so an id that is found is searched
     * for in the layout only once.
     */
    private final SparseArray<View> views;
    private Context context;
    public static final String simpleName = CommonViewHolder.class.getSimpleName();
    /**
     * Row index passed when this holder was constructed.
     */
    private int position;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.layoutId = layoutId;
        this.views = new SparseArray<View>();

        // attachToRoot is false, so the parent supplies layout params without the row being added
        // to it. The tag set next is what obtain reads back.
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // setTag
        rootView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static CommonViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // Always builds a new holder with a freshly inflated layout.
        return new CommonViewHolder(context, parent, layoutId, position);
    }

    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A null convertView means there is no recycled row, so a new one is inflated. Otherwise
        // the holder stored by the constructor's setTag is reused with its cached views. A
        // convertView whose tag is not a CommonViewHolder fails the cast.
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        } else {
            // ViewHolder
            return (CommonViewHolder) convertView.getTag();
        }
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     *
     * @param viewId
     * @return
     */
    public <T extends View> T findView(int viewId) {
        // A hit skips findViewById. On a miss the result is stored even when it is null, so an id
        // absent from the layout returns null and is searched for again on the next call. The
        // unchecked cast means a wrong T shows up as a ClassCastException at the caller's
        // assignment.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 拿到条目的根目录View
     *
     * @return
     */
    public View getRootView() {
        return rootView;
    }

    public CommonViewHolder setVisibleOrInvisible(int viewId, boolean visible) {
        View view = findView(viewId);
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike setVisibleOrGone.
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public CommonViewHolder setVisibleOrGone(int viewId, boolean visible) {
        View view = findView(viewId);
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the view from layout, so its siblings close the gap.
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonViewHolder setEnabled(int viewId, boolean enabled) {
        findView(viewId).setEnabled(enabled);
        return this;
    }

    public CommonViewHolder setGravity(int viewId, int gravity) {
        View view = findView(viewId);
        // Views that are not TextViews or subclasses of it are left unchanged without error.
        if (view instanceof TextView) {
            ((TextView) view).setGravity(gravity);
        }

        return this;
    }

    public CommonViewHolder setText(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public CommonViewHolder setText(int viewId, SpannableString value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public CommonViewHolder setText(int viewId, SpannableStringBuilder value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public CommonViewHolder setRating(int viewId, Float rating) {
        RatingBar view = findView(viewId);
        // The Float is unboxed here, so a null rating throws.
        view.setRating(rating);
        // Makes the bar display-only, so the user can't change the shown rating.
        view.setIsIndicator(true);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public int getPosition() {
        return position;
    }

    public CommonViewHolder loadImage(int viewId, String url) {
        ImageView imageView = findView(viewId);
        // Uses the shared default option set held by UILManager.
        UILManager.display(url, imageView, UILManager.defaultOptions);
        return this;
    }

    /**
     * 设置View的大小
     *
     * @param viewId
     * @param width
     * @param height
     * @return
     */
    public CommonViewHolder setSize(int viewId, int width, int height) {
        View view = findView(viewId);
        // The cast requires the view's parent to be a LinearLayout; params from any other parent
        // throw ClassCastException. Width and height are in pixels or the
        // MATCH_PARENT/WRAP_CONTENT constants.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = height;
        params.width = width;
        // Setting the params again is what requests a new layout pass with the changed size.
        view.setLayoutParams(params);
        return this;
    }

    public CommonViewHolder loadImageWithPresetB(int viewId, String url) {
        final ImageView imageView = findView(viewId);
        UILManager.display(url, imageView, UILManager.smallLoadingOptions);
        return this;
    }

    public CommonViewHolder loadImageWithPresetD(int viewId, String url) {
        final ImageView imageView = findView(viewId);
        UILManager.display(url, imageView, UILManager.avatarOptions);
        return this;
    }

    public CommonViewHolder loadImage(int viewId, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        // Passes the caller's options and listener straight through, so load events reach that
        // listener.
        UILManager.display(url, (ImageView) findView(viewId), options, listener);

        return this;
    }

    public CommonViewHolder loadRoundedImage(int viewId, int cornerRadiusPixels, String url) {
        final ImageView imageView = findView(viewId);
        // A new option set is built on each call so that each radius gets its own
        // RoundedBitmapDisplayer. RGB_565 uses two bytes per pixel instead of four, EXIF
        // orientation is applied, and results are kept in both the memory and disk caches.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
                .build();
        UILManager.display(url, imageView, options);
        return this;
    }
}
