/*
 * Runs a RecyclerView grid where the user picks up to six photos, and each photo starts uploading
 * the first time it is bound. The base adapter's items list holds the photo entries first, then an
 * add-button entry, then a hint tag entry while there are no photos. photoModels holds the same
 * photo objects in the same order, and each photo's upload index is kept equal to its position.
 * Tapping the button or the tag opens a camera or album dialog, and tapping an uploaded photo
 * opens a preview. The hosting activity must pass its results to onActivityResult, which adds or
 * removes photos through addItems and removeImage. The context must be an Activity, because it is
 * cast to one to start activities and to post work to the UI thread.
 */
package com.norvalia.youxuan.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IHttpUploadImgCallBack;
import com.norvalia.youxuan.controllers.pics.ChoosePicsActivity;
import com.norvalia.youxuan.controllers.pics.UploadPicsPreviewActivity;
import com.norvalia.youxuan.models.choosepic.Photo;
import com.norvalia.youxuan.models.uploadimage.UploadImageModel;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.BitmapUtils;
import com.norvalia.youxuan.utils.ChooseImageHelper;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomBottomDialog;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadMultImgAdapter extends BaseRecyclerAdapter {

    /**
     * Photo entries only, in display order; its size sets both the six-photo limit and the insert
     * position in items.
     */
    public List<UploadImageModel>  photoModels = new ArrayList<>();
    Context context;
    /**
     * Width and height in pixels of each item card, also used as the target size for decoding
     * thumbnails.
     */
    private int imageSize;



    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, Object model) {
        bindImage((UploadMultImgViewHolder) viewHolder, (UploadImageModel) model);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public UploadMultImgAdapter(Context mContext, int imageSize){
        this.context = mContext;
        this.imageSize = imageSize;

        // items starts as [button, tag]: with no photos the add button sits at position 0 and the
        // hint tag at 1, and addItems relies on this when it removes position 1.
        UploadImageModel addButton = new UploadImageModel();
        addButton.setUploadIndex(-1);
        addButton.setImgState("state_button");
        items.add(addButton);


        UploadImageModel addImgTag = new UploadImageModel();
        addImgTag.setUploadIndex(-1);
        addImgTag.setImgState("state_tag");
        items.add(addImgTag);

        notifyDataSetChanged();
    }


    /**
     * Inserts new photo entries just before the add button and registers them in photoModels with
     * consecutive upload indexes. Example: from [button, tag], adding two gives [p0, p1, button]
     * with indexes 0 and 1; adding four more gives six photos, so the now-last button is dropped
     * and items becomes [p0..p5].
     */
    @Override
    public void addItems(List items){

        // The hint tag is shown only while there are no photos, so the first addition removes it
        // from position 1.
        if ( photoModels.size() == 0){
            notifyItemRemoved(1);
            this.items.remove(1);
        }
        this.items.addAll(photoModels.size(),items);
        notifyItemRangeInserted(photoModels.size(),items.size());

        // Here items is the parameter and is used only for its count; each pass reads the next
        // inserted entry from this.items at photoModels.size(), which grows by one per pass.
        for ( int i = 0; i < items.size(); i++ ) {
            UploadImageModel model = (UploadImageModel) this.items.get(photoModels.size());
            model.setUploadIndex(photoModels.size());
            photoModels.add(model);
        }
        // With six photos the last entry is the add button; removing it stops the grid from
        // offering further additions.
        if ( photoModels.size() >= 6 ){
            this.items.remove(this.items.size()-1);
            notifyItemRemoved(this.items.size());
        }


    }

    /**
     * The position is the same in items and photoModels because photos lead items.
     */
    public void removeImage(int position){
        // With six photos the add button was removed, so it is appended again before a photo is
        // taken away.
        if ( photoModels.size() > 5 ){
            UploadImageModel addButton = new UploadImageModel();
            addButton.setUploadIndex(-1);
            addButton.setImgState("state_button");
            items.add(addButton);
            notifyItemInserted(items.size() - 1);
        }
        photoModels.remove(position);
        items.remove(position);
        notifyItemRemoved(position);
        // Later photos move down one place, so their upload indexes are decremented to stay equal
        // to their positions; the upload callback finds its photo by this index.
        for (int i = position;i < photoModels.size();i++){
            photoModels.get(i).uploadIndex--;
        }
        // Removing the last photo brings back the [button, tag] layout that the constructor
        // builds.
        if ( photoModels.size() == 0 ){
            UploadImageModel addImgTag = new UploadImageModel();
            addImgTag.setUploadIndex(-1);
            addImgTag.setImgState("state_tag");
            items.add(addImgTag);

            notifyDataSetChanged();
        }
    }


    /**
     * The request codes match those used when the item click handler starts the camera (257), the
     * album chooser (258) and the preview (4118); other codes and non-OK results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch ( requestCode ){
            case 257: {
                Activity activity = (Activity)this.context;
                if ( resultCode == activity.RESULT_OK ){
                    String tempPhotoPath = ChooseImageHelper.getInstance().getTakenPhotoPath(this.context);
                    // Only a path whose extension passes the image check is added; any other path
                    // gets a short toast instead.
                    if ( FileUtils.isImageExtension(FileUtils.getFileExtension(tempPhotoPath)) ) {
                        addLocalImage(tempPhotoPath);
                    }else{
                        ToastUtils.showShort(this.context,"不支持的图片格式");
                    }

                }

                break;
            }
            case 258: {
                Activity activity = (Activity)this.context;
                if ( resultCode == activity.RESULT_OK ){
                    // The chooser returns its selection as Photo parcelables under
                    // multi_choose_list.
                    addPhotos(data.<Photo>getParcelableArrayListExtra("multi_choose_list"));
                }

                break;
            }
            case 4118: {
                Activity activity = (Activity)this.context;
                if ( resultCode == activity.RESULT_OK ){
                    List<Photo> cancelList = data.getParcelableArrayListExtra("preview_cancel_list");
                    if ( cancelList != null && cancelList.size() > 0  ){
                        removeCancelledPhotos(cancelList);
                    }


                }

                break;
            }
        }

    }

    private void addLocalImage(String path){
        UploadImageModel addImg = new UploadImageModel();
        addImg.setLocalPath(path);
        addImg.setImgState("state_add");
        List list = new ArrayList<>();
        list.add(addImg);
        addItems(list);
    }

    private void addPhotos(List<Photo> photos){
        List list = new ArrayList<>();
        // Null entries in the chooser result are skipped, and each remaining photo is queued in
        // state_add so that its first bind starts its upload.
        if ( photos.size() > 0 ){
            for ( int i = 0; i < photos.size(); i++ ){
                Photo photo = photos.get(i);
                if ( photo != null ){
                    UploadImageModel addImg = new UploadImageModel();
                    addImg.setLocalPath(photo.getImgPath());
                    addImg.setImgState("state_add");
                    list.add(addImg);
                }
            }
            addItems(list);
        }
    }

    /**
     * Each Photo id was set to the photo's photoModels index when the preview was started, so
     * parsing it back finds the model.
     */
    private void removeCancelledPhotos(List<Photo> photoList){
        if ( photoList.size() > 0 ){
            // Each removal shifts the later positions, so the cancelled photos are all found first.
            List<UploadImageModel> cancelledModels = new ArrayList<>();
            for (int i = 0; i < photoList.size(); i++){
                Photo photo = photoList.get(i);
                if ( photo != null ){
                    int selfIndex = Integer.valueOf(photo.getId()).intValue();
                    cancelledModels.add(photoModels.get(selfIndex));
                }
            }
            // Each model is looked up again by identity so its index reflects earlier removals.
            // Example: cancelling ids 1 and 3 of five photos removes index 1 first, after which
            // the second model sits at index 2.
            for (UploadImageModel cancelledModel : cancelledModels) {
                removeImage(photoModels.indexOf(cancelledModel));
            }
        }
    }


    public UploadMultImgViewHolder createHolder(ViewGroup parent, int viewType){
        View view = inflateItemView(parent, R.layout.list_item_uploadimg);
        return new UploadMultImgViewHolder(view);
    }

    /**
     * Picks the item's look from the model's state string: state_add is a new photo whose upload
     * has not started, state_ing or state_normal is a photo, and state_button or state_tag is one
     * of the two fixed entries.
     */
    protected void bindImage(final UploadMultImgViewHolder holder,final UploadImageModel model){

        if ( model.getImgState().equals("state_add") ){
            holder.imgView.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.imgView.setImageBitmap(BitmapUtils.getInstance().decodeSampledFile(model.getLocalPath(), imageSize, imageSize));
            holder.addTag.setVisibility(View.GONE);
            // The state changes before the upload begins, so a later bind of the same model takes
            // the state_ing branch and does not start a second upload.
            model.setImgState("state_ing");
            ImageView uLoadingImgView = (ImageView) holder.progress.findViewById(R.id.dialog_loading_u_view);
            final AnimationDrawable loadingAnimDrawable = (AnimationDrawable) uLoadingImgView.getDrawable();


            //图片的压缩上传处理
            Thread uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Compression runs on a separate thread, and the upload call is then posted
                    // back to the UI thread through runOnUiThread.
                    final File imgFile = BitmapUtils.getInstance().compressToFile(context,model.getLocalPath(),500);
                    final Activity activity = (Activity) context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpInterface.uploadRefundImage(context, "imgFile", imgFile, new IHttpUploadImgCallBack() {
                                @Override
                                public void onResult(int status, Object info) {
                                    // The state becomes state_normal whether the upload succeeds
                                    // or fails; only photos in state_normal open the preview when
                                    // tapped.
                                    model.setImgState("state_normal");
                                    if ( status != 0 ){
                                        //error
                                        ToastUtils.showShort(context,"部分图片上传失败！");
                                        //上传失败，从数据项中移除该项
                                        for (int i = 0; i < photoModels.size(); i++) {
                                            // The photo is matched by upload index rather than by
                                            // the holder's position, since earlier removals may
                                            // have moved it.
                                            if (photoModels.get(i).getUploadIndex() == model.getUploadIndex()) {
                                                removeImage(i);
                                                break;
                                            }
                                        }
                                        return;
                                    }
                                    loadingAnimDrawable.stop();
                                    holder.progress.setVisibility(View.GONE);
                                    BaseResponse response = (BaseResponse) info;
                                    try{
                                        // The response data is parsed as a JSON object; its url
                                        // and file_name values are stored on the model, and a
                                        // missing key gives optString's empty default.
                                        JSONObject json = new JSONObject(response.getData());
                                        model.setRemoteUrl(json.optString("url"));
                                        model.setResMsg(json.optString("file_name"));
                                    }catch(Exception e){
                                        ToastUtils.showShort(context,"客户端解析数据异常，请联系客服！");
                                    }
                                }
                                @Override
                                public void onUploadProgress(int percentage, long transLength, long remainingBytes, boolean done) {
                                    // Each progress report shows the overlay, writes the
                                    // percentage and starts the loading animation; the animation
                                    // is stopped only in the success path of onResult.
                                    holder.progress.setVisibility(View.VISIBLE);
                                    holder.percent.setText(String.valueOf(percentage) + "%");
                                    loadingAnimDrawable.start();
                                }
                            });
                        }
                    });
                }
            });
            uploadThread.start();

        }
        else if ( model.getImgState().equals("state_ing") || model.getImgState().equals("state_normal") ){
            // A photo bound again (its holder was recycled) shows its picture; its upload has
            // already started.
            holder.imgView.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.imgView.setImageBitmap(BitmapUtils.getInstance().decodeSampledFile(model.getLocalPath(), imageSize, imageSize));
            holder.addTag.setVisibility(View.GONE);
        }
        else if ( model.getImgState().equals("state_button") ){
            holder.addTag.setVisibility(View.GONE);
            holder.imgView.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.imgView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.goods_order_comment_upload_image));
        }
        else if ( model.getImgState().equals("state_tag") ){
            // INVISIBLE rather than GONE keeps the image view's layout space while only the tag
            // text shows.
            holder.imgView.setVisibility(View.INVISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.addTag.setVisibility(View.VISIBLE);
        }

    }


    class UploadMultImgViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.list_item_upload_imgview)
        ImageView imgView;
        @Bind(R.id.list_item_upload_progress)
        FrameLayout progress;
        @Bind(R.id.list_item_upload_percent)
        TextView percent;
        @Bind(R.id.list_item_upload_tag)
        TextView addTag;


        @Bind(R.id.list_item_cardview)
        CardView cardView;


        public UploadMultImgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Every card is made an imageSize square with a 5dp margin on each side.
            FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(imageSize,imageSize);
            int  margin = DimenUtils.dipToPx(context,5.0F);
            cardLayoutParams.setMargins(margin,margin,margin,margin);
            cardView.setLayoutParams(cardLayoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition indexes items, so the tap maps to the entry currently
                    // shown at that place.
                    UploadImageModel model =(UploadImageModel) items.get(UploadMultImgViewHolder.this.getLayoutPosition());
                    // Both the add button and the hint tag open the camera or album dialog; a
                    // photo still in state_ing does nothing when tapped.
                    if ( model.getImgState().equals("state_button") || model.getImgState().equals("state_tag") ){

                        final CustomBottomDialog dialog = new CustomBottomDialog(context);
                        dialog.setOperationUpText("拍照");
                        dialog.setOperationUpOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContentValues values = new ContentValues();
                                // An empty MediaStore image row is inserted to obtain a content
                                // Uri for the camera to write to, and that Uri is saved as a
                                // string under temp_take_photo_uri.
                                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                if ( uri != null ){
                                    DefaultShared.commitString("temp_take_photo_uri",uri.toString());
                                }
                                // The camera is started with request code 257 only when external
                                // storage is mounted; otherwise a toast is shown.
                                if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

                                    Intent shootIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    shootIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                                    shootIntent.putExtra("return-data",true);
                                    ((Activity)context).startActivityForResult(shootIntent,257);
                                }else{
                                    ToastUtils.showShort(context, "内存卡不存在");
                                }
                                dialog.dismiss();
                            }
                        });


                        dialog.setOperationDownText("相册图片");
                        dialog.setOperationDownOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentChoosePhoto = new Intent(context, ChoosePicsActivity.class);
                                // The chooser may return at most as many photos as there are free
                                // slots; with two photos, for example, it gets 4.
                                intentChoosePhoto.putExtra("multi_max_size", 6 - photoModels.size());
                                ((Activity) context).startActivityForResult(intentChoosePhoto,258);
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                    }
                    else if ( model.getImgState().equals("state_normal")){
                        // The preview receives every photo that has a local path, with each Photo
                        // id set to the photo's photoModels index, which removeCancelledPhotos
                        // later parses back. Its result comes back under request code 4118.
                        Intent upIntent = new Intent(context, UploadPicsPreviewActivity.class);
                        List<Photo> imgList = new ArrayList<>();
                        for ( int i = 0; i < photoModels.size(); i++ ){
                            UploadImageModel imageModel = photoModels.get(i);
                            if ( !TextUtils.isEmpty(imageModel.getLocalPath()) ){
                                Photo photo = new Photo();
                                photo.setId(String.valueOf(i));
                                photo.setImgPath(imageModel.getLocalPath());
                                imgList.add(photo);
                            }
                        }
                        upIntent.putParcelableArrayListExtra("images_extra_list",(ArrayList<Photo>)imgList);
                        upIntent.putExtra("images_current_index",model.getUploadIndex());
                        upIntent.putExtra("invoked_source", "invoked_by_choose_pics");
                        ((Activity)context).startActivityForResult(upIntent,4118);
                        ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            });
        }
    }

}
