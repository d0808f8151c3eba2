/*
 * Shows a paged, pull-to-refresh list of comments for one goods id taken from the launching
 * intent. initData and pull-down go through refreshComments, which resets the page index to 1
 * before loadComments; pull-up calls loadComments with the current index. loadComments starts a
 * LoadGoodsCommentsTask on the thread pool, which fetches one page, parses it into a
 * ListCommentsResponse and reports back through onTaskComplete. onTaskComplete replaces the list
 * data for page 1 or appends it for later pages, then onPageLoaded decides whether pull-up stays
 * enabled and advances the page index. bindComment fills each row, including the reply text and up
 * to six thumbnails.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.goodsdetail.GoodsComment;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCommentsActivity extends BaseActivity implements ITaskCallBack {
	public static final String TAG = GoodsCommentsActivity.class.getSimpleName();
	public static final String GOODS_ID_EXTRA = "goods_id";
	private final int FIRST_PAGE = 1;
	private final int PAGE_LIMIT = 10;
	/**
	 * Page that the next loadComments requests. It advances only after a full page arrives, so
	 * when a result comes back it still equals the page that was requested; onTaskComplete relies
	 * on this to tell page 1 from later pages. Being volatile, with synchronized writers, keeps
	 * the value visible across threads.
	 */
	private volatile int pageIndex = 1;
	/**
	 * Total number of pages, recomputed from the server count on each successful page-1 load; it
	 * stays 0 until then.
	 */
	private int pageCount = 0;
	private int goodsId;
	private TextView noResultView;
	private LinearLayout loadingLayout;
	/**
	 * Holds only the most recently started task, so onDestroy cancels that one.
	 */
	private AsyncTask loadTask;
	private PullToRefreshListView listView;
	private CommonAdapter<GoodsComment> adapter;
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_goods_comments);
	}
	@Override
	protected void initViews() {
		super.initViews();
		noResultView = (TextView) findViewById(R.id.goods_comments_no_result);
		loadingLayout = (LinearLayout) findViewById(R.id.goods_comments_loading);
		listView = (PullToRefreshListView) findViewById(R.id.goods_comments_ptr_listview);
		noResultView.setVisibility(View.GONE);
		// OnRefreshListener2 separates the two gestures: pull-down restarts from page 1, and
		// pull-up requests the page index already advanced by onPageLoaded.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshComments("onPullDownToRefresh");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadComments("onPullUpToRefresh");
			}
			
		});
	}
	@Override
	protected void initTitle() {
		titleView.setText(getString(R.string.goods_comments_title));
	}
	@Override
	public void initData() {
		// Without the extra, goodsId keeps its default of 0 and that id is still sent in the
		// request.
		if(getIntent().hasExtra(GOODS_ID_EXTRA)){
			goodsId = getIntent().getExtras().getInt(GOODS_ID_EXTRA);
		}
		refreshComments("initData()");
	}
	
	private synchronized void incrementPageIndex(){
		this.pageIndex++;
	}
	
	private synchronized void resetPageIndex(){
		this.pageIndex = 1;
	}
	
	private int getPageIndex(){
		return this.pageIndex;
	}
	
	public void refreshComments(String msg){
		// The reset must come first because loadComments reads the index into the task parameters
		// right away.
		resetPageIndex();
		loadComments(msg);
	}
	
	@SuppressWarnings("unchecked")
	private void loadComments(String msg){
		// Shows the refresh indicator for every load, including the first one from initData; each
		// path below or in onTaskComplete ends it with onRefreshComplete.
		listView.setRefreshing(true);
		LogUtils.debug(TAG, msg);
		if(NetworkUtils.isNetworkAvailable(context)){
			// Parameter order is goods id, page, page size, matching params[0], params[1] and
			// params[2] in fetchComments.
			loadTask = new LoadGoodsCommentsTask(context,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Integer[]{goodsId,getPageIndex(),PAGE_LIMIT});
		}else{
			listView.onRefreshComplete();
			listView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			// A non-null adapter means comments are already on screen, so the no-network text goes
			// to a toast; otherwise it replaces the empty-state view.
			if(adapter != null){
				ToastUtils.showToast(context, "请检查网络！");
			}else{
				noResultView.setVisibility(View.VISIBLE);
				noResultView.setText("请检查网络！");
			}
		}
	}
	
	private void onPageLoaded(int count){
		loadingLayout.setVisibility(View.GONE);
		// A page shorter than PAGE_LIMIT is the last one, so pull-up is turned off. For example,
		// 23 comments give pages of 10, 10 and 3, and the 3-item page ends paging.
		if(count < PAGE_LIMIT){
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// An empty first page means no comments at all. An empty later page only stops paging.
			if(count == 0 && getPageIndex() == FIRST_PAGE){
				noResultView.setVisibility(View.VISIBLE);
			}
		}else{
			// A full page enables pull-up only if more pages remain. With pageCount 3 and page 1
			// full, the index becomes 2. When a full page is also the last, as with exactly 20
			// comments on page 2, pull-up is turned off instead.
			if(getPageIndex() < pageCount){
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				incrementPageIndex();
			}else{
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
	
	private void bindComment(CommonViewHolder cvh,final GoodsComment comment){
		cvh.setImageByUrl(R.id.goods_comment_userheade, comment.getMember_avatar());
		cvh.setText(R.id.goods_comments_username, comment.getMember_name());
		cvh.setText(R.id.goods_comments_time, comment.getGeval_addtime());
		cvh.setText(R.id.goods_comments_content, comment.getGeval_content());
		cvh.setRating(R.id.goods_comments_ratingbar, Float.valueOf(comment.getGeval_scores()));
		// The reply block is shown only for a non-null, non-empty remark. Rows are recycled, so
		// both branches set visibility explicitly.
		if(comment.getGeval_remark() != null){
			if(comment.getGeval_remark().isEmpty()){
				cvh.setVisible(R.id.goods_comments_reply_layout, false);
			}else{
				cvh.setVisible(R.id.goods_comments_reply_layout, true);
				SpannableString styledText = new SpannableString("商家回复："+comment.getGeval_remark());
				// The prefix before the remark is five characters long, so the first span styles
				// exactly the prefix and the second styles the remark from index 5 to the end.
				styledText.setSpan(new TextAppearanceSpan(this, R.style.goods_comments_replyer), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(this, R.style.goods_comments_replyer_text), 5, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextView reply = (TextView) cvh.getView(R.id.goods_comments_reply);
				reply.setText(styledText, TextView.BufferType.SPANNABLE);
			}
		}else{
			cvh.setVisible(R.id.goods_comments_reply_layout, false);
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int displayWidth = wm.getDefaultDisplay().getWidth();  
		float scale = context.getResources().getDisplayMetrics().density;
		// 78 dp is converted to pixels with rounding. At density 2.0 that gives 156 px, so on a
		// 1080 px display each thumbnail gets (1080 - 156) / 4 = 231 as its size argument.
		int imageWidth = (int) (78*scale+0.5f);
		if(comment.getSmallImages() != null){
			cvh.setVisible(R.id.goods_comments_images_layout, true);
			// Tapping anywhere in the image block opens the large-image list starting at index 0,
			// whichever thumbnail was touched.
			cvh.getView(R.id.goods_comments_images_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExtraUtils.openImageBrowser(context,comment.getBiggerImages(),0);
				}
			});
			// Counts 1 to 4 use only the first row of image views; 5 also shows the second row.
			// Every case sets all six views and both rows, so nothing stale is left behind on a
			// recycled row.
			switch(comment.getSmallImages().size()){
			case 1:
				cvh.setImageVisible(R.id.goods_comments_images_1, true);
				cvh.setImageWithSize(R.id.goods_comments_images_1, comment.getSmallImages().get(0), 0, (displayWidth-imageWidth)/4);
				cvh.setImageVisible(R.id.goods_comments_images_2, false);
				cvh.setImageVisible(R.id.goods_comments_images_3, false);
				cvh.setImageVisible(R.id.goods_comments_images_4, false);
				cvh.setImageVisible(R.id.goods_comments_images_5, false);
				cvh.setImageVisible(R.id.goods_comments_images_6, false);
				cvh.setVisible(R.id.goods_comments_images_layout_line1, true);
				cvh.setVisible(R.id.goods_comments_images_layout_line2, false);
				break;
			case 2:
				cvh.setImageVisible(R.id.goods_comments_images_1, true);
				cvh.setImageVisible(R.id.goods_comments_images_2, true);
				cvh.setImageWithSize(R.id.goods_comments_images_1, comment.getSmallImages().get(0), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_2, comment.getSmallImages().get(1), 0, (displayWidth-imageWidth)/4);
				cvh.setImageVisible(R.id.goods_comments_images_3, false);
				cvh.setImageVisible(R.id.goods_comments_images_4, false);
				cvh.setImageVisible(R.id.goods_comments_images_5, false);
				cvh.setImageVisible(R.id.goods_comments_images_6, false);
				cvh.setVisible(R.id.goods_comments_images_layout_line1, true);
				cvh.setVisible(R.id.goods_comments_images_layout_line2, false);
				break;
			case 3:
				cvh.setImageVisible(R.id.goods_comments_images_1, true);
				cvh.setImageVisible(R.id.goods_comments_images_2, true);
				cvh.setImageVisible(R.id.goods_comments_images_3, true);
				cvh.setImageWithSize(R.id.goods_comments_images_1, comment.getSmallImages().get(0), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_2, comment.getSmallImages().get(1), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_3, comment.getSmallImages().get(2), 0, (displayWidth-imageWidth)/4);
				cvh.setImageVisible(R.id.goods_comments_images_4, false);
				cvh.setImageVisible(R.id.goods_comments_images_5, false);
				cvh.setImageVisible(R.id.goods_comments_images_6, false);
				cvh.setVisible(R.id.goods_comments_images_layout_line1, true);
				cvh.setVisible(R.id.goods_comments_images_layout_line2, false);
				break;
			case 4:
				cvh.setImageVisible(R.id.goods_comments_images_1, true);
				cvh.setImageVisible(R.id.goods_comments_images_2, true);
				cvh.setImageVisible(R.id.goods_comments_images_3, true);
				cvh.setImageVisible(R.id.goods_comments_images_4, true);
				cvh.setImageWithSize(R.id.goods_comments_images_1, comment.getSmallImages().get(0), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_2, comment.getSmallImages().get(1), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_3, comment.getSmallImages().get(2), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_4, comment.getSmallImages().get(3), 0, (displayWidth-imageWidth)/4);
				cvh.setImageVisible(R.id.goods_comments_images_5, false);
				cvh.setImageVisible(R.id.goods_comments_images_6, false);
				cvh.setVisible(R.id.goods_comments_images_layout_line1, true);
				cvh.setVisible(R.id.goods_comments_images_layout_line2, false);
				break;
			case 5:
				cvh.setImageVisible(R.id.goods_comments_images_1, true);
				cvh.setImageVisible(R.id.goods_comments_images_2, true);
				cvh.setImageVisible(R.id.goods_comments_images_3, true);
				cvh.setImageVisible(R.id.goods_comments_images_4, true);
				cvh.setImageVisible(R.id.goods_comments_images_5, true);
				cvh.setImageWithSize(R.id.goods_comments_images_1, comment.getSmallImages().get(0), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_2, comment.getSmallImages().get(1), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_3, comment.getSmallImages().get(2), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_4, comment.getSmallImages().get(3), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_5, comment.getSmallImages().get(4), 0, (displayWidth-imageWidth)/4);
				cvh.setImageVisible(R.id.goods_comments_images_6, false);
				cvh.setVisible(R.id.goods_comments_images_layout_line1, true);
				cvh.setVisible(R.id.goods_comments_images_layout_line2, true);
				break;
			// Six or more images fill all six views, and any images after the sixth are not shown.
			default:
				cvh.setImageVisible(R.id.goods_comments_images_1, true);
				cvh.setImageVisible(R.id.goods_comments_images_2, true);
				cvh.setImageVisible(R.id.goods_comments_images_3, true);
				cvh.setImageVisible(R.id.goods_comments_images_4, true);
				cvh.setImageVisible(R.id.goods_comments_images_5, true);
				cvh.setImageVisible(R.id.goods_comments_images_6, true);
				cvh.setImageWithSize(R.id.goods_comments_images_1, comment.getSmallImages().get(0), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_2, comment.getSmallImages().get(1), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_3, comment.getSmallImages().get(2), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_4, comment.getSmallImages().get(3), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_5, comment.getSmallImages().get(4), 0, (displayWidth-imageWidth)/4);
				cvh.setImageWithSize(R.id.goods_comments_images_6, comment.getSmallImages().get(5), 0, (displayWidth-imageWidth)/4);
				cvh.setVisible(R.id.goods_comments_images_layout_line1, true);
				cvh.setVisible(R.id.goods_comments_images_layout_line2, true);
				break;
			}
		}else{
			// Comments without small images hide the whole image block.
			cvh.setVisible(R.id.goods_comments_images_layout, false);
		}
	}
	
	@Override
	public void onTaskComplete(int what, Object object) {
		// Stops the pull indicator before branching, so every result, including a failure, clears
		// it.
		listView.onRefreshComplete();
		LogUtils.debug(TAG, "getPageIndex()="+getPageIndex());
		
		// 258: 加载成功, 265: 无数据, 其他: 加载失败
		if(getPageIndex() == FIRST_PAGE){
			if(what == 258){
				ListCommentsResponse response = (ListCommentsResponse) object;
				// Ceiling division: a count of 23 gives 23 / 10 = 2, plus 1 for the remainder of
				// 3, so 3 pages; a count of 20 gives exactly 2.
				pageCount = response.getCount() / PAGE_LIMIT + (response.getCount() % PAGE_LIMIT > 0 ? 1 : 0);
				LogUtils.debug(TAG, "response.count ==>"+response.getCount());
				LogUtils.debug(TAG, "response.count / PAGE_LIMT ==>"+response.getCount() / PAGE_LIMIT);
				LogUtils.debug(TAG, "response.count % PAGE_LIMT > 0 ? 1 : 0 ==>"+(response.getCount() % PAGE_LIMIT > 0 ? 1 : 0));
				LogUtils.debug(TAG, "pageCount ==>"+pageCount);
				listView.setVisibility(View.VISIBLE);
				noResultView.setVisibility(View.GONE);
				// The adapter is created once on the first successful load. Later refreshes swap
				// in the new page-1 data, which drops any pages appended earlier.
				if(adapter == null){
					adapter = new CommonAdapter<GoodsComment>(context, response.getComments(), R.layout.list_item_goods_comment2) {
						@Override
						public void bindData(CommonViewHolder cvh, GoodsComment t) {
							bindComment(cvh, t);
						}
					};
					listView.getRefreshableView().setAdapter(adapter);
				}else{
					adapter.setData(response.getComments());
				}
				// Passing the page size lets onPageLoaded decide whether pull-up stays enabled.
				onPageLoaded(response.getComments().size());
			}else if(what == 265){
				// The empty result goes through onPageLoaded(0), which shows the empty-state view
				// because this is page 1.
				onPageLoaded(0);
			}else{
				noResultView.setVisibility(View.VISIBLE);
				noResultView.setText("加载失败，请稍后重试");
				onPageLoaded(0);
			}
		}else{
			// Later pages append to the existing adapter. A 258 result whose response code is not
			// 0 leaves the list and the paging mode untouched.
			if(what == 258){
				ListCommentsResponse response = (ListCommentsResponse) object;
				if (response.getCode() == 0) {
					adapter.addData(response.getComments());
					onPageLoaded(response.getComments().size());
				}
			}else{
				// Any result other than 258 on a later page, including 265, shows the failure
				// toast and calls onPageLoaded(0), which leaves only pull-down enabled.
				ToastUtils.showToast(context, "加载失败，请稍后重试");
				onPageLoaded(0);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is null if the activity is destroyed before initData starts a load.
		if(loadTask != null){
			loadTask.cancel(true);
		}
	}

	//加载商品评论列表
	private class LoadGoodsCommentsTask extends BaseTask {
		public LoadGoodsCommentsTask(Context context, ITaskCallBack helper) {
			super(context,helper);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The array arrives as the Integer[] built in loadComments, so the cast matches the
			// executeOnExecutor call.
			return fetchComments((Integer[]) params);
		}

		protected ListCommentsResponse fetchComments(Integer... params) {
			ListCommentsResponse listCommentsResponse = null;
			try{
				// A network or parse error anywhere in this block jumps to the catch with code
				// 257. The response may then be null, or only partly filled if the error came
				// after this point.
				BaseResponse response = NetworkInterface.getInstance(context).getGoodsComments(params[0], params[1], params[2]);
				listCommentsResponse = new ListCommentsResponse();
				listCommentsResponse.setCode(response.getCode());
				listCommentsResponse.setMessage(response.getMessage());
				// An empty data string counts as "no comments" (265), not as a failure.
				boolean isEmpty = TextUtils.isEmpty(response.getData());
				if(!isEmpty){
					JSONObject object = new JSONObject(response.getData());
					// optInt yields 0 when max_count is missing, which gives pageCount 0 in
					// onTaskComplete.
					listCommentsResponse.setCount(object.optInt("max_count"));
					if(object != null && object.has("data_list")){
						JSONArray jArray = object.optJSONArray("data_list");
						if(jArray != null && jArray.length()>0){
							List<GoodsComment> commentList = new ArrayList<GoodsComment>();
							for (int i = 0; i < jArray.length(); i++) {
								// Each entry is mapped to GoodsComment from its JSON text, then
								// the two image arrays are copied by hand into string lists. A
								// missing or empty array leaves that list unset, which bindComment
								// reads as null.
								GoodsComment comment = JsonMapperUtils.fromJson(jArray.optJSONObject(i).toString(), GoodsComment.class);
								JSONArray images_small = jArray.optJSONObject(i).optJSONArray("images_small");
								if(images_small != null && images_small.length()>0){
									List<String> images = new ArrayList<String>();
									for (int j = 0; j < images_small.length(); j++) {
										images.add(images_small.optString(j));
									}
									comment.setSmallImages(images);
								}
								JSONArray images_bigger = jArray.optJSONObject(i).optJSONArray("images_bigger");
								if(images_bigger != null && images_bigger.length()>0){
									List<String> biggerImages = new ArrayList<String>();
									for (int j = 0; j < images_bigger.length(); j++) {
										biggerImages.add(images_bigger.optString(j));
									}
									comment.setBiggerImages(biggerImages);
								}
								commentList.add(comment);
							}
							listCommentsResponse.setComments(commentList);
							// Only a non-empty data_list gives 258. A missing or empty list gives
							// 265, the same as empty data. The codes set here are the what values
							// that onTaskComplete branches on.
							resultCode = 258;
						}else{
							resultCode = 265;
						}
					}else{
						resultCode = 265;
					}
				}else{
					resultCode = 265;
				}
			}catch (Exception e) {
				// Code 257 falls into the failure branches of onTaskComplete.
				resultCode = 257;
				e.printStackTrace();
			}
			// Returned even for 265 and 257, so onTaskComplete gets either null or a response
			// without comments in those cases.
			return listCommentsResponse;
		}
	}
	
	/**
	 * Adds the server total count and the parsed comments to the code and message copied from the
	 * network response.
	 */
	private class ListCommentsResponse extends BaseResponse {
		private static final long serialVersionUID = -5383141654027644796L;
		private int count;
		private List<GoodsComment> comments;
		
		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<GoodsComment> getComments() {
			return comments;
		}

		public void setComments(List<GoodsComment> comments) {
			this.comments = comments;
		}

		public ListCommentsResponse() {
		}

	}
}
