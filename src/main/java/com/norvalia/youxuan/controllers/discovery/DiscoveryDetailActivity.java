/*
 * Shows one discovery post: the author header, the post HTML, its linked goods and a paged comment
 * list, with liking the post, liking comments, writing comments and sharing. loadData first
 * renders the list item passed in the intent with a placeholder body. Once LoadDiscoveryDetailTask
 * reports back to onTaskResult, showFeed renders the full detail and starts loading comment page
 * one. Comment pages all flow through the shared commentCallback, which uses commentCurPage,
 * commentPageCount and commentAdapter to append pages, add the end footer and turn pull-to-load
 * off. Each background task sets a result code that its UI callback branches on.
 */
package com.norvalia.youxuan.controllers.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.GoodsDetailActivity2;
import com.norvalia.youxuan.controllers.HomeActivity;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.models.discovery.DiscoveryFeedComment;
import com.norvalia.youxuan.models.discovery.DiscoveryFeedDetail;
import com.norvalia.youxuan.models.discovery.GoodsInDiscovery;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.ManipulateMyFavoriteTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CircleImageView;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for LoadDiscoveryDetailTask through onTaskResult. The other tasks each get
 * their own anonymous callback.
 */
public class DiscoveryDetailActivity extends BaseActivity implements ITaskCallBack {
    private final String tag = DiscoveryDetailActivity.class.getSimpleName();
    /**
     * Holds the source extra read in loadData. When it equals the push source string checked in
     * onBackPressed, back opens HomeActivity first.
     */
    private String source = "";
    public static final String EXTRA_DISCOVERY_ITEM = "extra_discovery_item";
    public static final String EXTRA_DISCOVERY_INDEX = "extra_discovery_index";
    public static final String EXTRA_SOURCE = "";
    @Bind(R.id.discovery_detail_author_avatar)
    CircleImageView authorAvatar;
    @Bind(R.id.discovery_detail_author_name)
    TextView authorName;
    @Bind(R.id.discovery_detail_publish_time)
    TextView publishTime;

    @Bind(R.id.discovery_detail_content)
    WebView content;

    @Bind(R.id.discovery_detail_goods)
    ListViewForScrollView goodsListView;

    @Bind(R.id.discovery_detail_like_count)
    CheckBox likeCount;
    @Bind(R.id.discovery_detail_comment_count)
    TextView commentCount;
    @Bind(R.id.discovery_detail_comment_total)
    TextView commentTotal;

    @Bind(R.id.discovery_detail_ptr_scrollview)
    PullToRefreshScrollView mPTRScollView;

    @Bind(R.id.discovery_detail_comment_loading)
    ProgressBar commentLoading;
    @Bind(R.id.discovery_detail_no_comment)
    LinearLayout commentNoResult;
    @Bind(R.id.discovery_detail_comment_list)
    ListViewForScrollView commentListView;

    @Bind(R.id.discovery_detail_input_bar)
    LinearLayout commentInputBar;
    @Bind(R.id.discovery_detail_input_content)
    EditText commentInputContent;

    /**
     * Index read from EXTRA_DISCOVERY_INDEX, -1 when the extra is absent, and passed along
     * unchanged in the like update broadcast.
     */
    private int discoveryIndex = -1;
    /**
     * feed is the list item from the intent and supplies the tid for the detail request and the
     * comment submission. feedDetail is assigned only when the detail load returns, and the like,
     * share, pull-to-load and post-submit reload paths read it.
     */
    private DiscoveryFeed feed;
    private DiscoveryFeedDetail feedDetail;
    private CommonAdapter<DiscoveryFeedComment> commentAdapter;
    /**
     * Page count, computed on each page-one result as max_count divided by commentPageLimit and
     * rounded up. commentCurPage is the next page to request: it starts at 1 and advances after
     * every successful load.
     */
    private int commentPageCount;
    private final int commentPageLimit = 10;
    private int commentCurPage = 1;
    /**
     * Inflated once in initViews and reused, so removeFooterView in the comment callback removes
     * the same instance that was added.
     */
    private View footerView;
    /**
     * Shared by every comment load: the first page, pull to load more, and the reload after a
     * submit. It is created in initViews, so initViews must run before any of those loads start.
     */
    private ITaskCallBack commentCallback;

