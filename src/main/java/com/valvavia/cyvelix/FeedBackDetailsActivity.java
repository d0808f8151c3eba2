/*
 * Shows one ticket's reply thread in a paged ListView and lets the user post replies with up to
 * six image attachments. setUpData creates the presenter, opens the message database and asks for
 * the first page; scrolling to the end asks for later pages. Submitting first uploads any file
 * that has no cached token, then counts finished uploads in fileNum; when the count reaches
 * files.size() the handler calls dealContent. dealContent adds a SENDING comment to the list and
 * sends the reply. dealResult then marks that comment SUCCESS or FAILED and clears the picked
 * files. The upload steps share files, attachments, tokens, fileNum and uploading.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.adapter.FeedBackDetailAdapter;
import com.cyvelix.anim.OutToBottomAnimation;
import com.cyvelix.config.ActivityUIConfigParamData;
import com.cyvelix.config.FeedBackDetailsActivityUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.api.ChoiceAttachmentItemClickCallBack;
import com.cyvelix.config.api.FeedBackDetailAddUICallBack;
import com.cyvelix.config.api.FeedBackDetailTicketReplyUserFieldUICallBack;
import com.cyvelix.db.KF5SDKtoHelper;
import com.cyvelix.internet.presenter.contact.FeedBackDetailsContact;
import com.cyvelix.internet.presenter.response.FeedBackDetailsResponseAPI;
import com.cyvelix.internet.request.FeedBackDetailsPresenter;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.model.Requester;
import com.cyvelix.utils.ByteArrayUtil;
import com.cyvelix.utils.FileSizeUtil;
import com.cyvelix.utils.ImageLoaderManager;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.support.v4.util.ArrayMap;

/**
 * 消息详情 最多support 6个文件
 * 
 */
