/*
 * Lets the user pick images from the device's external MediaStore one folder at a time, up to
 * maxSelectCount, and returns the picked list to the caller through setResult. Two loaders drive
 * the screen: the directory loader refills the dirs list that the folder popup was built with, and
 * the images loader fills the grid for currentDirId, or for every image while it is null.
 * selectedPhotos starts from the caller's extras, is handed to ImagesAdapter, and changes on grid
 * taps and on the preview screen's cancel list. refreshSelection redraws the folder label and the
 * preview and finish buttons after each change, and initData relies on the views that initViews
 * looks up.
 */
package com.norvalia.youxuan.controllers.pics;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.ImagesAdapter;
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.norvalia.youxuan.models.choosepic.Photo;
import com.norvalia.youxuan.models.choosepic.PhotoDir;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.ListImageDirPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片列表界面
 * <p/>
 * 依赖于其他activity即使用onActivityResult处理返回数据的需要KEY参数
 * <p/>
 * 1.PREVIEW_CANCEL_LIST_KEY 取消选中照片的列表
 * <p/>
 * 2.CURRENT_UPLOADED_LIST_KEY 调用界面当前维护的照片列表
 * <p/>
 * 3.MULTI_CHOOSE_LIST_KEY 返回给调用界面的已选中照片列表
 * <p/>
 * 4.MULTI_MAX_SIZE_KEY 最多选择的照片个数
 */
public class ChoosePicsActivity extends BaseFragmentActivity implements View.OnClickListener, ListImageDirPopupWindow.OnImageDirSelected {

    public static final String TAG                         = ChoosePicsActivity.class.getSimpleName();
    //预览界面返回的取消选中的照片列表，用于数据交换
    public static final String PREVIEW_CANCEL_LIST_KEY     = "preview_cancel_list";
    //其他界面当前显示的照片列表信息，用于数据交换
    public static final String CURRENT_UPLOADED_LIST_KEY   = "current_uploaded_list";
    //当前已选中的照片列表 ,用于数据交换
    public static final String MULTI_CHOOSE_LIST_KEY       = "multi_choose_list";
    //最多选择的照片个数 ,用于数据交换
    public static final String MULTI_MAX_SIZE_KEY          = "multi_max_size";

    /**
     * Loader ids only need to differ within this activity's LoaderManager; they keep the directory
     * query and the image query apart.
     */
    private static final int   DIRS_LOADER_ID  = 0X100;

    private static final int   IMAGES_LOADER_ID     = 0X200;

    /**
     * onActivityResult acts only on a result that carries this code together with RESULT_OK.
     */
    private static final int PREVIEW_REQUEST_CODE  = 0x101;

    private TextView curDirView;  //当前选中的文件夹视图
    private TextView previewView;  //预览按钮
    private TextView completedView;  //完成按钮
    private LinearLayout backButton;    //返回按钮

    private TextView titleView;//标题
    private GridView gridView;  //图片列表GridView

    private ProgressDialog progressDialog;
    private LoaderManager.LoaderCallbacks<Cursor> imagesLoaderCallbacks;

    private ImagesAdapter    imagesAdapter;
    private ListImageDirPopupWindow dirPopupWindow;  //目录列表弹窗
    /**
     * This same list instance goes to ListImageDirPopupWindow in initDirPopupWindow, so the
     * directory loader fills it in place and never replaces it.
     */
    private List<PhotoDir>           dirs   = new ArrayList<>();

    /**
     * It is created as an ArrayList and never reassigned, which is why the casts to ArrayList in
     * onClick hold. The grid handler reads its size right after toggleSelection, so selection
     * changes are expected to land here.
     */
    private List<Photo>              selectedPhotos = new ArrayList<>();         //当前选中的图片
    /**
     * While null, the image query has no selection and lists every image. Otherwise it holds a
     * bucket id turned into a string by the directory loader.
     */
    private String                   currentDirId   = null;    //当前选中的图片目录的ID

