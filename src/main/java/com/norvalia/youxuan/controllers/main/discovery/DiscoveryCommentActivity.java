/*
 * Shows the detail screen for one comment. initViews finds the views and shows the loading panel.
 * initData then reads the comment id and origin from the intent extras, starts loadComment, and
 * wires the like checkbox and the title row; both steps use fields set in initViews, so initViews
 * must run first. loadComment fetches the comment on a background task, fills the views from the
 * parsed model and swaps the loading panel for the content. Both tasks map the server reply to
 * result code 258 (server code 0), 259 (any other code) or 257 (exception), and the callbacks
 * branch on these codes.
 */
package com.norvalia.youxuan.controllers.main.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.DiscoveryCommentModel;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.util.concurrent.Executors;

/**
 * 评论详情
 */
public class DiscoveryCommentActivity extends BaseActivity {

	/**
	 * 原文标题
	 */
	private TextView title;

	/**
	 * 评论详情内容
	 */
	private TextView content;

	private TextView memberName;

	private TextView addTime;

	/**
	 * 被回复的内容
	 */
	private TextView quotes;

	private CheckBox likeCheckBox;

	/**
	 * 评论发布者头像
	 */
	private CircleImageView avatar;

	/**
	 * Stays -1 when the intent has no EXTRA_CID extra; in that case loadComment is never called.
	 */
	private int commentId = -1;

	public static final String EXTRA_CID = "cid_key";

	/**
	 * A value of "xingepush" makes onBackPressed open MainActivity instead of only finishing.
	 */
	public static final String EXTRA_ACTIVITY_FROM = "activity_from";

	/**
	 * Starts as an empty model in initData so the listeners can read it before loading ends;
	 * replaced by the parsed response when a load succeeds.
	 */
	private DiscoveryCommentModel comment;

	/**
	 * 点赞状态是否已相对加载时的评论切换
	 */
	private boolean likeToggled = false;

	/**
	 * Stays empty unless the intent carries EXTRA_ACTIVITY_FROM; only onBackPressed reads it.
	 */
	private String activityFrom = "";

	/**
	 * 加载中
	 */
	private LinearLayout loadingLayout;

	/**
	 * Kept invisible until loadComment fills it, so a failed load leaves only the loading panel
	 * showing.
	 */
	private LinearLayout contentLayout;

