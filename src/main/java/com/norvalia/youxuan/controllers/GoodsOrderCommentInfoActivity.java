/*
 * Loads the goods of one order for review, shows one row per goods item with a rating bar, a text
 * box and its picked images, and submits every item as one JSON array. loadData starts a load task
 * whose callback fills goodsList and creates the adapter. bindGoodsItem wires each row's controls
 * to write straight into its GoodsInComment, so goodsList is the shared state the submit step
 * reads. Before image picking or preview opens, the row position is stored in selectedGoodsIndex.
 * onActivityResult then hands the returned photos to applyUploadChanges, which edits that item's
 * upload tasks, starts uploads for new ones and redraws the list.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonPosAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.choosepic.Photo;
import com.norvalia.youxuan.models.goodsorder.GoodsInComment;
import com.norvalia.youxuan.models.uploadimage.UploadImage;
import com.norvalia.youxuan.models.uploadimage.UploadTask;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.ListOrderCommentInfoResponse;
import com.norvalia.youxuan.tasks.LoadCommentGoodsTask;
import com.norvalia.youxuan.tasks.SubmitCommentInfoTask;
import com.norvalia.youxuan.tasks.UploadImageTask;
import com.norvalia.youxuan.utils.Base64;
import com.norvalia.youxuan.utils.ChooseImageHelper;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 填写商品评价
 */