    private LinearLayout bottomLayout;  //底部视图部分

    /**
     * The MULTI_MAX_SIZE_KEY extra overrides this in initData; with a value of 0, every tap on an
     * unselected image hits the limit toast.
     */
    private int maxSelectCount = 6;  //默认可选择的图片最多6张

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_choose_pics);
    }

    @Override
    public void initViews() {
        curDirView = (TextView) findViewById(R.id.choose_pics_curdir);
        previewView = (TextView) findViewById(R.id.choose_pics_preview);
        completedView = (TextView) findViewById(R.id.choose_pics_completed);
        backButton = (LinearLayout) findViewById(R.id.main_backoff_button);
        titleView = (TextView) findViewById(R.id.main_topbar_title);
        bottomLayout = (LinearLayout) findViewById(R.id.choose_pics_bottom_lay);
        gridView = (GridView) findViewById(R.id.choose_pics_gridView);
        backButton.setOnClickListener(this);
        curDirView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        completedView.setOnClickListener(this);

        titleView.setText(getString(R.string.pop_choose_pics));
        curDirView.setText(getString(R.string.pop_choose_pics_all));
        // Both buttons start disabled; the refreshSelection call at the end of initData enables
        // them if the caller passed photos in.
        previewView.setEnabled(false);  //初始时候无法预览
        completedView.setEnabled(false);

        initDirPopupWindow();

        setGridListeners();
    }


    @Override
    public void initData() {

        // Photos the caller already holds start out selected, so they count toward maxSelectCount
        // and come back in the result unless the user removes them.
        if (getIntent().hasExtra(CURRENT_UPLOADED_LIST_KEY)) {
            Bundle bundle = getIntent().getExtras();
            List<Photo> current = bundle.getParcelableArrayList(CURRENT_UPLOADED_LIST_KEY);//获取当前已经上传的照片列表
            if (current != null)
                selectedPhotos.addAll(current);
        }

        if (getIntent().hasExtra(MULTI_MAX_SIZE_KEY)) {
            maxSelectCount = getIntent().getExtras().getInt(MULTI_MAX_SIZE_KEY);
        }

        // Only onImagesLoaded dismisses this, and it does so whether or not any rows came back.
        progressDialog = ProgressDialog.show(context, null, "正在加载数据...");

        // The callbacks are raw LoaderCallbacks, so each onLoadFinished casts its Object to Cursor
        // before handing it on.
        getSupportLoaderManager().initLoader(DIRS_LOADER_ID, null, new LoaderManager.LoaderCallbacks() {

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                onDirsLoaded(loader, ((Cursor) data));
            }

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                LogUtils.debug(TAG, "DIRS_LOADER onCreateLoader");
                // The selection string relies on being wrapped in parentheses. It closes that
                // parenthesis, adds GROUP BY bucket id, and turns the rest of the clause into an
                // SQL comment. The query therefore returns one row per folder, with count(1) under
                // the alias length and one DATA path taken from that folder.
                CursorLoader loader = new CursorLoader(getApplicationContext(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"count(1) length", MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.DATA}, "1=1) GROUP BY " + MediaStore.Images.Media.BUCKET_ID + " -- (",
                        null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC," + MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                return loader;
            }

            public void onDirsLoaded(Loader<Cursor> loader, Cursor cursor) {
                LogUtils.debug(TAG, "DIRS_LOADER onLoadFinished");
                // dirs, the list the popup window was built with, is emptied first. Then every
                // row becomes one PhotoDir appended to it.
                dirs.clear();
                // An empty cursor leaves dirs empty, so the popup has nothing to list.
                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                        String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // The folder path is the image path without its file name:
                        // "/storage/emulated/0/DCIM/a.jpg" gives "/storage/emulated/0/DCIM". When
                        // the last '/' is at index 0, or there is none, the whole path is kept.
                        int pIndex = imgPath.lastIndexOf('/');
                        String dirPath = imgPath;
                        if (pIndex > 0) {
                            dirPath = imgPath.substring(0, pIndex);
                        }

                        LogUtils.info(TAG, dirPath);

                        PhotoDir photoDir = new PhotoDir();
                        photoDir.setId(String.valueOf(bucketId));
                        photoDir.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                        photoDir.setText(dirPath);
                        photoDir.setImgPath(imgPath);
                        // "length" is the alias given to count(1) in the projection, so this is
                        // the number of images in the folder.
                        photoDir.setCount(cursor.getInt(cursor.getColumnIndex("length")));
                        dirs.add(photoDir);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader loader) {
                LogUtils.debug(TAG, "DIRS_LOADER onLoaderReset");
            }
        });

        // Kept in a field because onDirSelected restarts IMAGES_LOADER_ID with these same
        // callbacks.
        imagesLoaderCallbacks = new LoaderManager.LoaderCallbacks() {

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                onImagesLoaded(loader, (Cursor) data);
            }

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                LogUtils.debug(TAG, "IMAGES_LOADER_ID onCreateLoader");
                String[] IMAGE_PROJECTION = new String[]{MediaStore.Images.Media.DATA};
                CursorLoader imagesLoader;
                // onCreateLoader runs again on each restart, so the bucket filter is built from
                // whatever currentDirId holds at that moment. The newest modified images come
                // first.
                imagesLoader = new CursorLoader(getApplicationContext(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                        currentDirId == null ? null : MediaStore.Images.ImageColumns.BUCKET_ID + "=" + currentDirId, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                return imagesLoader;
            }

            public void onImagesLoaded(Loader<Cursor> loader, Cursor cursor) {
                LogUtils.debug(TAG, "IMAGES_LOADER_ID onLoadFinished");
                // With an empty cursor the adapter is left as it was and only the dialog is
                // dismissed.
                if (cursor.getCount() > 0) {

                    List<Photo> currentPhotos = new ArrayList<>();
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        Photo photoItem = new Photo();
                        photoItem.imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        currentPhotos.add(photoItem);
                    }
                    // The first non-empty load creates the adapter over selectedPhotos; later
                    // loads only swap in the new folder's photos.
                    if (imagesAdapter == null) {
                        imagesAdapter = new ImagesAdapter(context, currentPhotos, selectedPhotos);
                        gridView.setAdapter(imagesAdapter);
                    } else {
                        imagesAdapter.setPhotos(currentPhotos);
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onLoaderReset(Loader loader) {
                LogUtils.debug(TAG, "IMAGES_LOADER_ID onLoaderReset");
            }
        };

        getSupportLoaderManager().initLoader(IMAGES_LOADER_ID, null, imagesLoaderCallbacks);

        refreshSelection(null);
    }

    private void initDirPopupWindow() {  //目录列表弹窗
        // The popup takes the full width and half the screen height and lists the shared dirs
        // list.
        dirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (PhoneUtils.getScreenHeight(context) * 0.5), dirs,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_dirs_list, null));
        dirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.3 dimming that onClick applies when it opens the popup.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;  //恢复屏幕透明度
                getWindow().setAttributes(params);
            }
        });
        dirPopupWindow.setOnImageDirSelected(this);
    }

    private void setGridListeners() {  //设置列表监听器
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Photo img = (Photo) parent.getItemAtPosition(position);
                if (img != null) {
                    // Only new picks are checked against the limit, so a selected photo can still
                    // be unselected when the list is full. With a max of 6 and 6 selected, tapping
                    // an unselected image shows the toast instead of toggling it. contains goes by
                    // Photo's equals.
                    if (!selectedPhotos.contains(img) && selectedPhotos.size() >= maxSelectCount) {
                        ToastUtils.showShort(context, String.format(getString(R.string.pop_choose_pics_maxsize_limited), maxSelectCount));
                    } else {
                        imagesAdapter.toggleSelection(position, view);
                        refreshSelection(null);
                    }
                }
            }
        });
        gridView.setOnScrollListener(UILManager.pauseOnScrollListener);
    }

    /**
     * A null dirInfo keeps the current folder label. With 2 photos selected and a max of 6, the
     * finish button gets "2/6" filled into its format string.
     */
    private void refreshSelection(PhotoDir dirInfo) {  //刷新当前选中目录及其按钮状态
        String PREVIEW_ARGS = getString(R.string.pop_choose_pics_preview_args);
        String COMPLETED_ARGS = getString(R.string.pop_choose_pics_completed_args);
        if (dirInfo != null) {
            curDirView.setText(dirInfo.getName());
        }
        if (!selectedPhotos.isEmpty()) { //刷新选中的列表
            previewView.setEnabled(true);
            completedView.setEnabled(true);
            previewView.setText(String.format(PREVIEW_ARGS, selectedPhotos.size()));
            completedView.setText(String.format(COMPLETED_ARGS, selectedPhotos.size() + "/" + maxSelectCount));
        } else {
            previewView.setText(getString(R.string.pop_choose_pics_preview));
            completedView.setText(getString(R.string.pop_choose_pics_completed));
            previewView.setEnabled(false);
            completedView.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the back button and the finish button end up here, so each leaves with the
        // slide-out animation.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onDirSelected(PhotoDir dirInfo) {  //切换图片目录后
        LogUtils.debug(TAG, "image dir selected: " + dirInfo.getName() + "/" + dirInfo.getId());
        // currentDirId must be set before restartLoader, because onCreateLoader reads it to build
        // the bucket filter.
        dirPopupWindow.dismiss();
        refreshSelection(dirInfo);
        currentDirId = dirInfo.getId();
        getSupportLoaderManager().restartLoader(IMAGES_LOADER_ID, null, imagesLoaderCallbacks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview returns the photos the user deleted; removing them relies on Photo's equals
        // matching the parcelled copies, and notifyDataSetChanged redraws the grid's selection
        // marks.
        if (requestCode==PREVIEW_REQUEST_CODE&&resultCode==RESULT_OK){
            List<Photo> removedImgs =  data.getParcelableArrayListExtra(PREVIEW_CANCEL_LIST_KEY);
            for (Photo removed:removedImgs){
                selectedPhotos.remove(removed);
            }
            imagesAdapter.notifyDataSetChanged();
            refreshSelection(null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_backoff_button:
                onBackPressed();
                break;
            case R.id.choose_pics_completed: //照片完成
                Intent data = new Intent();
                // setResult comes before onBackPressed, so the result is already set when the
                // activity finishes.
                data.putParcelableArrayListExtra(MULTI_CHOOSE_LIST_KEY, (ArrayList<? extends Parcelable>) selectedPhotos);
                setResult(RESULT_OK, data);
                onBackPressed();
                break;
            case R.id.choose_pics_curdir:  //点击当前文件夹进入文件列表对话框
                dirPopupWindow.setAnimationStyle(R.style.SlideAnimationStyle);
                // Opens the folder list at the bottom, offset by the bottom bar's height, and dims
                // the window until the dismiss listener restores it.
                dirPopupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, bottomLayout.getHeight());
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.3f;  //设置屏幕透明度
                getWindow().setAttributes(params);
                break;
            case R.id.choose_pics_preview: //进入照片预览列表界面

                Intent intent = new Intent(context, UploadPicsPreviewActivity.class);
                intent.putExtra(UploadPicsPreviewActivity.INVOKED_SOURCE_KEY,UploadPicsPreviewActivity.INVOKED_BY_CHOOSE_PICS);
                // The preview gets the whole selection and, because of INVOKED_BY_CHOOSE_PICS,
                // answers with only the removed photos under PREVIEW_CANCEL_LIST_KEY.
                intent.putParcelableArrayListExtra(UploadPicsPreviewActivity.IMAGES_EXTRA_LIST_KEY, (ArrayList<? extends Parcelable>) selectedPhotos);
                startActivityForResult(intent,PREVIEW_REQUEST_CODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }

    }
}
