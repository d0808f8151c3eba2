/*
 * Supplies the rows of a folder-picker list in which position 0 is an "all" entry and positions 1
 * to n show the folders list shifted by one. getView inflates a row or reuses one. It fills the
 * "all" row from the photo totals of every folder and from the first folder's cover, and hands
 * every other row to ViewHolder.bind. selectedPosition decides which row shows its indicator.
 * Changing the folders or the selection calls notifyDataSetChanged so the list redraws.
 */
package com.cyvelix.image.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.image.bean.Folder;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 文件夹适配器
 */
public class FolderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Folder> folders = new ArrayList<>();

	int coverSize;

	/**
	 * Stored as an adapter position, so 0 means the "all" row and the folder at list index k is
	 * selected as k+1.
	 */
	int selectedPosition = 0;

	@Override
	public Object getItem(int position) {
		return getFolder(position);
	}

	public FolderAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		coverSize = this.context.getResources().getDimensionPixelOffset(
				ResourceIDFinder.getDimenID("kf5_folder_cover_size"));

	}

	/**
	 * 设置数据集
	 * 
	 * @param folders
	 */
	public void setFolders(List<Folder> folders) {
		// A null or empty argument keeps the current list object and empties it, so folders is
		// never null and getCount still returns at least 1.
		if (folders != null && folders.size() > 0) {
			this.folders = folders;
		} else {
			this.folders.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra row is the "all" entry at position 0. With 3 folders this returns 4.
		return folders.size() + 1;
	}
	
	/**
	 * Maps an adapter position to a list index: position 0 returns null for the "all" row, and
	 * position 3 returns folders.get(2).
	 */
	public Folder getFolder(int i) {
		if (i == 0) return null;
		return folders.get(i - 1);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A recycled row already carries the ViewHolder that its constructor set as the tag, so
		// findViewById runs only for freshly inflated rows.
		if (view == null) {
			view = inflater.inflate(
					ResourceIDFinder.getLayoutID("kf5_list_item_folder"),
					viewGroup, false);
			holder = new ViewHolder(view);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (holder != null) {
			if( i == 0) {
				// The "all" row shows a fixed path and the photo total from countPhotos, followed
				// by the unit string.
				holder.nameText.setText(ResourceIDFinder.getString("kf5_folder_all"));
				holder.pathText.setText("/sdcard");
				holder.sizeText.setText(String.format("%d%s", countPhotos(), this.context.getResources().getString(ResourceIDFinder.getString("kf5_photo_unit"))));
				
				if(folders.size() > 0)
				{
					Folder f = folders.get(0);
					
					if(f != null && f.cover != null)
					{
						ImageLoader.getInstance().displayImage("file://" + f.cover.path, holder.coverImage);
					}
				}
			} else {
				holder.bind(getFolder(i));
			}
			
			//选中状态
			if(selectedPosition == i) {
				holder.indicator.setVisibility(View.VISIBLE);
			}else {
				holder.indicator.setVisibility(View.INVISIBLE);
			}
		}

		return view;

	}
	
	//计算图片的数量
	private int countPhotos() {
		// A folder whose images list is null adds nothing. For example, folders holding 5, null
		// and 2 images give a total of 7.
		int photosTotalCount=0;
		if(folders != null && folders.size() > 0)
		{
			for (Folder f : folders) {
				if (f.images != null) {
					photosTotalCount += f.images.size();
				}
			}
		}
		return photosTotalCount;
	}
	
	//设置默认选中的index
	public void setSelectedPosition(int position)
	{
		// Setting the same position again skips notifyDataSetChanged, so nothing is redrawn.
		if(selectedPosition != position)
		{
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}
	
	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	/**
	 * Caches the child views of one row and stores itself as the row's tag. As an inner class it
	 * reads the adapter's context for the unit string.
	 */
	class ViewHolder {
		ImageView coverImage;
		TextView nameText;
		TextView pathText;
		TextView sizeText;
		ImageView indicator;

		ViewHolder(View view) {
			coverImage = (ImageView) view.findViewById(
					ResourceIDFinder.getID("kf5_image_cover"));
			nameText = (TextView) view.findViewById(
					ResourceIDFinder.getID("kf5_file_name"));
			pathText = (TextView) view.findViewById(
					ResourceIDFinder.getID("kf5_file_path"));
			sizeText = (TextView) view.findViewById(
					ResourceIDFinder.getID("kf5_file_size"));
			indicator = (ImageView) view.findViewById(
					ResourceIDFinder.getID("kf5_file_indicator"));

			view.setTag(this);
		}

		void bind(Folder folder) {
			if (folder != null) {
				nameText.setText(folder.name);
				pathText.setText(folder.path);
				// A folder with no image list shows "*" followed by the unit in place of a count.
				if (folder.images != null) {
					sizeText.setText(String.format("%d%s", folder.images.size(), FolderAdapter.this.context.getResources().getString(ResourceIDFinder.getString("kf5_photo_unit"))));
				} else {
					sizeText.setText("*"+ FolderAdapter.this.context.getResources().getString(ResourceIDFinder.getString("kf5_photo_unit")));
				}

				if (folder.cover != null && folder.cover.path != null) {
					ImageLoader.getInstance().displayImage("file://" + folder.cover.path, coverImage);
				} else {
					coverImage.setImageResource(
							ResourceIDFinder.getDrawableID("kf5_default_error"));
				}
			}
		}
	}

}
