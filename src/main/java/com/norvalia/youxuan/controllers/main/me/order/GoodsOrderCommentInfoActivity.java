/*
 * Lets the user rate, comment on and attach pictures to each goods item of one order, then sends
 * all reviews in a single request. initData loads the items for the order id passed in the intent,
 * and the load callback binds them to a RecyclerAdapter that shares the same goodsList. Row
 * listeners write ratings and text straight back into those GoodsInComment entries. The image
 * buttons record currentPosition before opening the chooser or the preview, and onActivityResult
 * passes the returned photos to updateUploadTasks, which starts uploads for new paths and rebinds
 * the rows. onClick turns every item into a JSON array and submits it with the order id.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.me.redpackage.ShareRedpackageActivity;
import com.norvalia.youxuan.controllers.pics.UploadPicsPreviewActivity;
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
 * 用户评论订单时的界面（可以评论多个商品）
 *
 */
public class GoodsOrderCommentInfoActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = GoodsOrderCommentInfoActivity.class.getSimpleName();
	/**
	 * Key used to read the order id that started this screen and to pass the same id on to
	 * ShareRedpackageActivity after a successful submit.
	 */
	public static final String EXTRA_ORDER_ID="extra_order_id";

	private RecyclerView recyclerView;
	private RecyclerAdapter adapter;
	private Button submitButton;

	private ITaskCallBack loadCallback;
	private ITaskCallBack submitCallback;

	/**
	 * Kept because onClick reads its order id when submitting; onClick only gets that far once
	 * goodsList is set, which happens only after this response arrives.
	 */
	private ListOrderCommentInfoResponse orderCommentInfoResponse;
	/**
	 * The same list instance is handed to RecyclerAdapter, so edits made by row listeners are what
	 * onClick and updateUploadTasks later read.
	 */
	private List<GoodsInComment> goodsList;
	private BaseResponse submitResponse;

	/**
	 * Index of the goods item whose pictures are being edited. It is set before the chooser or
	 * preview is launched and read by updateUploadTasks when the result comes back, so it must be
	 * assigned first.
	 */
	private int currentPosition;

	/**
	 * MODE_REPLACE treats the incoming photos as the full selection and drops existing tasks whose
	 * path is missing from it; MODE_APPEND only adds.
	 */
	public static final int MODE_REPLACE=0x100;
	public static final int MODE_APPEND=0x200;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_goods_order_comment_info);
	}

	@Override
	protected void initTitle() {
		titleTextView.setText(getString(R.string.yx_comment_title_text));
	}

	@Override
	protected void initViews() {
		super.initViews();
		recyclerView=(RecyclerView)findViewById(R.id.goods_order_comment_recyclerview);
		submitButton=(Button)findViewById(R.id.goods_order_comment_submit_button);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		loadCallback=new ITaskCallBack() {
			@Override
			public void callback(int result, Object obj) {
				// On 258 with a non-null response: a zero code binds the items, or hides the
				// submit button when the list is null so nothing can be submitted; any other code
				// shows the server message.
				if(result==258){
					if(obj!=null){
						orderCommentInfoResponse=(ListOrderCommentInfoResponse)obj;
						if(orderCommentInfoResponse.getCode()==0){
							goodsList=orderCommentInfoResponse.getmGoodsList();
							if(goodsList==null){
								submitButton.setVisibility(View.GONE);
							}else{
								adapter=new RecyclerAdapter(goodsList);
								recyclerView.setLayoutManager(new LinearLayoutManager(context));
								recyclerView.setAdapter(adapter);
							}
						}else{
							ToastUtils.showShort(context, orderCommentInfoResponse.getMessage());
						}
					}
				}else if(result==257){
					ToastUtils.showShort(context, "订单信息获取失败，请重试！");
				}
			}
		};

		submitCallback=new ITaskCallBack() {
			@Override
			public void callback(int result, Object obj) {
				// On a zero code the server message is shown and ShareRedpackageActivity is opened
				// with the same order id; this screen is not finished here.
				if(result==258){
					if(obj!=null){
						submitResponse=(BaseResponse)obj;
						if(submitResponse.getCode()==0){
							ToastUtils.showShort(context,submitResponse.getMessage());

							Intent intent=new Intent(context,ShareRedpackageActivity.class);
							intent.putExtra(EXTRA_ORDER_ID, getIntent().getExtras().getString(EXTRA_ORDER_ID));
							startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}else{
							ToastUtils.showShort(context, submitResponse.getMessage());
						}
					}
				}else if(result==257){
					ToastUtils.showShort(context, "提交失败，请重试！");
				}
			}
		};

		// Items are loaded only when a network is available; otherwise the submit button is hidden
		// because no items will ever be bound.
		if(NetworkUtils.isNetworkConnected(context)){
			new LoadCommentGoodsTask(context, loadCallback, true, "请稍候...").execute(new String[]{getIntent().getExtras().getString(EXTRA_ORDER_ID)});
		}else{
			ToastUtils.showShort(context, "请检查网络！");
			submitButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goods_order_comment_submit_button:
				// Nothing has been loaded yet, so there is nothing to submit.
				if(goodsList==null){
					break;
				}
				JSONArray array=new JSONArray();

				for(int i=0;i<goodsList.size();i++) {
					GoodsInComment goods = goodsList.get(i);
					try {
						JSONObject mJSONObject = new JSONObject();
						// An empty comment is sent as an empty string; otherwise the UTF-8 bytes
						// of the text are Base64-encoded.
						if (TextUtils.isEmpty(goods.getGoods_comment())) {
							mJSONObject.put("content", "");
						} else {
							String mCommentText = goods.getGoods_comment();
							String mBase64CommentText = Base64.encode(mCommentText.getBytes("UTF-8"));
							LogUtils.debug(TAG, "base64 encode text: " + mBase64CommentText);//base64加密后的评论内容
							mJSONObject.put("content", mBase64CommentText);
						}
						mJSONObject.put("goods_id", String.valueOf(goods.getGoods_id()));
						mJSONObject.put("score", goods.getGoods_rate());

						// Only tasks in the UPLOADED state contribute image names, so pictures
						// still uploading are left out of this submission.
						if(goods.getUploadTasks()!=null){
							List<UploadTask> uploadedTasks=new ArrayList<>();
							for(int j=0;j<goods.getUploadTasks().size();j++){
								UploadTask task=goods.getUploadTasks().get(j);
								if(task.uploadState.equals(UploadTask.UploadState.UPLOADED)){
									uploadedTasks.add(task);
								}
							}
							mJSONObject.put("image_name",buildImageNames(uploadedTasks));
						}else{
							mJSONObject.put("image_name","");
						}
						array.put(mJSONObject);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

				if(NetworkUtils.isNetworkConnected(context)) {
					LogUtils.debug(TAG, "json array comments");
					LogUtils.debug(TAG, array.toString());
					// Parameters are passed in this order: order id, "0", then the JSON array
					// text.
					new SubmitCommentInfoTask(context, submitCallback, true, "请稍后...").execute(new String[]{orderCommentInfoResponse.getOrder_id(), "0",array.toString()});
				}else{
					ToastUtils.showShort(context, "请检查网络！");
				}
				break;
		}
	}

	class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder>{
		private List<GoodsInComment> goodsList;

		public RecyclerAdapter(List<GoodsInComment> goodsList) {
			this.goodsList=goodsList;
		}

		/**
		 * Returning the position gives every row its own view type, so a holder is only ever
		 * reused for the same row.
		 */
		public int getItemViewType(int position){
			return position;
		}

		public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

			View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_goods_order_comment_info,parent,false);
			return new RecyclerViewHolder(v);
		}

		public void onBindViewHolder(RecyclerViewHolder holder, final int position){
			Glide.with(context).load(goodsList.get(position).getImage_240_url())
					.placeholder(R.drawable.default_loading_small).centerCrop().into(holder.goodsImage);
			holder.goodsPrice.setText(String.format(getString(R.string.goods_detail_price_format),
					goodsList.get(position).getGoods_price()));
			holder.goodsName.setText(goodsList.get(position).getGoods_name());
			// The stored rate must be a numeric string, because Float.parseFloat throws otherwise.
			holder.ratingBar.setRating(Float.parseFloat(goodsList.get(position).getGoods_rate()));
			// The cursor is moved to the end of restored text. Setting the text also fires the
			// row's TextWatcher, which writes the same value back to the item.
			if(!TextUtils.isEmpty(goodsList.get(position).getGoods_comment())){
				holder.commentEditText.setText(goodsList.get(position).getGoods_comment());
				holder.commentEditText.setSelection(goodsList.get(position).getGoods_comment().length());
			}else{
				holder.commentEditText.setText(null);
			}
			// When the item has pictures, the container is cleared and refilled with each task's
			// own item view. Tapping a view opens the preview with every photo of this item,
			// starting at that task's upload index.
			final List<UploadTask> tasks=goodsList.get(position).getUploadTasks();
			if(tasks!=null&&tasks.size()>0){
				//存在上传图片
				LinearLayout imageContainer=holder.imageContainer;
				imageContainer.setVisibility(View.VISIBLE);
				imageContainer.removeAllViews();
				LogUtils.debug(TAG,"第"+position+"个商品存在上传图片");
				final Intent intent=new Intent(context, UploadPicsPreviewActivity.class);
				intent.putExtra("invoked_source","invoked_by_others");
				intent.putParcelableArrayListExtra("images_extra_list", (ArrayList<? extends Parcelable>) toPhotoList(tasks));
				for(int i=0;i<tasks.size();i++){
					LogUtils.debug(TAG,"add view at index "+i);
					final UploadTask uploadTask=tasks.get(i);
					uploadTask.getUploadItemView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							currentPosition=position;
							intent.putExtra("images_current_index",uploadTask.getUploadImage().getUploadIndex());
							startActivityForResult(intent,4118);
							overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						}
					});
					imageContainer.addView(uploadTask.getUploadItemView(),i);
					// The upload button is hidden once the loop reaches index 5. For example, six
					// pictures hide it, while five leave it visible.
					if(i>=5){
						holder.uploadButton.setVisibility(View.GONE);
					}else{
						holder.uploadButton.setVisibility(View.VISIBLE);
					}
				}
			}else{
				holder.imageContainer.setVisibility(View.GONE);
				holder.uploadButton.setVisibility(View.VISIBLE);
			}
		}

		public int getItemCount(){
			return goodsList.size();
		}

		class RecyclerViewHolder extends RecyclerView.ViewHolder{
			public ImageView goodsImage,uploadButton;
			public TextView goodsName,goodsPrice;
			public RatingBar ratingBar;
			public EditText commentEditText;
			public LinearLayout imageContainer;
			public RecyclerViewHolder(View itemView) {
				super(itemView);
				goodsImage=(ImageView)itemView.findViewById(R.id.goods_order_comment_goodspic);
				goodsName=(TextView)itemView.findViewById(R.id.goods_order_comment_goodsname);
				goodsPrice=(TextView)itemView.findViewById(R.id.goods_order_comment_goodsprice);
				ratingBar=(RatingBar)itemView.findViewById(R.id.goods_order_conment_ratingbar);
				commentEditText=(EditText)itemView.findViewById(R.id.comment_content_editText);
				imageContainer=(LinearLayout)itemView.findViewById(R.id.comment_image_content);
				uploadButton=(ImageView)itemView.findViewById(R.id.goods_order_comment_upload);

				// These listeners are created once per holder, so they look up the item through
				// getLayoutPosition at event time rather than a captured bind position.
				ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser){
						goodsList.get(getLayoutPosition()).setGoods_rate(String.valueOf(rating));
					}
				});

				commentEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						goodsList.get(getLayoutPosition()).setGoods_comment(s!=null?s.toString():null);
					}
				});

				uploadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chooser receives the item's current photos as the existing
						// selection.
						currentPosition=getLayoutPosition();
						ChooseImageHelper.getInstance().showImageChooser(context,toPhotoList(goodsList.get(getLayoutPosition()).getUploadTasks()));
					}
				});
			}
		}
	}

	/**
	 * Joins the image names with commas and then drops the trailing comma. For example, names
	 * a.jpg and b.jpg give "a.jpg,b.jpg", while a null or empty list gives "".
	 */
	private String buildImageNames(List<UploadTask> tasks){
		StringBuilder nameBuilder=new StringBuilder();
		if(tasks!=null&&tasks.size()>0){
			for(UploadTask task:tasks){
				nameBuilder.append(task.getUploadImage().getImageName()).append(",");
			}
			nameBuilder.deleteCharAt(nameBuilder.length()-1);
			return nameBuilder.toString();
		}else{
			return "";
		}
	}

	/**
	 * Wraps a single path as a photo list and appends it to the current item without removing
	 * anything.
	 */
	private void addPhotoFromPath(String path){
		List<Photo> photos=new ArrayList<>();
		Photo photo=new Photo();
		photo.setImgPath(path);
		photos.add(photo);
		updateUploadTasks(photos,MODE_APPEND);
	}

	private void updateUploadTasks(List<Photo> photos,int mode){
		List<UploadTask> uploadTaskList=new ArrayList<>();
		List<Photo> toRemove=new ArrayList<>();

		List<UploadTask> tasks=goodsList.get(currentPosition).getUploadTasks();
		// toPhotoList is called before the null check, and it returns an empty list for null.
		List<Photo> tasksPhotos=toPhotoList(tasks);
		if(tasks==null){
			tasks=new ArrayList<>();
		}
		// New tasks take upload indexes that continue after the existing count.
		int currentIndex=tasks.size();

		if(photos!=null&&photos.size()>0){
			for(Photo photo:photos){
				if(photo!=null&&!TextUtils.isEmpty(photo.getImgPath())){
					// Photos already present, as judged by Photo's equality, are skipped so the
					// same picture is not uploaded twice.
					if(!tasksPhotos.contains(photo)){
						UploadTask newTask=new UploadTask(context,new UploadImage(currentIndex,photo.getImgPath(),null));
						uploadTaskList.add(newTask);
						currentIndex++;
					}
				}
			}
			//异步上传图片
			new UploadImageTask(context).executeOnExecutor(Executors.newCachedThreadPool(), toUploadTaskArray(uploadTaskList));
		}
		//筛选需要删除的项
		if(mode==MODE_REPLACE) {
			// Existing photos that are absent from the returned list are collected for removal.
			for (Photo photo1 : tasksPhotos) {
				if (!photos.contains(photo1)) {
					toRemove.add(photo1);
				}
			}
			if(toRemove.size()>0){
				for(Photo taskPhoto:toRemove){
					for(int j=0;j<tasks.size();j++){
						if(tasks.get(j).getUploadImage().getLocalPath().equals(taskPhoto.getImgPath())){
							// Only the first task with a matching local path is removed, and the
							// break prevents the shifted indexes from being scanned further.
							tasks.remove(j);
							break;
						}
					}
				}
			}
		}

		// After merging, the indexes are renumbered 0..n-1 so that the preview's current index
		// matches list order. For example, tasks A, B, C with B removed and D added become A=0,
		// C=1, D=2.
		tasks.addAll(uploadTaskList);
		for(int k=0;k<tasks.size();k++){
			tasks.get(k).getUploadImage().setUploadIndex(k);
		}

		LogUtils.debug(TAG,"第"+currentPosition+"个商品上传图片有更新");
		// The list is stored back because it may be a new list when the item had none.
		// notifyDataSetChanged then rebinds every row.
		goodsList.get(currentPosition).setUploadTasks(tasks);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Copies the tasks into an array for the upload task's varargs; an empty list yields null.
	 */
	private UploadTask[] toUploadTaskArray(List<UploadTask> tasks){
		UploadTask[] mTasks=null;
		if(tasks.size()>0){
			mTasks=new UploadTask[tasks.size()];
			for(int i=0;i<tasks.size();i++) {
				mTasks[i]=tasks.get(i);
			}
		}
		return mTasks;
	}

	/**
	 * Builds one Photo per task, carrying only its local path; a null list yields an empty list.
	 */
	private List<Photo> toPhotoList(List<UploadTask> tasks){
		List<Photo> list=new ArrayList<>();
		if (tasks!=null){
			for(UploadTask task:tasks){
				Photo photo=new Photo();
				photo.setImgPath(task.getUploadImage().getLocalPath());
				list.add(photo);
			}
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			// On 257, the photo path is fetched from ChooseImageHelper, and the picture is
			// appended only if its extension is an image type.
			case 257:
				if(resultCode==Activity.RESULT_OK){
					String path= ChooseImageHelper.getInstance().getTakenPhotoPath(context);
					if(FileUtils.isImageExtension(FileUtils.getFileExtension(path))){
						LogUtils.debug(TAG,"图片格式正常");
						addPhotoFromPath(path);
					}else{
						LogUtils.debug(TAG,"图片格式异常");
						ToastUtils.showShort(context,"不支持的图片格式");
					}
				}else{
					LogUtils.debug(TAG,"拍照返回没有数据");
				}
				break;
			// On 258, the chosen list is treated as the complete selection for the current item.
			case 258:
				if(resultCode==Activity.RESULT_OK){
					List<Photo> photos=data.getParcelableArrayListExtra("multi_choose_list");
					updateUploadTasks(photos,MODE_REPLACE);
				}
				break;
			// The preview returns the photos that remain, so replace mode drops any the user
			// removed there.
			case 4118:
				if(resultCode==Activity.RESULT_OK){
					List<Photo> photos=data.getParcelableArrayListExtra("images_extra_list");
					updateUploadTasks(photos,MODE_REPLACE);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