public class FeedBackDetailsActivity extends BaseActivity implements
		View.OnClickListener, FeedBackDetailsResponseAPI {

	private EditText etContent;
	private ImageView selectImg, imgChoiceImg, imgBack, backToContentImg;
	private TextView tvSubmit;
	private LinearLayout imageContainerLayout, imageLayout;
	private RelativeLayout contentLayout, sendLayout, layoutBottom;
	private FeedBackDetailAdapter adapter;
	private List<Comment> list;
	private ListView listview;
	/**
	 * Image files picked for the next reply, capped at six by the selectImg branch of onClick;
	 * they are cleared in dealResult whether the send succeeds or fails.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Attachments whose tokens go into the next reply's "uploads" field; cleared when a submit
	 * starts and again once dealContent has read them.
	 */
	private List<Attachment> attachments = new ArrayList<Attachment>();
	/**
	 * Upload results keyed by file name, so a later submit reuses a token instead of uploading the
	 * same file again; entries are never removed after a send.
	 */
	private Map<String, Attachment> tokens = new TreeMap<String, Attachment>();
	/**
	 * Target of the last camera capture; onActivityResult reads it for request 200 and deletes it
	 * if the capture was cancelled.
	 */
	private File picFile;
	/**
	 * Replaced by the nextPage value of each successful detail response, and sent with the next
	 * page request.
	 */
	private int next_page = 1;// 当前的页数
	private KF5SDKtoHelper helper;
	/**
	 * Set on every scroll to firstVisibleItem + visibleItemCount - 2, then compared with
	 * list.size() to spot the end of the list.
	 */
	private int lastItem;
	private TextView tvDetail, tvTitle;
	private RelativeLayout topLayout;
	private FeedBackDetailsPresenter feedBackDetailsRequestAPI;
	/**
	 * Number of files whose token is ready in this submit; it is reset to zero only by handler
	 * messages 3 and 5.
	 */
	private int fileNum;
	private FeedBackDetailsActivityUIConfig feedBackDetailsActivityUIConfig;
	private FeedBackDetailTicketReplyUserFieldUICallBack feedBackDetailTicketReplyUserFieldUICallBack;
	private TextView tvReplace;
	/**
	 * True from the start of an upload until handler message 3 or 5; while it is set, thumbnails
	 * cannot be deleted.
	 */
	private boolean uploading;

	@Override
	protected void setUpData() {
		super.setUpData();
		feedBackDetailsRequestAPI = new FeedBackDetailsContact(this,this);
		helper = new KF5SDKtoHelper(activity);
		helper.openDatabase();
		setViewInitialData();
		list = new ArrayList<Comment>();
		adapter = new FeedBackDetailAdapter(activity, list);
		listview.setAdapter(adapter);
		sendRequest();
	}

	@Override
	protected void initView() {
		initWidgets();
	}

	@Override
	protected String getLayoutName() {
		return "kf5_activity_feed_back_details";
	}

	/**
	 * 設置界面初始數據
	 */
	private void setViewInitialData() {
		// Each setting replaces a layout default only when it differs from its sentinel (0, an
		// empty string, or a fixed constant). Any exception, such as a missing resource, is
		// printed and stops the remaining settings.
		try {
			if (feedBackDetailsActivityUIConfig != null) {
				if (feedBackDetailsActivityUIConfig.getShowReply()) {
					if (!TextUtils
							.isEmpty(feedBackDetailsActivityUIConfig.getTitle())) {
						tvTitle.setText(feedBackDetailsActivityUIConfig
								.getTitle());
					}
				} else {
					tvTitle.setVisibility(View.INVISIBLE);
				}
				if (feedBackDetailsActivityUIConfig.getShowAttachment()) {
					if (!TextUtils.isEmpty(feedBackDetailsActivityUIConfig
							.getHint())) {
						tvDetail.setText(feedBackDetailsActivityUIConfig
								.getHint());
					}
				} else {
					tvDetail.setVisibility(View.INVISIBLE);
				}
				// This config's getSubtitleSize value is used as a color-state-list resource id
				// for the submit text, and it is applied only when it is positive.
				if (feedBackDetailsActivityUIConfig.getSubtitleSize() > 0) {
					if (getResources()
							.getColorStateList(
									feedBackDetailsActivityUIConfig
											.getSubtitleSize()) != null) {
						tvSubmit.setTextColor(getResources()
								.getColorStateList(
										feedBackDetailsActivityUIConfig
												.getSubtitleSize()));
					}
				}
				if (!TextUtils.isEmpty(feedBackDetailsActivityUIConfig
						.getContent())) {
					tvSubmit.setText(feedBackDetailsActivityUIConfig
							.getContent());
				}
				if (feedBackDetailsActivityUIConfig.getDividerColor() != 0) {
					tvSubmit.setBackgroundResource(feedBackDetailsActivityUIConfig
							.getDividerColor());
				}
				if (!TextUtils.isEmpty(feedBackDetailsActivityUIConfig
						.getSubtitle())) {
					etContent.setHint(feedBackDetailsActivityUIConfig
							.getSubtitle());
				}
				if (feedBackDetailsActivityUIConfig.getHintColor() != ActivityUIConfigParamData.COLOR_NEAR_BLACK) {
					etContent.setTextColor(feedBackDetailsActivityUIConfig
							.getHintColor());
				}
				if (feedBackDetailsActivityUIConfig.getHintSize() != 18) {
					etContent.setTextSize(feedBackDetailsActivityUIConfig
							.getHintSize());
				}
				if (feedBackDetailsActivityUIConfig.getBackgroundColor() != ActivityUIConfigParamData.COLOR_DIM_GREY) {
					etContent.setHintTextColor(feedBackDetailsActivityUIConfig
							.getBackgroundColor());
				}
				if (feedBackDetailsActivityUIConfig.getTitleSize() != 0) {
					etContent.setBackgroundResource(feedBackDetailsActivityUIConfig
							.getTitleSize());
				}
				if (feedBackDetailsActivityUIConfig.getContentSize() != 0) {
					imgChoiceImg
							.setImageResource(feedBackDetailsActivityUIConfig
									.getContentSize());
				}
				if (feedBackDetailsActivityUIConfig.getTitleColor() != 0) {
					selectImg.setImageResource(feedBackDetailsActivityUIConfig
							.getTitleColor());
				}
				if (feedBackDetailsActivityUIConfig.getContentColor() != 0) {
					backToContentImg
							.setImageResource(feedBackDetailsActivityUIConfig
									.getContentColor());
				}
			}
			if (kf5ActivityUiConfig != null) {
				if (kf5ActivityUiConfig.getTitleColor() != ActivityUIConfigParamData.COLOR_TITLE_DARK) {
					topLayout.setBackgroundColor(kf5ActivityUiConfig.getTitleColor());
				}
				// A positive height replaces the top bar's layout params with full width and that
				// height; otherwise the height from the XML stays.
				int topBarHeight = kf5ActivityUiConfig.getTitleBarHeight();
				if (topBarHeight > 0) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							topBarHeight);
					topLayout.setLayoutParams(params);
				}
				if (kf5ActivityUiConfig.getTitleTextSize() != 22) {
					tvTitle.setTextSize(kf5ActivityUiConfig.getTitleTextSize());
				}
				if (kf5ActivityUiConfig.getTitleTextColor() != -1) {
					tvTitle.setTextColor(kf5ActivityUiConfig.getTitleTextColor());
				}
				if (kf5ActivityUiConfig.getRightTextColorResId() > 0) {
					if (getResources().getColorStateList(
							kf5ActivityUiConfig.getRightTextColorResId()) != null) {
						tvDetail.setTextColor(getResources()
								.getColorStateList(kf5ActivityUiConfig.getRightTextColorResId()));
					}
				}
				if (kf5ActivityUiConfig.getRightTextSize() != 20) {
					tvDetail.setTextSize(kf5ActivityUiConfig.getRightTextSize());
				}
				if (kf5ActivityUiConfig.getBackImageResId() != 0) {
					imgBack.setImageResource(kf5ActivityUiConfig.getBackImageResId());
				}
				if (kf5ActivityUiConfig.getRightBackgroundResId() != 0) {
					tvDetail.setBackgroundResource(kf5ActivityUiConfig.getRightBackgroundResId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initWidgets() {
		// The bottom area is built in one of two ways. A user-field callback, when configured,
		// fills it with its own view and supplies etContent. Otherwise the default layout is
		// inflated and all the send widgets are found in it.
		layoutBottom = (RelativeLayout) getWidgetByName("kf5_bottom_layout");
		feedBackDetailsActivityUIConfig = CYVELIXActivityUIManager
				.getFeedBackDetailsActivityUIConfig();
		// The user-field callback decides below whether the default bottom layout is
		// inflated.
		if (feedBackDetailsActivityUIConfig != null) {
			feedBackDetailTicketReplyUserFieldUICallBack = feedBackDetailsActivityUIConfig
					.getUserFieldCallBack();
		}
		if (feedBackDetailTicketReplyUserFieldUICallBack != null) {
			layoutBottom.removeAllViews();
			// The callback's send and activity-result hooks do nothing here; onAddUserFieldView
			// provides the EditText that the send and scroll code read.
			feedBackDetailTicketReplyUserFieldUICallBack.onFeedBackDetailAdd(
					activity,
					new FeedBackDetailAddUICallBack() {

						@Override
						public void onSendTicketRepley() {

						}

						@Override
						public void onStartActivityForResult(int requestCode) {

						}

						@Override
						public void onAddUserFieldView(View view,
								EditText etContent) {
							layoutBottom.addView(view);
							FeedBackDetailsActivity.this.etContent = etContent;
						}
					});
		} else {
			@SuppressLint("InflateParams")
			View view = getLayoutInflater().inflate(
					getResLayoutID("kf5_order_detail_bottom_layout"),
					null, false);
			layoutBottom.addView(view);
			etContent = (EditText) getWidgetByName("kf5_activity_feed_back_content");
			// Turns on focusable-in-touch-mode at the first touch, and returns false so the
			// EditText still handles the touch itself.
			etContent.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (!etContent.hasFocus()) {
						etContent.setFocusableInTouchMode(true);
					}
					return false;
				}
			});
			sendLayout = (RelativeLayout) getWidgetByName("kf5_send_layout");
			imgChoiceImg = (ImageView) getWidgetByName("kf5_activity_feed_back_choice_img");
			imgChoiceImg.setOnClickListener(this);
			tvSubmit = (TextView) getWidgetByName("kf5_activity_feed_back_submit");
			tvSubmit.setOnClickListener(this);
			imageContainerLayout = (LinearLayout) getWidgetByName("kf5_image_container_layout");
			imageContainerLayout.setOnClickListener(this);
			imageLayout = (LinearLayout) getWidgetByName("kf5_image_layout");
			imageLayout.setOnClickListener(this);
			selectImg = (ImageView) getWidgetByName("kf5_activity_feed_back_select_img");
			selectImg.setOnClickListener(this);
			backToContentImg = (ImageView) getWidgetByName("kf5_activity_feed_back_back_img");
			backToContentImg.setOnClickListener(this);
			contentLayout = (RelativeLayout) getWidgetByName("kf5_send_content_layout");
			tvReplace = (TextView) getWidgetByName("kf5_activity_feed_back_replace_tv");
		}
		imgBack = (ImageView) getWidgetByName("kf5_return_img");
		imgBack.setOnClickListener(this);
		listview = (ListView) getWidgetByName("kf5_activity_feed_back_details_listview");
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a fling and resumes in any other state; the keyboard
				// is hidden on every scroll-state change.
				if (scrollState == SCROLL_STATE_FLING) {
					ImageLoaderManager.getInstance().pause();
				} else {
					ImageLoaderManager.getInstance().resume();
				}
				Utils.hideSoftInput(activity, etContent);
				// Example: with 100 comments, first visible item 95 and 7 visible items, lastItem
				// is 95 + 7 - 2 = 100, which equals list.size(). The next page is then requested
				// once scrolling stops. Because next_page starts at 1, this path never asks for
				// the first page again.
				if (lastItem == list.size() && scrollState == SCROLL_STATE_IDLE) {
					// -100 或 1 表示没有更多数据
					if (next_page != -100 && next_page != 1) {
						sendRequest();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 2;
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,View view, final int position, long id) {
						final Comment comment = adapter.getItem(position);
						// Only comments marked FAILED offer a resend. The long click is consumed
						// (returns true) in every case, so no normal item click follows.
						if (comment.getMessageStatus() == MessageStatu.FAILED) {
							showDialogWithTwoBtn("温馨提示","是否重新发送?", "取消", "重发",
									new BaseActivity.OnDialogBtnClickCallBack() {
										@Override
										public void onLeftBtnClick() {
											
										}

										@Override
										public void onRightBtnClick() {
											try {
												// Rebuilds the request from the stored comment: its
												// content, the tokens of its attachments as a JSON
												// array, and the ticket id. Nothing is uploaded
												// again.
												Map<String, String> map = new ArrayMap<String, String>();
												map.put("content", comment
														.getContent());
												List<Attachment> list = comment.getAttachments();
												if (list.size() > 0) {
													JSONArray array = new JSONArray();
													int length = list.size();
													for (int i = 0; i < length; i++) {
														array.put(i, list.get(i).getToken());
													}
													map.put("uploads", array.toString());
												}
												map.put("ticket_id", getIntent().getStringExtra("id"));
												// The item's adapter position is passed along so
												// that dealResult can find this same comment when
												// the response arrives.
												feedBackDetailsRequestAPI.sendTicketReply(false, "",position, map);
												comment.setMessageStatus(MessageStatu.SENDING);
												adapter.notifyDataSetChanged();
												
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
						}
						return true;
					}
				});
		tvDetail = (TextView) getWidgetByName("kf5_message_detail");
		tvDetail.setOnClickListener(this);
		topLayout = (RelativeLayout) getWidgetByName("kf5_feed_back_detail_top_layout");
		tvTitle = (TextView) getWidgetByName("kf5_feed_back_detail_title");
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {
		// Requests the page held in next_page for the ticket id from the launching intent, with
		// the fixed argument 100.
		feedBackDetailsRequestAPI.getTicketReplyDetail(true, "",getIntent().getStringExtra("id"),next_page, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that setUpData opened; helper is null if the activity ends before
		// setUpData has run.
		if (helper != null) {
			helper.closeDatabase();
		}
	}

	/**
	 * Runs on the thread that created the activity, so messages sent from upload callbacks or from
	 * within onClick are handled after the current code returns.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Restores the attachment-toggle click listener that a submit removed, whatever the
			// message is.
			imgChoiceImg.setOnClickListener(FeedBackDetailsActivity.this);
			switch (msg.what) {
			case 0:
				showToast("网络未连接，请检查网络");
				break;
			case 2:
				showToast(getResString("kf5_upload_success"));
				break;
			case 3:
				// Message 3 means every file has a token. Counters are reset before dealContent
				// sends the reply, so the next submit counts from zero.
				fileNum = 0;
				uploading = false;
				dealContent();
				break;
			case 5:
				fileNum = 0;
				uploading = false;
				showDialogWithOneBtn("温馨提示", (String)msg.obj, "确定",null);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == tvSubmit) {// 提交对话
			// Rejects empty or whitespace-only input before any upload or network call starts.
			if (TextUtils.equals(etContent.getText().toString(), null) || TextUtils.equals(etContent.getText().toString().trim(), "")) {
				showToast("请输入内容...");
				return;
			}
			if (!Utils.isNetworkEnable(activity)) {
				handler.sendEmptyMessage(0);
				return;
			}
			// With files, the reply is sent later by handler message 3 once all tokens are ready;
			// without files it is sent at once.
			if (files.size() > 0) {
				attachments.clear();
				uploading = true;
				uploadAttachment();
				// This runs before the handler can process message 3, even when every token was
				// cached, so the listener is removed first and then restored by handleMessage.
				imgChoiceImg.setOnClickListener(null);
			} else {
				dealContent();
			}
		} else if (v == imgChoiceImg) {
			Utils.hideSoftInput(activity, etContent);
			Animation animation = new OutToBottomAnimation(activity,contentLayout, imageLayout);
			imgChoiceImg.setAnimation(animation);
		} else if (v == selectImg) {
			// Example: with 4 files already picked, the image selector is opened with a limit of 6
			// - 4 = 2 more.
			if (files.size() < 6) {
				if (kf5ActivityUiConfig != null&& kf5ActivityUiConfig.getTicketChoiceAttachmentCallBack()!= null) {
					kf5ActivityUiConfig.getTicketChoiceAttachmentCallBack().onChoiceAttachment(activity,new ChoiceAttachmentItemClickCallBack() {

									@Override
									public void choicePicturFromFile() {
										Utils.startImageSelector(activity, 6 - files.size());
									}

									@Override
									public void capturePictureFromCamera() {
										// Each capture gets a random UUID name in the external
										// storage root; the path is kept in picFile for
										// onActivityResult request 200.
										picFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/"+ UUID.randomUUID()+ ".jpg");
										Utils.startCamera(activity, picFile);
									}
								});
				} else {
					new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
							.addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									picFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/"+ UUID.randomUUID() + ".jpg");
									Utils.startCamera(activity, picFile);
								}
							})
							.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									Utils.startImageSelector(activity, 6 - files.size());
								}
							}).show();

				}
			} else {
				showToast("文件数不能超过6个");
			}

		} else if (v == backToContentImg) {
			Animation animation = new OutToBottomAnimation(activity,imageLayout, contentLayout);
			imgChoiceImg.setAnimation(animation);
		} else if (v == tvDetail) {
			Intent intent = new Intent();
			intent.setClass(activity, OrderAttributeActivity.class);
			intent.putExtra("ticket_id", getIntent().getStringExtra("id"));
			startActivity(intent);
		}
	}

	private View getItemImageView(String path) {
		@SuppressLint("InflateParams")
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
				activity).inflate(getResLayoutID("kf5_item_imageview"), null,
				false);
		ImageView imageView = (ImageView) linearLayout
				.findViewById(getResID("kf5_imageview"));
		ImageLoader.getInstance().displayImage("file://" + path,imageView);
		imageView.setOnClickListener(new ImageClickListener(linearLayout, path));
		return linearLayout;
	}

	/**
	 * Holds one thumbnail row and its path, so that a confirmed delete removes exactly that row
	 * from the container and that file from files.
	 */
	private class ImageClickListener implements View.OnClickListener {

		private View view;
		private String path;

		public ImageClickListener(View view, String path) {
			this.view = view;
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			showDialogWithTwoBtn("温馨提示", "是否删除当前文件?", "取消", "删除",
					new BaseActivity.OnDialogBtnClickCallBack() {
						@Override
						public void onLeftBtnClick() {

						}

						@Override
						public void onRightBtnClick() {
							// A delete during upload is ignored, because removing a file would
							// change files.size(), which the fileNum count is compared against.
							if (uploading) {
								return;
							}
							imageContainerLayout.removeView(view);
							// The entry is matched through File equality on the path stored with
							// the thumbnail.
							files.remove(new File(path));
						}
					});
		}
	}

	/**
	 * 上传文件
	 */
	private void uploadAttachment() {
		// Example: 3 files with 1 already cached. The loop brings fileNum to 1 and starts 2
		// uploads; their callbacks raise it to 2 and then 3, which equals files.size() and sends
		// message 3.
		for (int x = 0; x < files.size(); x++) {
			if (tokens.containsKey(files.get(x).getName())) {
				attachments.add(tokens.get(files.get(x).getName()));
				fileNum++;
				if (fileNum == files.size()) {
					handler.sendEmptyMessage(3);
				}
			} else {
				// The result comes back through loadUploadAttachmentData, which adds to
				// attachments and fileNum.
				feedBackDetailsRequestAPI.uploadAttachment(false, "", files.get(x));
			}
		}
	}

	/***
	 * 处理文件以及内容
	 * 
	 */
	private void dealContent() {
		// Builds the request map and, at the same time, a local comment shown as SENDING, so the
		// reply appears before the server answers.
		try {
			String content = etContent.getText().toString();
			Map<String, String> map = new ArrayMap<String, String>();
			map.put("content", content);
			// Tokens are read in the order they were added to attachments, which follows the order
			// the uploads finished. The list is then cleared so they are not sent twice.
			if (attachments.size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < attachments.size(); i++) {
					array.put(i, attachments.get(i).getToken());
				}
				map.put("uploads", array.toString());
				attachments.clear();
			}
			map.put("ticket_id", getIntent().getStringExtra("id"));
			Comment comment = new Comment();
			comment.setContent(etContent.getText().toString());
			comment.setCreatedAt(Utils.formatTime(System.currentTimeMillis()));
			comment.setMessageStatus(MessageStatu.SENDING);
			comment.setAuthorName(SDKPreference.getUserInfo(activity).userName);
			List<Attachment> list = new ArrayList<Attachment>();
			// The shown attachments point at local paths and carry the cached tokens; the
			// long-click resend reads these tokens back.
			for (int i = 0; i < files.size(); i++) {
				Attachment attachment = new Attachment();
				attachment.setContentUrl(files.get(i).getAbsolutePath());
				attachment.setFileName(files.get(i).getName());
				if (tokens.containsKey(files.get(i).getName())) {
					attachment.setToken(tokens.get(files.get(i).getName())
							.getToken());
				}
				list.add(attachment);
			}
			comment.setAttachments(list);
			this.list.add(comment);
			listview.setSelection(this.list.size() - 1);
			etContent.setText("");
			// The comment's index in the list is sent as the position that dealResult later passes
			// to adapter.getItem.
			feedBackDetailsRequestAPI.sendTicketReply(false, "",this.list.indexOf(comment), map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadReplyTicketData(final int resultCode,final String errorMessage, final int position, final Requester requester) {
		// The result is handled through runOnUiThread, because dealResult changes views and the
		// adapter.
		runOnUiThread(new Runnable() {
			public void run() {
				dealResult(position, resultCode, errorMessage,requester);
			}
		});
	}

	@Override
	public void loadTicketReplyDetailData(final int returnCode,final String errorMessage, final int nextPage,final List<Comment> comments, final Requester requester) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// On success the new page is appended to the end of the list; the page number
					// is stored only after the adapter has been refreshed.
					if (returnCode == HTTP_OK) {
						list.addAll(comments);
						if (requester != null) {
							// A ticket whose status is "已关闭" gets the notice view in place of the
							// send area.
							if (TextUtils.equals(requester.getStatus(),"已关闭")) {
								tvReplace.setVisibility(View.VISIBLE);
								sendLayout.setVisibility(View.GONE);
							}
						}
						adapter.notifyDataSetChanged();
						next_page = nextPage;
					} else {
						showInternetRequestNotOkDialog(errorMessage);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void loadUploadAttachmentData(int resultCode, String errorMessage,
			List<Attachment> attachmentList) {
		try {
			if (resultCode == HTTP_OK) {
				// Each returned attachment replaces any cached entry with the same file name, and
				// counts toward fileNum; message 3 is sent when the count reaches files.size().
				for (int i = 0; i < attachmentList.size(); i++) {
					Attachment attachment = attachmentList.get(i);
					attachments.add(attachment);
					if (tokens.containsKey(attachment.getFileName())) {
						tokens.remove(attachment.getFileName());
					}
					tokens.put(attachment.getFileName(), attachment);
					fileNum++;
					if (fileNum == files.size()) {
						handler.sendEmptyMessage(3);
					}
				}
			} else {
				// A failed upload sends message 5, which resets the counters and shows the error.
				// Tokens already cached are kept for the next try.
				Message message = new Message();
				message.what = 5;
				message.obj = errorMessage;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 处理返回结果
	private void dealResult(int position, int resultCode, String errorMessage,Requester requester) {
		try {
			// Picked files and thumbnails are cleared whatever the result; a FAILED comment still
			// keeps its attachment tokens for a resend.
			Comment comment = adapter.getItem(position);
			imageContainerLayout.removeAllViews();
			files.clear();
			if (resultCode == HTTP_OK) {
				comment.setMessageStatus(MessageStatu.SUCCESS);
				if (requester != null) {
					// On success a new unread message is recorded, titled with the requester id,
					// with the requester's update time as its content.
					com.cyvelix.model.Message message = new com.cyvelix.model.Message();
					message.setTitle(String.valueOf(requester.getId()));
					message.setContent(requester.getUpdatedAt());
					message.setRead(false);
					helper.insertMessage(message);
				}
			} else {
				comment.setMessageStatus(MessageStatu.FAILED);
				showInternetRequestNotOkDialog(errorMessage);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError() {
		runOnUiThread(new Runnable() {
			public void run() {
				showInternetErrorToast();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera capture deletes the file that was prepared for it; other
		// cancelled results are ignored.
		if (resultCode != RESULT_OK) {
			if (requestCode == 200) {
				if (picFile != null)
					picFile.delete();
			}
			return;
		}
		List<String> paths = null;
		File file = null;
		switch (requestCode) {
		case 100:
			try {
				if (data == null)
					return;

				// Request 100 returns selected paths under "select_result"; blank paths are
				// skipped.
				paths = data
						.getStringArrayListExtra("select_result");
				if (paths == null) {
					return;
				}

				for (int i = 0, count = paths.size(); i < count; i++) {
					String path = paths.get(i);
					if (!TextUtils.isEmpty(path)) {
						// 小于2MB直接使用原图，否则压缩
						if (FileSizeUtil.getFileSize(path,1) < 2.097152E06) {
							file = new File(path);
						} else {
							file = ByteArrayUtil.compressImage(path);
						}
						// A file is added only if it exists, which also covers a compression that
						// returned null or no file.
						if (file != null && file.exists()) {
							files.add(file);
							imageContainerLayout
									.addView(getItemImageView(file
											.getAbsolutePath()));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 200:
			try {
				// Uses the file prepared before the camera started; large captures are compressed
				// exactly like selected images.
				if (picFile != null) {
					if (FileSizeUtil.getFileSize(picFile.getAbsolutePath(),1) < 2.097152E06) {
						file = picFile;
					} else {
						file = ByteArrayUtil.compressImage(picFile.getAbsolutePath());
					}
					if (file != null && file.exists()) {
						files.add(file);
						imageContainerLayout.addView(getItemImageView(file.getAbsolutePath()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
