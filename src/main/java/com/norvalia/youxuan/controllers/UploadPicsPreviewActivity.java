/*
 * Shows a swipeable full-screen preview of the local photos passed in the intent, and lets the
 * user delete the current one after confirming. The outcome is handed back as the activity result.
 * readIntentExtras builds the pager adapter over the received list and selects the start page. The
 * adapter keeps that same list object, so removing a page also shrinks the list returned to other
 * callers. When the caller is the choose-pics screen, the result carries the deleted photos under
 * "preview_cancel_list"; any other caller gets the remaining photos. Tapping a photo sets that
 * result and closes the screen.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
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
 * 图片预览
 */
public class UploadPicsPreviewActivity extends BaseActivity {

    private final String TAG=UploadPicsPreviewActivity.class.getSimpleName();

    /**
     * Intent keys read in readIntentExtras. EXTRA_IMAGES_LIST is also the result key for callers
     * other than choose-pics.
     */
    public static final String EXTRA_IMAGES_LIST ="images_extra_list";
    public static final String EXTRA_IMAGES_CURRENT_INDEX ="images_current_index";
    public static final String EXTRA_INVOKED_SOURCE="invoked_source";
    /**
     * Values for EXTRA_INVOKED_SOURCE. Only INVOKED_BY_CHOOSE_PICS is ever compared, so any other
     * value, including null, takes the remaining-photos branch.
     */
    public static final String INVOKED_BY_CHOOSE_PICS="invoked_by_choose_pics";
    public static final String INVOKED_BY_OTHERS="invoked_by_others";

    /**
     * readIntentExtras overwrites this default with the extra, and Bundle.getString yields null
     * when the key is absent.
     */
    private String invokedSource=INVOKED_BY_CHOOSE_PICS;

    @Bind(R.id.upload_pics_preview_viewpager)
    HackyViewPager mViewPager;

    @Bind(R.id.upload_pics_preview_indicator)
    CirclePageIndicator mPagerIndicator;

    private SamplePagerAdapter pagerAdapter;

    /**
     * The start page. getInt yields 0 when the extra is missing.
     */
    private int currentIndex=0;
    private List<Photo> photos;
    /**
     * Holds the photos deleted during this preview, in deletion order. It is created at the end of
     * readIntentExtras and filled only by the delete confirmation.
     */
    private List<Photo> previewCancelList;


    /**
     * Builds the dialog here if it does not exist yet, then shows it. Deletion happens only in the
     * dialog's confirm handler.
     */
    @OnClick(R.id.upload_pics_preview_del)
    void onActionDelClicked(){

        if(deleteDialog==null) initDeleteDialog();
        deleteDialog.show();

    }

    private CustomPopDialog deleteDialog;

    @Override
    public void initContentView() {

        setContentView(R.layout.activity_upload_pics_preview);
        ButterKnife.bind(this);

    }

    @Override
    protected void initViews() {
        super.initViews();

        // Builds the confirmation dialog up front. onActionDelClicked rebuilds it only if this
        // field is still null.
        initDeleteDialog();

    }

    private void initDeleteDialog(){
        deleteDialog=new CustomPopDialog(this,2);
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
                // Without an adapter the dialog just closes, and no result is set.
                if(pagerAdapter!=null){
                    int index=mViewPager.getCurrentItem();
                    // The photo is read before it is removed. For an out-of-range index getPhoto
                    // yields null, so nothing is recorded and removeItem does nothing.
                    if(pagerAdapter.getPhoto(index)!=null) previewCancelList.add(pagerAdapter.getPhoto(index));
                    // Example: with three photos and page 1 showing, the list drops to two entries
                    // and index 1 now holds what was the third photo. Because getItemPosition
                    // returns POSITION_NONE, the pages are rebuilt.
                    pagerAdapter.removeItem(index);
                    mViewPager.invalidate();

                    // The result is set, but the activity stays open. The caller receives the
                    // result when the user later leaves by tap or back.
                    Intent intent=new Intent();
                    if(INVOKED_BY_CHOOSE_PICS.equals(invokedSource)){
                        intent.putParcelableArrayListExtra("preview_cancel_list", (ArrayList<Photo>)previewCancelList);
                    }
                    else{
                        intent.putParcelableArrayListExtra(EXTRA_IMAGES_LIST,(ArrayList<Photo>)photos);
                    }
                    setResult(Activity.RESULT_OK,intent);

                }

                deleteDialog.dismiss();

            }
        });
    }


    @Override
    protected void initListeners() {

    }

    @Override
    public void readIntentExtras() {

        try {
            // If the extras are missing, this throws and the exception is only logged. photos then
            // stays null, which the adapter treats as zero pages, and currentIndex stays 0.
            invokedSource=getIntent().getExtras().getString(EXTRA_INVOKED_SOURCE);
            photos=getIntent().getExtras().getParcelableArrayList(EXTRA_IMAGES_LIST);
            currentIndex=getIntent().getExtras().getInt(EXTRA_IMAGES_CURRENT_INDEX);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "数据异常！");
        }

        // Pager setup relies on mViewPager and mPagerIndicator having been bound in
        // initContentView.
        pagerAdapter=new SamplePagerAdapter(photos);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentIndex);
        // The indicator is attached after the adapter is set, because it reads the page count from
        // the pager.
        mPagerIndicator.setViewPager(mViewPager);

        previewCancelList=new ArrayList<Photo>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Replaces the default exit transition after super has finished the activity.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out);

    }


    /**
     * Creates one zoomable PhotoView per photo when the pager asks for a page, and removes it when
     * the pager discards that page.
     */
    class SamplePagerAdapter extends PagerAdapter{

        private List<Photo> photos;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container,position);
        }

        public SamplePagerAdapter(List<Photo> photos){
            this.photos=photos;

        }

        public void removeItem(int index){
            // Null lists and out-of-range indexes are ignored, so the list and the pager stay
            // unchanged.
            if(photos!=null&&index>=0&&index<photos.size()){
                photos.remove(index);
                notifyDataSetChanged();
            }
        }

        public Photo getPhoto(int index){
            return (photos!=null&&index>=0&&index<photos.size())?photos.get(index):null;
        }

        @Override
        public int getCount() {

            return photos==null?0:photos.size();
        }

        public View createPageView(ViewGroup container,int position){
            PhotoView view=new PhotoView(container.getContext());
            // The paths are local files, so the file scheme is prepended before the image loader
            // receives them.
            UILManager.displayImage("file://" + photos.get(position).getImgPath(), view, UILManager.localImageOptions);

            // A tap, unlike back, sets the same source-dependent result as the delete confirmation
            // and then closes the preview.
            view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    Intent intent=new Intent();
                    if(INVOKED_BY_CHOOSE_PICS.equals(invokedSource)){
                        intent.putParcelableArrayListExtra("preview_cancel_list",(ArrayList<Photo>)previewCancelList);
                    }
                    else{
                        intent.putParcelableArrayListExtra(EXTRA_IMAGES_LIST,(ArrayList<Photo>)UploadPicsPreviewActivity.this.photos);
                    }
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

                }
            });
            // The pager expects instantiateItem to add the view itself. The returned view is the
            // key that isViewFromObject compares against.
            container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page,
            // so a removed photo does not linger as a stale view.
            return POSITION_NONE;
        }
    }

}
