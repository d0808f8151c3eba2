/*
 * Shows a list of Photo objects in a swipeable pager, lets the user delete the page on screen, and
 * returns a result shaped by the caller that opened it. With INVOKED_BY_CHOOSE_PICS as the source,
 * the result carries the removed photos under ChoosePicsActivity's cancel key; any other source
 * gets the remaining list under IMAGES_EXTRA_LIST_KEY. The activity and its adapter share the one
 * photos list, so removePhoto changes what that second result returns. ButterKnife binds the pager
 * and the indicator right after the layout is set.
 */
package com.norvalia.youxuan.controllers.pics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.choosepic.Photo;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.HackyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 照片预览界面
 * <p/>
 */
public class UploadPicsPreviewActivity extends BaseActivity {

    /**
     * These fields are package-private so that the generated binder, which is in the same package,
     * can assign them.
     */
    @Bind(R.id.upload_pics_preview_viewpager) HackyViewPager mViewPager;
    @Bind(R.id.upload_pics_preview_indicator) CirclePageIndicator mPagerIndicator;

    private CustomPopDialog deleteDialog;

    private final String   TAG        = UploadPicsPreviewActivity.class.getSimpleName();
    public static final String INVOKED_SOURCE_KEY        = "invoked_source";

    public static final String INVOKED_BY_OTHERS        = "invoked_by_others";

    public static final String INVOKED_BY_CHOOSE_PICS   = "invoked_by_choose_pics";
    public static final String IMAGES_EXTRA_LIST_KEY    = "images_extra_list";  //传递进来的需要显示的图片列表
    public static final String IMAGES_CURRENT_INDEX_KEY = "images_current_index";  //当前显示的图片位置序号


    private List<Photo> photos;
    private List<Photo> removedPhotos;
    /**
     * initData overwrites this with getString, which yields null when the key is missing. A null
     * source fails the equals checks and takes the other-callers branch.
     */
    private String                      sourceType    = INVOKED_BY_CHOOSE_PICS;
    private int                         currentIndex  = 0;
    private SamplePagerAdapter          pagerAdapter;

    @OnClick(R.id.upload_pics_preview_del)
    void onActionDelClicked(){
        // initViews already builds the dialog; this only rebuilds it if it is missing.
        if (deleteDialog==null){
            initDeleteDialog();
        }
        deleteDialog.show();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_upload_pics_preview);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initDeleteDialog();
    }

    private void initDeleteDialog() {
        deleteDialog = new CustomPopDialog(this, CustomPopDialog.DIVIDE_BUTTON_TYPE);
        deleteDialog.setTitle("提示");
        deleteDialog.setContent("确定要删除图片吗？");
        deleteDialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before initData has built the adapter, confirming only closes the dialog.
                if (pagerAdapter!=null){
                    // The photo is recorded before removePhoto shifts the list, so removedPhotos
                    // gets the page that was actually on screen.
                    int currentPos = mViewPager.getCurrentItem();
                    if (pagerAdapter.getPhoto(currentPos)!=null)
                    removedPhotos.add(pagerAdapter.getPhoto(currentPos));
                    pagerAdapter.removePhoto(currentPos);

                    mViewPager.invalidate();

                    // Each confirmed delete ends the activity, so the returned cancel list holds
                    // at most the one photo just removed.
                    Intent intent = new Intent();
                    if (INVOKED_BY_CHOOSE_PICS.equals(sourceType)){
                        intent.putParcelableArrayListExtra(ChoosePicsActivity.PREVIEW_CANCEL_LIST_KEY, (ArrayList<? extends Parcelable>) removedPhotos);
                    }else {
                        intent.putParcelableArrayListExtra(IMAGES_EXTRA_LIST_KEY, (ArrayList<? extends Parcelable>) photos);
                    }
                    setResult(RESULT_OK,intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                deleteDialog.dismiss();

            }
        });
    }


    @Override
    protected void initTitle() {

    }

    @Override
    public void initData() {

        try {
            Bundle bd = getIntent().getExtras();
            sourceType = bd.getString(INVOKED_SOURCE_KEY);
            // This list is shared with the adapter, and deletions change it in place.
            photos = bd.getParcelableArrayList(IMAGES_EXTRA_LIST_KEY);
            currentIndex = getIntent().getExtras().getInt(IMAGES_CURRENT_INDEX_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "数据异常！");
        }

        pagerAdapter = new SamplePagerAdapter(photos);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentIndex);
        mPagerIndicator.setViewPager(mViewPager);

        // The confirm button and the page tap handler both read this list, so both of them depend
        // on initData having run.
        removedPhotos = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
    }

    class SamplePagerAdapter extends PagerAdapter {

        private List<Photo> photos;

        public SamplePagerAdapter(List<Photo> photos) {
            this.photos = photos;
        }

        /**
         * Out-of-range positions and a null list are ignored, which matches getPhoto returning
         * null in those cases.
         */
        public void removePhoto(int pos){
            if (photos!=null&&pos>=0&&pos<photos.size()){
                photos.remove(pos);
                notifyDataSetChanged();
            }
        }

        public Photo getPhoto(int pos){
            if (photos!=null&&pos>=0&&pos<photos.size()){
                return photos.get(pos);
            }
            return null;
        }
        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return instantiatePage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page after
            // notifyDataSetChanged, so a deleted photo's page is not kept.
            return POSITION_NONE;  // 移除图片时候刷新重绘ViewPager
        }

        public View instantiatePage(ViewGroup container, int position) {

            PhotoView view = new PhotoView(container.getContext());
            UILManager.display("file://" + photos.get(position).getImgPath(), view, UILManager.loadingOptions);
            view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A tap leaves with the same result as a confirmed delete, minus the deletion.
                    // A ChoosePicsActivity caller gets the removed list, which is empty unless a
                    // photo was removed, and any other caller gets the current photos list.
                    Intent intent = new Intent();
                    if (INVOKED_BY_CHOOSE_PICS.equals(sourceType)){
                        intent.putParcelableArrayListExtra(ChoosePicsActivity.PREVIEW_CANCEL_LIST_KEY, (ArrayList<? extends Parcelable>) removedPhotos);
                    }else {
                        intent.putParcelableArrayListExtra(IMAGES_EXTRA_LIST_KEY, (ArrayList<? extends Parcelable>) UploadPicsPreviewActivity.this.photos);
                    }
                    setResult(RESULT_OK,intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });

            container.addView(
                    view,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            return view;
        }
    }
}