	private RelativeLayout discoveryCommentTitleLayout;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_discovery_comment);
	}

	@Override
	protected void initTitle() {
		mTitleText.setText("评论详情");
	}

	@Override
	public void onBackPressed() {
		// Coming from a push, back starts MainActivity before finishing; otherwise it only
		// finishes. Both paths slide out to the right.
		if (!TextUtils.isEmpty(activityFrom) && activityFrom.equals("xingepush")) {
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public void initData() {
		comment = new DiscoveryCommentModel();
		if (getIntent().hasExtra(EXTRA_CID)) {
			Bundle bundle = getIntent().getExtras();
			commentId = bundle.getInt(EXTRA_CID);
			loadComment();
		}
		// Read after loadComment has started, which is fine because only onBackPressed uses
		// activityFrom.
		if (getIntent().hasExtra(EXTRA_ACTIVITY_FROM)) {
			Bundle bundle = getIntent().getExtras();
			activityFrom = bundle.getString(EXTRA_ACTIVITY_FROM);
		}

		likeCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a new cached thread pool and sends the current commentId, even
				// if the comment has not loaded yet.
				new ManipulateCommentLikeTask(mContext, new ITaskCallBack() {

					@Override
					public void callback(int code, Object msg) {
						// 状态变更
						if (258 == code) {
							// The new state is worked out from the comment as it was loaded and
							// whether it has been toggled since. With agree_num 5 and agreed 0, a
							// first success shows checked and "6"; with agreed 1 it shows
							// unchecked and "4". A second success returns to the loaded state.
							likeToggled = !likeToggled;
							if (comment.getAgreed() > 0) {
								likeCheckBox.setChecked(!likeToggled);
								likeCheckBox.setText(String.valueOf(likeToggled ? comment.getAgree_num() - 1 : comment.getAgree_num()));
							} else {
								likeCheckBox.setChecked(likeToggled);
								likeCheckBox.setText(String.valueOf(likeToggled ? comment.getAgree_num() + 1 : comment.getAgree_num()));
							}
						} else {
							// The CheckBox has already flipped itself on click, so a failure
							// restores the shown state from the loaded flag and likeToggled; e.g.
							// agreed 1 with no toggle gives checked. The count text is left as it
							// was.
							likeCheckBox.setChecked((comment.getAgreed() > 0) != likeToggled);
							ToastUtils.showShort(mContext, "操作失败，请重试");
						}
					}
				}).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{commentId});

			}
		});

		discoveryCommentTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tid of 0 means there is no source post to open; the detail screen receives a
				// DiscoveryFeed that carries only the tid.
				if (comment.getTid() != 0) {
					Intent intent = new Intent(mContext, DiscoveryDetailActivity.class);
					DiscoveryFeed temp = new DiscoveryFeed();
					temp.setTid(comment.getTid());
					intent.putExtra("extra_discovery_item", temp);
					mContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		discoveryCommentTitleLayout = (RelativeLayout) findViewById(R.id.discovery_comment_title_layout);
		title = (TextView) findViewById(R.id.discovery_comment_title);
		memberName = (TextView) findViewById(R.id.discovery_detail_comment_member_name);
		addTime = (TextView) findViewById(R.id.discovery_detail_comment_addtime);
		quotes = (TextView) findViewById(R.id.discovery_datail_quotes);
		content = (TextView) findViewById(R.id.discovery_detail_comment_content);
		likeCheckBox = (CheckBox) findViewById(R.id.discovery_detail_comment_like_checkbox);
		avatar = (CircleImageView) findViewById(R.id.discovery_detail_comment_member_avatar);

		contentLayout = (LinearLayout) findViewById(R.id.discovery_comment_content_layout);
		// Content hidden and loading shown here; the callback in loadComment reverses this only on
		// code 258.
		contentLayout.setVisibility(View.INVISIBLE);
		loadingLayout = (LinearLayout) findViewById(R.id.discovery_comment_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void loadComment() {
		// Without a network, only a toast is shown, and nothing here retries the load.
		if (NetworkUtils.isNetworkConnected(mContext)) {
			new DiscoveryCommentPushingTask(mContext, new ITaskCallBack() {

				@Override
				public void callback(int code, Object msg) {
					// fetchComment returns null after an exception, which ends in the empty toast
					// below; a non-null message with code 257 shows nothing.
					if (msg != null) {
						if (code == 258) {
							BaseResponse baseResponse = (BaseResponse) msg;
							try {
								// A parse failure, or any exception thrown while filling the
								// views, lands in the catch and leaves the loading panel visible.
								comment = JsonMapperUtils.fromJson(baseResponse.getData(), DiscoveryCommentModel.class);

								title.setText("原文：" + comment.getTweet_title());
								memberName.setText(comment.getMember_nickname());
								addTime.setText(comment.getAddtime());

								// Two spaces separate the reply author from the reply content, and
								// the span styles only the author's characters; e.g. author "Ann"
								// styles indices 0–3.
								SpannableString ss = new SpannableString(comment.getReply_author() + "  " + comment.getReply_content());
								ss.setSpan(new TextAppearanceSpan(mContext, R.style.discovery_comments_replyer), 0, comment.getReply_author().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								quotes.setText(ss, TextView.BufferType.SPANNABLE);

								content.setText(comment.getContent());
								likeCheckBox.setText(String.valueOf(comment.getAgree_num()));
								likeCheckBox.setChecked(comment.getAgreed() > 0);
								Glide.with(mContext).load(comment.getMember_avatar()).dontAnimate().centerCrop().placeholder(R.drawable.default_user_avatar).into(avatar); // 设置用户头像

								loadingLayout.setVisibility(View.INVISIBLE);
								contentLayout.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								ToastUtils.showShort(mContext, "json解析错误");
							}
						} else if (code == 259) {
							BaseResponse baseResponse = (BaseResponse) msg;
							ToastUtils.showShort(mContext, baseResponse.getMessage());
						}
					} else {
						ToastUtils.showShort(mContext, "");
					}
				}

			}, true, "加载中，请稍后...").execute(new Integer[]{Integer.valueOf(commentId)});
		} else {
			ToastUtils.showShort(mContext, "网络异常");
		}
	}

	/**
	 * Loads one comment by id; optionally shows a prompt dialog through BaseTask while running.
	 */
	private class DiscoveryCommentPushingTask extends BaseTask<Integer, Void, Object> {

		public DiscoveryCommentPushingTask(Context context) {
			super(context);
		}

		public DiscoveryCommentPushingTask(Context context, ITaskCallBack taskCallBack) {
			super(context, taskCallBack);
		}

		public DiscoveryCommentPushingTask(Context context, ITaskCallBack taskCallBack, boolean showDialog, String promptInfo) {
			super(context, taskCallBack, showDialog, promptInfo);
		}

		@Override
		protected Object doInBackground(Integer... params) {
			return fetchComment(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((BaseResponse) result);
		}

		/**
		 * Casts the result to BaseResponse and passes it on to BaseTask's onPostExecute, which
		 * sees the resultCode set in fetchComment.
		 */
		protected void handleResponse(BaseResponse result) {
			super.onPostExecute(result);
		}

		/**
		 * Only the first id is used. A null reply makes getCode throw, which is caught and turned
		 * into 257 with a null result.
		 */
		protected BaseResponse fetchComment(Integer... commentId) {
			BaseResponse result = null;
			try {
				NetworkInterface netInterface = NetworkInterface.getInstance(mContext);
				result = netInterface.getTweetMessage(commentId[0].intValue());
				if (result.getCode() == 0) {
					resultCode = 258;
				} else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Sends one like toggle; it has no onPostExecute of its own, so BaseTask's handles the
	 * callback.
	 */
	private class ManipulateCommentLikeTask extends BaseTask<Integer, Void, Object> {

		public ManipulateCommentLikeTask(Context context, ITaskCallBack taskCallBack) {
			super(context, taskCallBack);
		}

		@Override
		protected Object doInBackground(Integer... params) {
			return toggleLike(params);
		}

		/**
		 * Receives the commentId passed from the like click, despite the parameter name; the code
		 * mapping matches fetchComment.
		 */
		protected BaseResponse toggleLike(Integer... tweetId) {
			BaseResponse result = null;
			try {
				NetworkInterface netInterface = NetworkInterface.getInstance(mContext);
				result = netInterface.agreeComment(tweetId[0].intValue());
				if (result.getCode() == 0) {
					resultCode = 258;
				} else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
			return result;
		}

	}

}