public class GoodsOrderCommentInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String logTag = GoodsOrderCommentInfoActivity.class.getSimpleName();
    /**
     * List showing one comment row per goods item; its adapter is set only once, from the load
     * callback.
     */
    private ListView commentListView;

    public static final String EXTRA_ORDER_ID = "extra_order_id";

    /**
     * Kept after a successful load because the submit step reads the order id from it.
     */
    private ListOrderCommentInfoResponse commentInfoResponse;
    private BaseResponse submitResponse;

    /**
     * The same list object the adapter displays; row listeners edit its items in place, and
     * onClick serializes them.
     */
    private List<GoodsInComment> goodsList;
    private CommonPosAdapter<GoodsInComment> goodsAdapter;

    private ITaskCallBack loadCallback;
    private ITaskCallBack submitCallback;

    private Button submitButton;
    /**
     * Position of the row whose image picker or preview was opened most recently;
     * applyUploadChanges uses it to choose which goods item receives the returned photos.
     */
    private int selectedGoodsIndex;

    /**
     * Equals 256: the returned selection replaces the item's photo set, so current photos missing
     * from it are removed.
     */
    public static final int MODE_SYNC = 1 << 8;

    /**
     * Equals 512: the given photos are only added and existing ones are kept.
     */
    public static final int MODE_APPEND = 1 << 9;

    @Override
    public void inflateLayout() {
        setContentView(R.layout.activity_goods_order_comment_info);
    }

    @Override
    protected void initTitle() {
        titleTextView.setText(getString(R.string.yx_comment_title_text));
    }

    @Override
    protected void initViews() {
        super.initViews();
        commentListView = (ListView) findViewById(R.id.goods_order_comment_listView);
        submitButton = (Button) findViewById(R.id.goods_order_comment_submit_button);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Load result handler: with action 258 and a non-null result whose code is 0, it takes the
        // goods list; any other code shows the server message. Action 257 shows a retry toast.
        loadCallback = new ITaskCallBack() {
            @Override
            public void onTaskFinished(int action, Object result) {
                if (action == 258) {
                    if (result != null) {
                        commentInfoResponse = (ListOrderCommentInfoResponse) result;
                        if (commentInfoResponse.getCode() == 0) {
                            goodsList = commentInfoResponse.getmGoodsList();
                            // The adapter and the visible submit button are created only on the
                            // first successful load, so the submit button stays hidden until goods
                            // exist.
                            if (goodsAdapter == null) {
                                goodsAdapter = new CommonPosAdapter<GoodsInComment>(context,
                                        goodsList, R.layout.list_item_goods_order_comment_info) {
                                    @Override
                                    public void convert(CommonViewHolder holder, GoodsInComment goods, int position) {
                                        bindGoodsItem(holder, goods, position);
                                    }
                                };
                                commentListView.setAdapter(goodsAdapter);
                                submitButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showToast(context, commentInfoResponse.getMessage());
                        }

                    }
                } else if (action == 257) {
                    ToastUtils.showToast(context, "订单信息获取失败，请重试！");
                }
            }
        };
        // Submit result handler: code 0 shows the message, sets result code 4116 for the caller
        // and closes the screen through onBackPressed; other codes only show the message.
        submitCallback = new ITaskCallBack() {
            @Override
            public void onTaskFinished(int action, Object result) {
                if (action == 258) {
                    if (result != null) {
                        submitResponse = (BaseResponse) result;
                        if (submitResponse.getCode() == 0) {
                            ToastUtils.showToast(context, submitResponse.getMessage());
                            setResult(RESULT_BUSINESS_COMMENT_SUBMIT_SUCCESS);
                            onBackPressed();
                        } else {
                            ToastUtils.showToast(context, submitResponse.getMessage());
                        }
                    }
                } else if (action == 257) {
                    ToastUtils.showToast(context, "提交失败，请重试！");
                }
            }
        };

        commentListView.setDivider(null);
        commentListView.setDividerHeight(DimenUtils.dpToPx(context, 5));

        // Without a network no load task starts and the submit button is hidden, so onClick cannot
        // run against a null goodsList.
        if (NetworkUtils.isNetworkAvailable(context)) {

            LoadCommentGoodsTask orderCommentTask = new LoadCommentGoodsTask(context,
                    loadCallback, true, "请稍候...");

            // The order id must arrive in the starting Intent under EXTRA_ORDER_ID; getExtras() is
            // dereferenced directly.
            String orderId = getIntent().getExtras()
                    .getString(EXTRA_ORDER_ID);
            orderCommentTask.execute(orderId);
        } else {
            ToastUtils.showToast(context, "请检查网络！");
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定每个商品布局
     */
    private void bindGoodsItem(final CommonViewHolder holder, final GoodsInComment goods, final int position) {
        holder.setImageUrl(R.id.goods_order_comment_goodspic, goods.getImage_240_url());
        holder.setText(R.id.goods_order_comment_goodsname, goods.getGoods_name());
        holder.setText(R.id.goods_order_comment_goodsprice, String
                .format(getString(R.string.goods_detail_price_format), goods.getGoods_price()));

        RatingBar ratingBar = (RatingBar) holder.getView(R.id.goods_order_conment_ratingbar);
        // Clearing the listener first stops setRating from firing the previous goods item's
        // listener when a recycled row is rebound. Without this, the old item would be overwritten
        // with the new item's rating.
        ratingBar.setOnRatingBarChangeListener(null);
        // goods_rate is held as a string and parsed here; a rating of 4 comes back from the
        // listener as "4.0".
        ratingBar.setRating(Float.parseFloat(goods.getGoods_rate()));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                goods.setGoods_rate(String.valueOf(rating));
            }
        });

        EditText commentEditText = (EditText) holder.getView(R.id.comment_content_editText);
        // The row's current TextWatcher is kept in the view tag under the EditText's own id. It is
        // removed before setText so that filling in this item's text does not write into the item
        // the row showed before.
        Object oldWatcher = commentEditText.getTag(R.id.comment_content_editText);
        if (oldWatcher instanceof TextWatcher) {
            commentEditText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        if (!TextUtils.isEmpty(goods.getGoods_comment())) {
            commentEditText.setText(goods.getGoods_comment());
            // Places the cursor at the end of the restored text.
            commentEditText.setSelection(goods.getGoods_comment().length());
        } else {
            commentEditText.setText(null);
        }
        TextWatcher commentWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                goods.setGoods_comment(s != null ? s.toString() : null);
            }
        };
        commentEditText.addTextChangedListener(commentWatcher);
        commentEditText.setTag(R.id.comment_content_editText, commentWatcher);

        // upload tasks belong to the goods item and carry their own item views, which are re-added
        // to this row's container on every bind.
        final List<UploadTask> uploadTasks = goods.getUploadTasks();
        if (uploadTasks != null && uploadTasks.size() > 0) {
            holder.setVisible(R.id.comment_image_content, true);
            LinearLayout uploadTasksContainer = (LinearLayout) holder.getView(R.id.comment_image_content);
            // The container is emptied first because a recycled row may still hold another item's
            // image views.
            uploadTasksContainer.removeAllViews();
            LogUtils.debug(logTag, "第" + position + "个商品存在上传图片");

            // One preview Intent per bind, carrying a snapshot of this item's photo paths. Each
            // image click only adds the index to start at.
            final Intent intent = new Intent(context, UploadPicsPreviewActivity.class);
            intent.putExtra("invoked_source", "invoked_by_others");
            intent.putParcelableArrayListExtra("images_extra_list", (ArrayList<? extends android.os.Parcelable>) toPhotos(uploadTasks));

            for (int i = 0; i < uploadTasks.size(); i++) {
                LogUtils.debug(logTag, "add view at index " + i);
                final UploadTask uploadTask = uploadTasks.get(i);

                uploadTask.getUploadItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedGoodsIndex = position;
                        intent.putExtra("images_current_index", uploadTask.getUploadImage().getUploadIndex());
                        // The preview result comes back under request 4118, which onActivityResult
                        // syncs against this item's photo list.
                        startActivityForResult(intent, 4118);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
                uploadTasksContainer.addView(uploadTask.getUploadItemView(), i);

                // Only the last pass decides visibility, so the upload button hides once the item
                // has six or more images. For example, with 6 tasks the last i is 5, which is >=
                // 5.
                if (i >= 5) {
                    holder.setVisible(R.id.goods_order_comment_upload, false);
                } else {
                    holder.setVisible(R.id.goods_order_comment_upload, true);
                }
            }
        } else {
            holder.setVisible(R.id.comment_image_content, false);
            holder.setVisible(R.id.goods_order_comment_upload, true);
        }

        holder.getView(R.id.goods_order_comment_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGoodsIndex = position;
                // Passes the current photos so the picker can show what is already chosen. The 258
                // and 257 branches of onActivityResult handle the returned list or camera path.
                ChooseImageHelper.getInstance().chooseImages(context, toPhotos(uploadTasks));
            }
        });
    }

    /**
     * Result code reported to the caller after a successful submit.
     */
    private static final int RESULT_BUSINESS_COMMENT_SUBMIT_SUCCESS = 4116;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_order_comment_submit_button:

                // Builds one JSON object per goods item with fields content, goods_id, score and
                // image_name, in goodsList order.
                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < goodsList.size(); i++) {
                    GoodsInComment goodsInComment = goodsList.get(i);

                    try {
                        JSONObject jsonObject = new JSONObject();

                        // An empty comment is sent as an empty string. Otherwise the text's UTF-8
                        // bytes are sent as Base64.
                        if (TextUtils.isEmpty(goodsInComment.getGoods_comment())) {
                            jsonObject.put("content", "");
                        } else {
                            String encodeText = Base64.encode(goodsInComment.getGoods_comment().getBytes("UTF-8"));
                            LogUtils.debug(logTag, "base64 encode text: " + encodeText);
                            jsonObject.put("content", encodeText);
                        }

                        jsonObject.put("goods_id", String.valueOf(goodsInComment.getGoods_id()));
                        jsonObject.put("score", goodsInComment.getGoods_rate());
                        // Only images whose task reached UPLOADED are listed; pending or failed
                        // ones are left out of image_name.
                        if (goodsInComment.getUploadTasks() != null) {
                            List<UploadTask> successUploads = new ArrayList<>();
                            for (int j = 0; j < goodsInComment.getUploadTasks().size(); j++) {
                                UploadTask task = goodsInComment.getUploadTasks().get(j);
                                if (task.uploadState.equals(UploadTask.UploadState.UPLOADED)) {
                                    successUploads.add(task);
                                }
                            }

                            jsonObject.put("image_name", buildImageNames(successUploads));
                        } else {
                            jsonObject.put("image_name", "");   //未上传图片
                        }


                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                if (NetworkUtils.isNetworkAvailable(context)) {
                    LogUtils.debug(logTag, "json array comments");
                    LogUtils.debug(logTag, jsonArray.toString());
                    SubmitCommentInfoTask task = new SubmitCommentInfoTask(context, submitCallback, true, "请稍后...");
                    // Sends the order id from the load response, a fixed "0" and the serialized
                    // array.
                    task.execute(commentInfoResponse.getOrder_id(), "0", jsonArray.toString());
                } else {
                    ToastUtils.showToast(context, "请检查网络！");
                }
                break;
        }
    }

    /**
     * Joins the server-side image names with commas and drops the trailing comma. For example,
     * "a.jpg" and "b.jpg" give "a.jpg,b.jpg"; an empty or null list gives "".
     */
    private String buildImageNames(List<UploadTask> successUploads) {
        String imageNames = "";
        if (successUploads != null && successUploads.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (UploadTask imageTask : successUploads) {
                sb.append(imageTask.getUploadImage().getImageName()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            imageNames = sb.toString();
        }
        return imageNames;
    }

    /**
     * Wraps a single camera path in a one-item list and applies it in append mode, so the item's
     * existing photos stay.
     */
    private void addPhotoFromPath(String lastCameraPath) {
        List<Photo> selectedPhotos = new ArrayList<>();
        Photo photo = new Photo();
        photo.setImgPath(lastCameraPath);
        selectedPhotos.add(photo);
        applyUploadChanges(selectedPhotos, MODE_APPEND);
    }

    /***
     * 应用图片上传的修改
     */
    private void applyUploadChanges(List<Photo> selectedPhotos, int mode) {
        // Edits the upload tasks of goodsList[selectedGoodsIndex]. New photos become new tasks and
        // are uploaded at once; in sync mode, photos not in the selection are dropped. All tasks
        // are then renumbered and the list redrawn.
        List<UploadTask> addedImageTasks = new ArrayList<>();
        List<Photo> removedPhotos = new ArrayList<>();

        List<UploadTask> curImageTasks = goodsList.get(selectedGoodsIndex).getUploadTasks();
        // Computed before the null check; toPhotos turns a null list into an empty one.
        List<Photo> curPhotos = toPhotos(curImageTasks);

        if (curImageTasks == null) {
            curImageTasks = new ArrayList<>();
        }

        // New tasks get indices that continue from the current count; the renumbering below makes
        // them contiguous after any removals.
        int uploadIndex = curImageTasks.size();

        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            for (Photo photo : selectedPhotos) {
                // Skips null photos, empty paths and photos already present, judged by Photo
                // equality against the current paths.
                if (photo != null && !TextUtils.isEmpty(photo.getImgPath())
                        && !curPhotos.contains(photo)) {
                    UploadImage image = new UploadImage(uploadIndex, photo.getImgPath(), null);
                    UploadTask imageTask = new UploadTask(context, image);
                    addedImageTasks.add(imageTask);
                    uploadIndex++;
                }
            }

            // Only the newly added tasks are uploaded, on a newly created cached thread pool.
            new UploadImageTask(context).executeOnExecutor(Executors.newCachedThreadPool(), toUploadTaskArray(addedImageTasks));
        }

        if (mode == MODE_SYNC) {
            for (Photo photo : curPhotos) {
                if (!selectedPhotos.contains(photo)) {
                    removedPhotos.add(photo);
                }
            }

            if (removedPhotos.size() > 0) {
                for (Photo removedPhoto : removedPhotos) {
                    for (int i = 0; i < curImageTasks.size(); i++) {
                        // Tasks are matched to removed photos by local path; only the first
                        // matching task is removed for each photo.
                        if (curImageTasks.get(i).getUploadImage().getLocalPath().equals(removedPhoto.getImgPath())) {
                            curImageTasks.remove(i);
                            break;
                        }
                    }
                }
            }
        }

        curImageTasks.addAll(addedImageTasks);

        // Resets every task's upload index to its list position. For example, after removing the
        // middle of three tasks, the remaining two become 0 and 1, which the preview uses as its
        // start index.
        for (int i = 0; i < curImageTasks.size(); i++) {
            curImageTasks.get(i).getUploadImage().setUploadIndex(i);
        }

        LogUtils.debug(logTag, "第" + selectedGoodsIndex + "个商品上传图片有更新");
        goodsList.get(selectedGoodsIndex).setUploadTasks(curImageTasks);
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the list into an array for the upload task; an empty list yields null rather than an
     * empty array.
     */
    private UploadTask[] toUploadTaskArray(List<UploadTask> imageTasks) {
        UploadTask[] uploadTasks = null;
        if (imageTasks.size() > 0) {
            uploadTasks = new UploadTask[imageTasks.size()];
            for (int i = 0; i < imageTasks.size(); i++) {
                uploadTasks[i] = imageTasks.get(i);
            }
        }

        return uploadTasks;
    }

    /**
     * Creates one Photo per task carrying only its local path; a null list gives an empty list.
     */
    private List<Photo> toPhotos(List<UploadTask> imageTasks) {
        List<Photo> photos = new ArrayList<>();
        if (imageTasks != null) {
            for (UploadTask task : imageTasks) {
                Photo photo = new Photo();
                photo.setImgPath(task.getUploadImage().getLocalPath());
                photos.add(photo);
            }
        }

        return photos;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Picker result: the returned multi-choose list becomes the item's full photo set
            // (sync mode).
            case 258: {
                if (resultCode == Activity.RESULT_OK) {
                    List<Photo> list = data.getParcelableArrayListExtra("multi_choose_list");
                    applyUploadChanges(list, MODE_SYNC);
                }
                break;
            }
            case 257: {
                // 拍照取得的图片
                if (resultCode == Activity.RESULT_OK) {
                    String lastCameraPath = ChooseImageHelper.getInstance().getLastCameraPath(context);
                    // The camera file is accepted only if FileUtils recognizes its type as a
                    // supported image; otherwise a toast is shown and nothing is added.
                    if (FileUtils.isSupportedImage(FileUtils.getFileType(lastCameraPath))) {
                        LogUtils.debug(logTag, "图片格式正常");
                        addPhotoFromPath(lastCameraPath);
                    } else {
                        LogUtils.debug(logTag, "图片格式异常");
                        ToastUtils.showToast(context, "不支持的图片格式");
                    }
                } else {
                    // 当前无数据
                    LogUtils.debug(logTag, "拍照返回没有数据");
                }
                break;
            }
            // Preview result: the returned list syncs the item's photos, so images removed in the
            // preview are dropped here.
            case 4118: {
                if (resultCode == Activity.RESULT_OK) {
                    List<Photo> list = data.getParcelableArrayListExtra("images_extra_list");
                    applyUploadChanges(list, MODE_SYNC);
                }
                break;
            }

        }

        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