    @OnClick(R.id.discovery_detail_like_count)
    void onLikeClicked() {
        // The click has already toggled the checkbox, so a logged-out user gets it forced to
        // unchecked before the login screen opens.
        if (!UserLoginUtils.isLoggedIn()) {
            likeCount.setChecked(false);
            UserLoginUtils.startLogin(mContext);
            return;
        }
        // After the toggle, checked means the user asked to like. liked is 1 to add the favorite
        // and 0 to remove it, and the result callback uses the same value to adjust the count.
        final int liked = likeCount.isChecked() ? 1 : 0;
        // The task receives liked, 1, -1 and the post tid, in that order. The tid comes from
        // feedDetail, so the detail must already be loaded.
        new ManipulateMyFavoriteTask(mContext, new ITaskCallBack() {
            @Override
            public void onTaskResult(int task_result, Object result) {
                // On 258 the local detail is brought in line and the checkbox text is refreshed
                // from it. For example, a count of 12 becomes 13 on like or 11 on unlike.
                if (258 == task_result) {
                    if (liked > 0) {
                        feedDetail.setLiked(1);
                        feedDetail.setTweet_favorites(feedDetail.getTweet_favorites() + 1);
                        likeCount.setText(String.valueOf(feedDetail.getTweet_favorites()));
                        LogUtils.debug(tag, "发现推文已收藏");
                    } else {
                        feedDetail.setLiked(0);
                        feedDetail.setTweet_favorites(feedDetail.getTweet_favorites() - 1);
                        likeCount.setText(String.valueOf(feedDetail.getTweet_favorites()));
                        LogUtils.debug(tag, "发现推文已取消收藏");
                    }
                    // Posts the updated detail with its index on the local action
                    // "action_discovery_update", for any receiver registered with this
                    // LocalBroadcastManager.
                    Intent intent = new Intent("action_discovery_update");
                    intent.putExtra("extra_discovery_update_index", discoveryIndex);
                    intent.putExtra("extra_discovery_update_data", feedDetail);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    // On any other code the checkbox is flipped back to its state before the
                    // click. Only 259 also shows a toast.
                    likeCount.setChecked(liked == 0);
                    if (259 == task_result) {
                        ToastUtils.show(mContext, "操作失败，请重试");
                    }
                }
            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{liked, 1, -1, feedDetail.getTid()});
    }

    @OnClick(R.id.discovery_detail_comment_count)
    void onCommentClicked() {
        // Commenting also requires login. Otherwise the input bar is shown and its field focused,
        // which fires the focus listener from initViews to toggle the soft keyboard.
        if (!UserLoginUtils.isLoggedIn()) {
            UserLoginUtils.startLogin(mContext);
            return;
        }

        commentInputBar.setVisibility(View.VISIBLE);
        commentInputContent.requestFocus();
    }

    @OnClick(R.id.discovery_detail_comment_sofa)
    void onSofaClicked() {
        // The empty-comments placeholder opens the same input bar as the comment counter.
        onCommentClicked();
    }

    @OnClick(R.id.discovery_detail_input_submit)
    void onCommentSubmitClicked() {
        // Whitespace-only input trims to empty and is rejected with a toast before anything is
        // sent.
        String text = commentInputContent.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(mContext, "请输入评论内容！");
            return;
        }

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, which the focus listener opened earlier. The
        // field is then cleared and the bar hidden before the request; the text is already
        // captured in text.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        commentInputContent.setText("");
        commentInputBar.setVisibility(View.GONE);

        new SubmitCommentTask(mContext, new ITaskCallBack() {
            @Override
            public void onTaskResult(int task_result, Object result) {
                // On 258 the list restarts from page one. commentCurPage goes back to 1, so
                // commentCallback builds a new adapter and recomputes the page count from the new
                // max_count, with the spinner shown meanwhile.
                if (258 == task_result) {
                    ToastUtils.show(mContext, "评论成功！");
                    commentCurPage = 1;
                    commentListView.setVisibility(View.GONE);
                    commentLoading.setVisibility(View.VISIBLE);
                    new LoadDiscoveryCommentsTask(mContext, commentCallback).executeOnExecutor(Executors
                            .newCachedThreadPool(), new Integer[]{feedDetail.getTid()});
                } else {
                    ToastUtils.show(mContext, "评论失败！");
                }
            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{text});
    }

    @OnClick(R.id.discovery_detail_share)
    void onShareClicked() {
        // Builds the share payload from feedDetail, so the detail must be loaded. The description
        // falls back to the app name when share_desc is empty.
        ShareModel shareModel = new ShareModel();
        shareModel.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
        shareModel.setImgUrl(feedDetail.getShare_image());
        shareModel.setUrl(feedDetail.getShare_url());
        shareModel.setDesc(!TextUtils.isEmpty(feedDetail.getShare_desc()) ? feedDetail
                .getShare_desc() : getString(R.string.app_name));
        shareModel.setTitle(feedDetail.getTweet_title());

        ShareHelper.getInstance(this).share(mContext, shareModel);
    }

    /**
     * Pairs the server response's code, message and raw data with the detail that doLoadDetail
     * parses from that data.
     */
    private class DiscoveryDetailRes extends BaseResponse {
        private DiscoveryFeedDetail feedDetail;

        public DiscoveryFeedDetail getFeedDetail() {
            return feedDetail;
        }

        public void setFeedDetail(DiscoveryFeedDetail feedDetail) {
            this.feedDetail = feedDetail;
        }
    }

    /**
     * Carries one comments page: totalCount taken from max_count, and the parsed data_list
     * entries.
     */
    private class DiscoveryCommentRes extends BaseResponse {
        int totalCount;
        List<DiscoveryFeedComment> comments;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<DiscoveryFeedComment> getComments() {
            return comments;
        }

        public void setComments(List<DiscoveryFeedComment> comments) {
            this.comments = comments;
        }
    }

    @Override
    public void setupContentView() {
        // ButterKnife.bind runs the generated binder against the layout just set, so it has to
        // follow setContentView.
        setContentView(R.layout.activity_discovery_detail);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Inflated without a parent; it is attached only later through addFooterView.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.list_footer_no_more_comments, null);

        commentCallback = new ITaskCallBack() {
            @Override
            public void onTaskResult(int task_result, Object result) {

                // Ends the pull indicator for every outcome, failures included, before branching
                // on the code.
                mPTRScollView.onRefreshComplete();

                if (258 == task_result) {
                    DiscoveryCommentRes res = (DiscoveryCommentRes) result;
                    // Page one, either the initial load or the reload after a submit, sets the
                    // counters and builds a new adapter. Later pages append to the existing one.
                    if (commentCurPage == 1) {
                        commentLoading.setVisibility(View.GONE);
                        int feedCommentMax = res.getTotalCount();
                        commentCount.setText(String.valueOf(feedCommentMax));
                        commentTotal.setText(getString(R.string.discovery_detail_comments,
                                feedCommentMax));
                        LogUtils.debug(tag, "max_count / COMMENT_PAGE_LIMIT=" + feedCommentMax
                                / commentPageLimit);
                        LogUtils
                                .debug(tag, "max_count % COMMENT_PAGE_LIMIT > 0 ? 1 : 0="
                                        + (feedCommentMax % commentPageLimit > 0 ? 1 : 0));
                        // Rounds up. max_count 23 gives 23 / 10 = 2, plus 1 for the remainder 3,
                        // so 3 pages; 20 gives exactly 2. A value of 0 gives 0, which shows the
                        // no-comments layout instead of the list.
                        commentPageCount = feedCommentMax / commentPageLimit
                                + (feedCommentMax % commentPageLimit > 0 ? 1 : 0);
                        if (commentPageCount > 0) {
                            commentNoResult.setVisibility(View.GONE);
                            commentListView.setVisibility(View.VISIBLE);
                            // A fresh adapter over this page's list replaces whatever the list
                            // showed before.
                            commentAdapter = new CommonAdapter(mContext, res.getComments(),
                                    R.layout.list_item_discovery_comment) {
                                @Override
                                public void bindData(CommonViewHolder holder, Object data) {
                                    bindCommentItem(holder, (DiscoveryFeedComment) data);
                                }
                            };
                            commentListView.setAdapter(commentAdapter);
                        } else {
                            commentNoResult.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // commentCurPage only moves past 1 in this success branch, so a page-one
                        // result has already arrived before this point.
                        commentAdapter.addData(res.getComments());
                    }
                    LogUtils.debug(tag, "commentCurPage=" + commentCurPage + " commentPageCount="
                            + commentPageCount);
                    // The footer is removed first, so a reload after a submit that reaches the end
                    // again never adds it twice.
                    if (commentListView.getFooterViewsCount() > 0) {
                        commentListView.removeFooterView(footerView);
                    }
                    // Advances to the next page to request. With 3 pages, the results for pages 1
                    // and 2 leave pulling on. Page 3 makes the counter 4, which is past the end,
                    // so the footer is added and pulling is disabled.
                    if (++commentCurPage > commentPageCount) {
                        commentListView.addFooterView(footerView);
                        mPTRScollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (mPTRScollView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                        mPTRScollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                } else if (commentCurPage == 1) {
                    // A failed page-one load hides the spinner and shows the old list if one was
                    // built, otherwise the no-comments layout. A failed later page leaves
                    // commentCurPage unchanged, so the next pull asks for the same page again.
                    commentLoading.setVisibility(View.GONE);
                    if (commentAdapter != null) {
                        commentListView.setVisibility(View.VISIBLE);
                    } else {
                        commentNoResult.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        commentNoResult.setVisibility(View.GONE);
        commentListView.setVisibility(View.GONE);
        commentLoading.setVisibility(View.VISIBLE);
        // Pull-to-load works only from the bottom and requests commentCurPage through the shared
        // callback.
        mPTRScollView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
        mPTRScollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPTRScollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The request reads commentCurPage when the task runs and takes the tid from
                // feedDetail, so it fetches the page the last success advanced to and depends on
                // the detail having loaded.
                mPTRScollView.setRefreshing(true);
                new LoadDiscoveryCommentsTask(mContext, commentCallback).executeOnExecutor(Executors
                        .newCachedThreadPool(), new Integer[]{feedDetail.getTid()});
            }
        });

        commentInputBar.setVisibility(View.GONE);
        commentInputContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus, as onCommentClicked requests, toggles the soft keyboard; losing
                // focus does nothing.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * Both branches of the reply check set its visibility, and the checkbox listener is replaced
     * on each bind. A row view bound again therefore shows only this comment's state.
     */
    private void bindCommentItem(final CommonViewHolder holder, final DiscoveryFeedComment comment) {
        holder.setAvatarImage(R.id.discovery_detail_comment_member_avatar, comment.getMember_avatar());

        holder.setText(R.id.discovery_detail_comment_member_name, comment.getMember_nickname());
        holder.setText(R.id.discovery_detail_comment_addtime, comment.getAddtime());

        holder.setText(R.id.discovery_detail_comment_content, comment.getContent());
        // The reply line, with its prefix, is shown only when reply_content is non-empty.
        if (!TextUtils.isEmpty(comment.getReply_content())) {
            holder.setVisible(R.id.discovery_detail_comment_replycontent, true);
            holder.setText(R.id.discovery_detail_comment_replycontent, String
                    .format("小编回复：%s", comment.getReply_content()));
        } else {
            holder.setVisible(R.id.discovery_detail_comment_replycontent, false);
        }

        final CheckBox likeBox = (CheckBox) holder.getView(R.id.discovery_detail_comment_like_checkbox);
        likeBox.setText(String.valueOf(comment.getAgree_num()));
        likeBox.setChecked(comment.getAgreed() > 0 ? true : false);
        likeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLoginUtils.isLoggedIn()) {
                    // For a logged-out user, the click's toggle is undone by restoring the
                    // checkbox from the comment's agreed flag.
                    likeBox.setChecked(comment.getAgreed() > 0 ? true : false);
                    UserLoginUtils.startLogin(mContext);
                    return;
                }

                // Only the comment id is sent, and the direction is decided locally from agreed.
                // On 258 an agreed comment with 5 agrees becomes not agreed with 4, and an
                // unagreed one with 5 becomes agreed with 6.
                new ManipulateCommentLikeTask(mContext, new ITaskCallBack() {
                    @Override
                    public void onTaskResult(int task_result, Object result) {
                        if (258 == task_result) {
                            if (comment.getAgreed() > 0) {
                                comment.setAgreed(0);
                                comment.setAgree_num(comment.getAgree_num() - 1);
                            } else {
                                comment.setAgreed(1);
                                comment.setAgree_num(comment.getAgree_num() + 1);
                            }
                            // notifyDataSetChanged rebinds the rows, so the checkbox and count are
                            // redrawn from the updated comment.
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(mContext, "操作失败，请重试");
                        }
                    }
                }).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{comment.getCid()});
            }
        });
    }

    @Override
    protected void initTitle() {
        mTitleView.setText(getString(R.string.discovery_detail_pagetitle));
    }

    @Override
    public void onBackPressed() {
        // Both paths finish with the same slide-out animation. loadData and onTaskResult also call
        // this method to close the screen on errors.
        if (source != null && source.equals("xingepush")) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void loadData() {
        try {
            Bundle bundle = getIntent().getExtras();
            // A missing bundle throws here and is caught. The activity then closes and loading
            // stops.
            discoveryIndex = bundle.getInt(EXTRA_DISCOVERY_INDEX, -1);
            feed = (DiscoveryFeed) bundle.getSerializable(EXTRA_DISCOVERY_ITEM);
            source =bundle.getString(EXTRA_SOURCE);
        } catch (Exception e) {
            ToastUtils.show(mContext, "获取发现数据失败");
            e.printStackTrace();
            onBackPressed();
            return;
        }

        // The list item is shown at once, with a placeholder body, while the full detail loads.
        showFeed(0, feed);
        // Without a network the screen closes instead of loading. Otherwise the task is created
        // with its progress dialog flag on and reports to onTaskResult.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            new LoadDiscoveryDetailTask(mContext, this, true, "加载中...").executeOnExecutor(Executors
                    .newCachedThreadPool(), new Void[0]);
        } else {
            ToastUtils.show(mContext, "网络异常");
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open comment input bar and consumes the event. Only when the bar is
        // hidden does the key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && commentInputBar != null
                && commentInputBar.isShown()) {
            commentInputBar.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // loadmode 0 shows the feed passed in while loading, 1 shows the loaded detail
    private void showFeed(final int loadmode, DiscoveryFeed feed) {

        // Mode 0 loads a styled placeholder page into the WebView.
        if (loadmode == 0) {
            String loadingContent = "<head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" /></head>"
                    + "<style type=\"text/css\">body {font-size: 1.0em; color: #707070} img {width: 100%; height:auto;}</style>"
                    + "正在加载中...";
            content.loadDataWithBaseURL(null, loadingContent, "text/html", "utf-8", null);
        } else { // after LoadDiscoveryDetailTask returns
            // Mode 1 is called only from onTaskResult with a DiscoveryFeedDetail, so the cast
            // holds. This is the one place feedDetail is assigned.
            feedDetail = (DiscoveryFeedDetail) feed;
            content.loadDataWithBaseURL(null, feedDetail.getTweet_content(), "text/html", "utf-8",
                    null);
        }

        Glide.with(this).load(feed.getMember_avatar()).d().f()
                .d(R.drawable.default_user_avatar).into(authorAvatar)
                ;

        // Header fields come from whichever object was passed. They are first filled from the list
        // item and then refreshed from the detail.
        authorName.setText(feed.getMember_nickname());
        publishTime.setText(feed.getAddtime());
        likeCount.setText(String.valueOf(feed.getTweet_favorites()));
        likeCount.setChecked(feed.getLiked() > 0 ? true : false);
        commentCount.setText(String.valueOf(feed.getTweet_commts()));
        commentTotal.setText(getString(R.string.discovery_detail_comments, feed.getTweet_commts()));

        // Only mode 1 sets up the goods list and starts the first comments page, since both need
        // feedDetail.
        if (loadmode == 1 && feedDetail != null) {
            CommonAdapter adapter = new CommonAdapter(mContext,
                    feedDetail.getmGoodsList(), R.layout.list_item_goods_discovery) {
                @Override
                public void bindData(CommonViewHolder holder, Object data) {
                    bindGoodsItem(holder, (GoodsInDiscovery) data);
                }
            };
            goodsListView.setAdapter(adapter);
            goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the tapped item from the adapter by position, logs a tracking event
                    // with its goods name, then opens its goods detail.
                    GoodsInDiscovery item = (GoodsInDiscovery) parent.getAdapter().getItem(position);
                    TalkingDataHelper.getInstance().trackEvent(mContext, "发现详情点击进入商品详情事件", item.getGoods_name());
                    Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
                    intent.putExtra("goods_id", item.getGoods_id());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            // Requests page commentCurPage, which is 1 on first display; the result lands in
            // commentCallback.
            new LoadDiscoveryCommentsTask(mContext, commentCallback).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{feedDetail.getTid()});
        }
    }

    /**
     * Fills one goods row; the price is formatted through the home_native_price_format string
     * resource.
     */
    private void bindGoodsItem(CommonViewHolder holder, GoodsInDiscovery data) {
        holder.setImage(R.id.discovery_detail_goodsimage, data.getGoods_image());
        holder.setText(R.id.discovery_detail_goodsname, data.getGoods_name());
        holder.setText(R.id.discovery_detail_goodsprice, getString(R.string.home_native_price_format,
                data.getGoods_price()));
    }

    @Override
    public void onTaskResult(int task_result, Object result) {
        // 258 renders the detail, and 259 shows a dialog whose dismissal closes the screen. 257
        // and 263 show a toast and close the screen; any other code is ignored.
        if (258 == task_result) {
            showFeed(1, ((DiscoveryDetailRes) result).getFeedDetail());
        } else if (259 == task_result) {
            // res is non-null for 259 because doLoadDetail creates it before checking the server
            // code. The dialog shows the server message, or a fallback text when that is empty.
            final DiscoveryDetailRes res = (DiscoveryDetailRes) result;
            final CustomPopDialog dialog = new CustomPopDialog(mContext, 1);
            dialog.setTitle("提示");
            dialog.setContent(TextUtils.isEmpty(res.getMessage()) ? "加载失败" : res.getMessage());
            dialog.setFullButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Dismissing the dialog by any means, its button included, runs onBackPressed.
            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onBackPressed();
                }
            });
            dialog.show();
        } else if (257 == task_result
                || 263 == task_result) {
            ToastUtils.show(mContext, "加载异常");
            onBackPressed();
        }
    }

    /**
     * Loads the full post for the list item's tid and parses it into a DiscoveryDetailRes.
     */
    private class LoadDiscoveryDetailTask extends BaseTask {
        public LoadDiscoveryDetailTask(Context context, ITaskCallBack callBack,
                                       boolean showProgressDialog, String message) {
            super(context, callBack, showProgressDialog, message);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doLoadDetail((Void[]) params);
        }

        protected DiscoveryDetailRes doLoadDetail(Void... params) {
            DiscoveryDetailRes res = null;
            try {
                BaseResponse response = NetworkInterface.getInstance(context)
                        .getDiscoveryDetail(feed.getTid());
                res = new DiscoveryDetailRes();
                res.setCode(response.getCode());
                res.setMessage(response.getMessage());
                res.setData(response.getData());
                // Only a server code of 0 is parsed and marked 258. Any other code gives 259, with
                // the message kept for the dialog.
                if (res.getCode() == 0) {
                    JSONObject object = new JSONObject(res.getData());
                    // This local feed shadows the activity field; the request above used the
                    // field's tid.
                    DiscoveryFeedDetail feed = JsonMapperUtils.fromJson(object.toString(),
                            DiscoveryFeedDetail.class);
                    // goods_list is mapped separately, one element at a time, and attached only
                    // when it holds at least one item. Otherwise mGoodsList is left as the JSON
                    // mapping produced it.
                    if (object.has("goods_list")) {
                        JSONArray array = object.optJSONArray("goods_list");
                        if (array != null && array.length() > 0) {
                            List<GoodsInDiscovery> goodsList = new ArrayList<GoodsInDiscovery>();
                            for (int i = 0; i < array.length(); i++) {
                                GoodsInDiscovery goods = JsonMapperUtils.fromJson(array.optJSONObject(i)
                                        .toString(), GoodsInDiscovery.class);
                                goodsList.add(goods);
                            }
                            feed.setmGoodsList(goodsList);
                        }
                    }
                    res.setFeedDetail(feed);
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (JSONException e) {
                // JSON parse errors give 263 and every other exception gives 257. res is null if
                // the network call itself threw, and otherwise keeps the copied code and message.
                resultCode = 263;
                e.printStackTrace();
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return res;
        }
    }

    /**
     * Fetches one comments page for the tid passed as the first parameter, using commentCurPage
     * and commentPageLimit as they stand when it runs.
     */
    private class LoadDiscoveryCommentsTask extends BaseTask {
        public LoadDiscoveryCommentsTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doLoadComments((Integer[]) params);
        }

        protected DiscoveryCommentRes doLoadComments(Integer... params) {
            // A missing tid gives 264 and a null result, which commentCallback treats like any
            // code other than 258.
            if (params == null || params.length < 1) {
                LogUtils.debug(tag, "缺少必要请求参数");
                resultCode = 264;
                return null;
            }

            DiscoveryCommentRes res = null;
            try {
                BaseResponse response = NetworkInterface.getInstance(context)
                        .getDiscoveryComments(params[0], commentCurPage, commentPageLimit);
                res = new DiscoveryCommentRes();
                res.setCode(response.getCode());
                res.setMessage(response.getMessage());
                res.setData(response.getData());
                if (res.getCode() == 0) {
                    JSONObject object = new JSONObject(res.getData());
                    // max_count becomes totalCount, 0 if absent. A missing or empty data_list
                    // gives an empty comment list rather than null.
                    res.setTotalCount(object.optInt("max_count"));

                    JSONArray array = object.optJSONArray("data_list");
                    List<DiscoveryFeedComment> comments = new ArrayList<DiscoveryFeedComment>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemObject = array.optJSONObject(i);
                            DiscoveryFeedComment comment = JsonMapperUtils.fromJson(itemObject.toString(),
                                    DiscoveryFeedComment.class);
                            comments.add(comment);
                        }
                    }
                    res.setComments(comments);

                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }

            return res;
        }
    }

    /**
     * Posts the comment text from params[0] against the list item's tid. Server code 0 gives 258
     * and any other code 259; an exception gives 257 with a null response.
     */
    private class SubmitCommentTask extends BaseTask {
        public SubmitCommentTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doSubmitComment((String[]) params);
        }

        protected BaseResponse doSubmitComment(String... params) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(context).submitDiscoveryComment(feed.getTid(), params[0]);
                if (response.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }

            return response;
        }
    }

    /**
     * Sends the comment id in params[0]. bindCommentItem uses this same request both to agree and
     * to withdraw.
     */
    private class ManipulateCommentLikeTask extends BaseTask {
        public ManipulateCommentLikeTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doLikeComment((Integer[]) params);
        }

        protected BaseResponse doLikeComment(Integer... params) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(context).likeDiscoveryComment(params[0]);
                if (response.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }

            return response;
        }
    }
}
