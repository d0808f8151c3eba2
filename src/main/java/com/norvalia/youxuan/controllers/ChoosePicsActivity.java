/*
 * Lets the user pick up to six gallery images, browsing them by folder, and returns the picks to
 * the caller. loadData seeds the selection from photos passed in, then starts two cursor loaders
 * on the external image store. One groups images by bucket to fill the folder list shown in a
 * popup. The other lists image paths for the current folder, or for all folders while none is
 * chosen, and feeds the grid adapter. The selection list is shared with that adapter and changed
 * by grid taps and by the preview screen's cancel list, with updateButtons refreshing the bottom
 * bar after each change.
 */
package com.norvalia.youxuan.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.ImagesAdapter;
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
 * 自定义相册 选择发布图片
 *
 */
public class ChoosePicsActivity extends BaseFragmentActivity implements View.OnClickListener, ListImageDirPopupWindow.OnImageDirSelected {

	/**
	 * Key under which the preview screen returns the photos to drop from the selection.
	 */
	public static final String PREVIEW_CANCEL_LIST = "preview_cancel_list";
    /**
     * Key of the incoming extra holding photos already chosen, which preload the selection.
     */
    public static final String CURRENT_UPLOADED_LIST = "current_uploaded_list";
    /**
     * Key of the result extra that carries the final selection back to the caller.
     */
    public static final String MULTI_CHOOSE_LIST = "multi_choose_list";
    public static final String TAG = ChoosePicsActivity.class.getSimpleName();

    public static final int MAX_SELECTED_COUNT = 6; // 允许选择的最多多少张图片

	/**
	 * The two loader ids only need to differ from each other within this activity's loader
	 * manager.
	 */
	private static final int DIRS_LOADER_ID = 256, IMAGES_LOADER_ID = 512;
	/**
	 * Request code matched in onActivityResult to recognise the preview screen's answer.
	 */
	private static final int PREVIEW_REQUEST_CODE = 257;

	private ProgressDialog progressDialog;

	private TextView curDirView, previewView, completedView, titleView;
	private LinearLayout backButton, bottomLayout;
	private GridView imageGrid;

    private ListImageDirPopupWindow dirPopupWindow;
    /**
     * Bucket id of the folder whose images the grid shows; null until a folder is picked, which
     * leaves the images query unfiltered.
     */
    private String currentDirId;
    private List<PhotoDir> photoDirs = new ArrayList<PhotoDir>();
    /**
     * Current picks; the same list object is given to the grid adapter and put into the preview
     * and result intents, so it is changed in place and never replaced.
     */
    private List<Photo> selectedPhotos = new ArrayList<Photo>();
    private ImagesAdapter imagesAdapter;

