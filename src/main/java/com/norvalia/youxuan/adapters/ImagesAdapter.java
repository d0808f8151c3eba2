/*
 * Fills a photo picker grid in which each cell shows a local photo, plus a check mark when that
 * photo is in the selected list. Both lists are held by reference, so selections made through
 * toggleSelection go directly into the caller's selectedPhotos list. getView reuses item views
 * through a ViewHolder stored as the view's tag. toggleSelection relies on that tag to flip a
 * cell's check mark without a full refresh.
 */
package com.norvalia.youxuan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.choosepic.Photo;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UILManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择拍照适配器
 *
 */
public class ImagesAdapter extends BaseAdapter {

    public static final String TAG = ImagesAdapter.class.getSimpleName();
    private Context context;
    private List<Photo> photos;
    /**
     * Shared with the caller; membership is tested with List.contains, so it depends on Photo's
     * equals.
     */
    private List<Photo> selectedPhotos;

    public ImagesAdapter(Context context, List<Photo> photos, List<Photo> selectedPhotos) {
        this.context = context;
        this.photos = photos;
        this.selectedPhotos = selectedPhotos;
    }

    // 设置数据并更新
    public void setPhotos(List<Photo> photos) {
        LogUtils.debug(TAG, "refreshData");
        // When no list exists, a new one is created and filled. Otherwise the input is copied
        // before clear, so passing the current list back in keeps its contents. A null argument
        // throws in either branch.
        if (this.photos == null) {
            LogUtils.debug(TAG, "refreshData set");
            this.photos = new ArrayList<Photo>();
            this.photos.addAll(photos);
        } else {
            LogUtils.debug(TAG, "refreshData reset");
            List<Photo> copy = new ArrayList<Photo>(photos);
            this.photos.clear();
            this.photos.addAll(copy);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    /**
     * Returns null for a missing list or for a position out of range, such as -1 or size().
     */
    public Photo getPhoto(int position) {
        return photos != null && position >= 0 && position < photos.size() ? photos.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated only when there is no view to recycle; the holder is stored as
        // the view's tag so that a reused view skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_image, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.grid_item_imageview);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.grid_item_checkimage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // 填充数据
            Photo photo = getPhoto(position);
            if (selectedPhotos != null && selectedPhotos.contains(photo)) {
                // Both visibilities are set, because a recycled cell still carries the previous
                // photo's check state.
                viewHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkView.setVisibility(View.INVISIBLE);
            }
            // 显示图片
            UILManager.display("file:///" + photo.imgPath, viewHolder.imageView,
                    UILManager.picOptions);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "bind image to gridview item exception.");
        }

        return convertView;
    }

    /**
     * 设置图片选择状态，同时更新范围数据源 （实际上选择数据是选择对应的图片对象）
     *
     * @param position 点击的图片索引
     * @param view     点击图片的视图
     */
    public void toggleSelection(int position, View view) {
        // view must be a cell returned by getView, since its tag supplies the ViewHolder. The
        // check mark is flipped in place, and notifyDataSetChanged is not called.
        Photo photo = photos.get(position);
        boolean isSelected = selectedPhotos.contains(photo);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Selected photos are removed and unselected ones appended, so selectedPhotos keeps the
        // order in which photos were picked.
        if (isSelected) {
            // 如果已选择，则将其移出选择序列
            selectedPhotos.remove(photo);
            viewHolder.checkView.setVisibility(View.INVISIBLE);
        } else {
            selectedPhotos.add(photo);
            viewHolder.checkView.setVisibility(View.VISIBLE);
        }
    }

    private class ViewHolder {
        public ImageView imageView;
        public ImageView checkView;
    }
}
