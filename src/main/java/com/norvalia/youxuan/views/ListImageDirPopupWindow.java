/*
 * Shows a popup listing photo directories, each row with its name and a cover image, and reports
 * the tapped directory to a registered callback. The constructor wires a ListView inside the given
 * content view to an anonymous adapter that reads the shared dirs list by reference. Because the
 * list can be filled after construction, the override of showAtLocation refreshes the adapter
 * before every show. setOnImageDirSelected can be called at any time, since the click handler
 * reads the callback field only when a row is tapped.
 */
package com.norvalia.youxuan.views;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.choosepic.PhotoDir;
import com.norvalia.youxuan.utils.UILManager;

import java.util.List;

/**
 * 相册目录选择弹窗
 */
public class ListImageDirPopupWindow extends PopupWindow {

    /**
     * Callback for a row tap; it receives the PhotoDir at the tapped position.
     */
    public interface OnImageDirSelected {
        void onDirSelected(PhotoDir dir);
    }

    /**
     * Kept by reference, not copied, so entries added to the caller's list later show up after the
     * next refresh.
     */
    private final List<PhotoDir> dirs;
    private final BaseAdapter adapter;
    /**
     * May stay null, in which case row taps are ignored.
     */
    private OnImageDirSelected onImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, List<PhotoDir> dirs, View contentView) {
        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        super(contentView, width, height, true);
        this.dirs = dirs;
        // A non-null background is set together with outside-touchable so that touches outside the
        // popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // The content view must contain a ListView with this id, otherwise the setAdapter call
        // below fails.
        ListView listView = (ListView) contentView.findViewById(R.id.popup_dirs_listview);
        // Row count and items come straight from dirs, and the item id is simply the position.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ListImageDirPopupWindow.this.dirs.size();
            }

            @Override
            public PhotoDir getItem(int position) {
                return ListImageDirPopupWindow.this.dirs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is offered and inflates a new one only otherwise.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo_dir, parent, false);
                }
                PhotoDir dir = getItem(position);
                ((TextView) convertView.findViewById(R.id.photo_dir_name)).setText(dir.getName());
                // The stored image path is turned into a file URI by adding the file scheme prefix
                // before it goes to the image loader.
                UILManager.display("file:///" + dir.getImgPath(),
                        (ImageView) convertView.findViewById(R.id.photo_dir_cover), UILManager.picOptions);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the directory up in dirs by the tapped position, which matches the adapter
                // because both read the same list.
                if (onImageDirSelected != null) {
                    onImageDirSelected.onDirSelected(ListImageDirPopupWindow.this.dirs.get(position));
                }
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // 目录列表由加载器在弹窗创建后填充，显示前刷新
        adapter.notifyDataSetChanged();
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
        this.onImageDirSelected = onImageDirSelected;
    }
}