    /**
     * Kept in a field because onDirSelected must hand the same callbacks to restartLoader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> imagesLoaderCallbacks;

	@Override
	public void initContentView() {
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
        imageGrid = (GridView) findViewById(R.id.choose_pics_gridView);

        backButton.setOnClickListener(this);
        curDirView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        completedView.setOnClickListener(this);
        titleView.setText(getString(R.string.pop_choose_pics));
        curDirView.setText(getString(R.string.pop_choose_pics_all));
        // Both buttons start disabled; updateButtons enables them once anything is selected.
        previewView.setEnabled(false);
        completedView.setEnabled(false);
        initDirPopup();
        initGridListeners();
	}

	@Override
	public void loadData() {
        // Preloading here, before the images loader delivers, means the adapter is created with
        // these photos already counted as selected.
        if (getIntent().hasExtra(CURRENT_UPLOADED_LIST)) {
            ArrayList<Photo> uploadedList = getIntent().getExtras().getParcelableArrayList(CURRENT_UPLOADED_LIST);
            selectedPhotos.addAll(uploadedList);
        }
        // Stays up until the images loader finishes a load and dismisses it.
        progressDialog = ProgressDialog.show(mContext, null, "正在加载数据...");
		getSupportLoaderManager().initLoader(DIRS_LOADER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                loadDirs(loader, data);
            }

			@Override
			public Loader<Cursor> onCreateLoader(int i, Bundle args) {
                LogUtils.debug(TAG, "DIRS_LOADER onCreateLoader");
				// The selection text closes the parenthesis around the WHERE clause, adds GROUP BY
				// bucket id and turns the rest into an SQL comment with --, so each row is one
				// folder and the count(1) column, aliased length, is its number of images.
				return new CursorLoader(getApplicationContext(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { "count(1) length", MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA }, "1=1) GROUP BY " + MediaStore.Images.Media.BUCKET_ID + " -- ("
						, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC," + MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			}

			// Builds one PhotoDir per bucket row; photoDirs is the list handed to the popup in
			// initDirPopup, so it is refilled in place.
			public void loadDirs(Loader<Cursor> loader, Cursor data) {
                LogUtils.debug(TAG, "DIRS_LOADER onLoadFinished");
				photoDirs.clear();
				if (data.getCount() > 0) {
					data.moveToPosition(-1);  
					while (data.moveToNext()) {
						int bucketId = data.getInt(data.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                        String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
						// The folder path is the image path up to its last slash, e.g.
						// /sdcard/DCIM/a.jpg gives /sdcard/DCIM; with no slash, or only a leading
						// one at index 0, the whole path is kept.
						int index = path.lastIndexOf('/');
						String dirPath;
						if (index > 0) {
							dirPath = path.substring(0, index);
						} else {
							dirPath = path;
						}
                        LogUtils.info(TAG, dirPath);
						// 创建实体对象
                        PhotoDir photoDir = new PhotoDir();
                        photoDir.setId(String.valueOf(bucketId));
                        photoDir.setName(data.getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                        photoDir.setText(dirPath);
                        photoDir.setImgPath(path); // 因为显示的话，显示目录图片的最上面一张，所以就把它设置为图片路径了
                        // length is the alias given to count(1) in the projection above.
                        photoDir.setCount(data.getInt(data.getColumnIndex("length")));
                        // The list is cleared before each load, so an empty cursor leaves no
                        // directories listed.
                        photoDirs.add(photoDir);
					}
				}
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
                LogUtils.debug(TAG, "DIRS_LOADER onLoaderReset");
			}
		});


		// Each time this loader is created it reads currentDirId, so a restart picks up the folder
		// just chosen.
		imagesLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                loadImages(loader, data);
            }

            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle args) {
                LogUtils.debug(TAG, "IMAGES_LOADER_ID onCreateLoader");
                return new CursorLoader(
                        getApplicationContext(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media.DATA },
                        currentDirId == null ? null : MediaStore.Images.Media.BUCKET_ID + "=" + currentDirId,
                        null, MediaStore.Images.Media.DATE_MODIFIED + " DESC"
                );
            }

            public void loadImages(Loader<Cursor> loader, Cursor data) {
                LogUtils.debug(TAG, "IMAGES_LOADER_ID onLoadFinished");
                // An empty result leaves the grid as it was, yet the progress dialog below is
                // still dismissed.
                if (data.getCount() > 0) {
                    List<Photo> photos = new ArrayList<Photo>();
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        Photo photo = new Photo();
                        photo.imgPath = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
                        photos.add(photo);
                    }
                    // The first non-empty load creates the adapter with the shared selection list;
                    // later loads only swap its photo list, so picks survive a change of folder.
                    if (imagesAdapter == null){
                        imagesAdapter = new ImagesAdapter(mContext, photos, selectedPhotos);
                        imageGrid.setAdapter(imagesAdapter);
                    } else {
                        imagesAdapter.updatePhotos(photos);
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                LogUtils.debug(TAG, "IMAGES_LOADER_ID onLoaderReset");
            }
            
        };
		getSupportLoaderManager().initLoader(IMAGES_LOADER_ID, null, imagesLoaderCallbacks);

        // Sets the bottom bar from any preloaded selection before the loaders finish.
        updateButtons(null);
	}

	/**
	 * 相册目录弹出框
	 */
	private void initDirPopup() {
		// The popup takes half the screen height, e.g. 960 pixels on a 1920-pixel screen.
		int height = (int)(PhoneUtils.getScreenHeight(mContext) * 0.5);
		View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_dirs_list, null);
		dirPopupWindow = new ListImageDirPopupWindow(LayoutParams.FILL_PARENT, height, photoDirs, popupView);
		// Undoes the dimming applied in onClick when the popup is shown.
		dirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();  
				lp.alpha = 1.0f;  
				getWindow().setAttributes(lp);
			}
		});
        dirPopupWindow.setOnImageDirSelected(this);
	}

	private void initGridListeners() {
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Photo photo = (Photo) parent.getItemAtPosition(position);
				if (photo != null) {
                    // A photo that is already selected can always be toggled off; only adding a
                    // new one while six are chosen is refused with a toast and no change.
                    if (!selectedPhotos.contains(photo)) {
                        if (selectedPhotos.size() >= MAX_SELECTED_COUNT) {
                            ToastUtils.show(mContext, String.format(getString(R.string.pop_choose_pics_maxsize_limited), MAX_SELECTED_COUNT));
                            return;
                        }
                    }
                    // The adapter flips the photo's selected state and its view; the bar is then
                    // refreshed from the shared list.
                    imagesAdapter.toggleSelected(position, view);
                    updateButtons(null);
				}

			}
		});
		imageGrid.setOnScrollListener(UILManager.pauseOnScrollListener);
	}

	/**
	 * Passing a folder also renames the folder button, while null only refreshes the counts; with
	 * three picks the preview text gets 3 and the done text gets 3/6.
	 */
	private void updateButtons(PhotoDir photoDir) {
        String previewArgs = getString(R.string.pop_choose_pics_preview_args);
        String completedArgs = getString(R.string.pop_choose_pics_completed_args);
        if (photoDir != null) {
            curDirView.setText(photoDir.getName());
        }
        if (!selectedPhotos.isEmpty()) {
            previewView.setEnabled(true);
            completedView.setEnabled(true);
            previewView.setText(String.format(previewArgs, selectedPhotos.size()));
            completedView.setText(String.format(completedArgs, selectedPhotos.size() + "/" + MAX_SELECTED_COUNT));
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
      // finish follows the default back handling so the slide-out animation can be applied right
      // after it.
      finish();
      overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }

  @Override
  public void onDirSelected(PhotoDir photoDir) {
    LogUtils.debug(TAG, "image dir selected: " + photoDir.getName() + "/" + photoDir.getId());
    dirPopupWindow.dismiss();
    updateButtons(photoDir);
    // The id must be stored before restartLoader, since onCreateLoader reads it to filter the
    // query.
    currentDirId = photoDir.getId();
    getSupportLoaderManager().restartLoader(IMAGES_LOADER_ID, null, imagesLoaderCallbacks);
  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer from the preview screen changes anything; its list names the photos
        // the user removed there.
        if (requestCode == PREVIEW_REQUEST_CODE && resultCode == RESULT_OK) {
            List<Photo> deleteList = data.getParcelableArrayListExtra(PREVIEW_CANCEL_LIST);
            for (Photo photo : deleteList) {
                selectedPhotos.remove(photo);
            }
            // The adapter shares selectedPhotos, so a redraw is enough to clear the removed marks.
            imagesAdapter.notifyDataSetChanged();
            updateButtons(null);
        }
    }

    @Override
  public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_backoff_button:
                onBackPressed();
                break;
            case R.id.choose_pics_curdir:
                dirPopupWindow.setAnimationStyle(R.style.SlideAnimationStyle);
                // The popup is placed at the window bottom, raised by the bottom bar's height, and
                // the window behind it is dimmed to 30% opacity until dismissal.
                dirPopupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, bottomLayout.getHeight());
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.3f;
                getWindow().setAttributes(lp);
                break;
            case R.id.choose_pics_preview:
                Intent intent = new Intent(mContext, UploadPicsPreviewActivity.class);
                intent.putExtra("invoked_source", "invoked_by_choose_pics");
                // The cast holds because selectedPhotos is created as an ArrayList.
                intent.putParcelableArrayListExtra("images_extra_list", (ArrayList<Photo>) selectedPhotos);
                startActivityForResult(intent, PREVIEW_REQUEST_CODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.choose_pics_completed:
                Intent completedIntent = new Intent();
                completedIntent.putParcelableArrayListExtra(MULTI_CHOOSE_LIST, (ArrayList<Photo>) selectedPhotos);
                // The result is set before onBackPressed finishes the activity, so the caller
                // receives the selection.
                setResult(RESULT_OK, completedIntent);
                onBackPressed();
                break;
            default:
                break;
        }
	}

}
