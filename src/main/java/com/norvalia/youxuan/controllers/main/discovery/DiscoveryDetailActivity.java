/*
 * Shows one discovery tweet with its author, HTML body, linked goods and a paged comment list,
 * plus like, comment, reply and share actions. loadData reads the summary from the intent and
 * binds it at once. LoadDiscoveryDetailTask then fetches the full detail, and callback rebinds
 * with it. That rebind stores feedDetail and starts the first LoadDiscoveryCommentsTask, and later
 * pages load on pull-up through the shared commentsCallback. Background tasks report back through
 * ITaskCallBack with a result code: 258 when the server code is 0, 259 for another server code,
 * 257 when the call throws. The comment input state, replyToCommentId and commentInputActive, is
 * shared by the item click, keyboard, sofa and submit handlers.
 */
package com.norvalia.youxuan.controllers.main.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.jackin.library.ReferenceTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.ScrollViewListener;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.models.discovery.DiscoveryFeedComment;
import com.norvalia.youxuan.models.discovery.DiscoveryFeedDetail;
import com.norvalia.youxuan.models.discovery.GoodsInDiscovery;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.ManipulateMyFavoriteTask;
import com.norvalia.youxuan.tasks.UpdateMemberInfoTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.CustomPopEditDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ITaskCallBack for the detail load itself. Comment, like and nickname tasks use their
 * own callbacks.
 */
public class DiscoveryDetailActivity extends BaseActivity implements ITaskCallBack {

    private final String TAG = DiscoveryDetailActivity.class.getSimpleName();

    public static final String SOURCE_EXTRA_KEY        = "";                      // 数据来源
    public static final String EXTRA_DISCOVERY_ITEM    = "extra_discovery_item";  // 发现推文信息
    public static final String EXTRA_DISCOVERY_INDEX   = "extra_discovery_index"; // 发现推文在当前列表中的位置

    /**
     * Compared in onBackPressed against "xingepush" and "favorite" to choose what leaving the
     * screen does.
     */
    private String fromSource = "";
    private int feedIndex = -1;

    /**
     * Summary taken from the intent; its tid is what the detail and submit tasks send, even after
     * feedDetail has loaded.
     */
    private DiscoveryFeed   feed;
    /**
     * Stays null until bindFeed stage 1. The like, share and pull-to-load handlers read it, so
     * they rely on the detail having loaded.
     */
    private DiscoveryFeedDetail feedDetail;

    /**
     * Page size sent with every comment request and the divisor used to turn the server's
     * max_count into a page count.
     */
    private final int COMMENT_PAGE_LIMIT = 10;
    /**
     * 1-based number of the next comment page to request. The comments task reads it on its worker
     * thread, commentsCallback increments it after each successful page, and a successful submit
     * resets it to 1.
     */
    private int commentCurPage = 1;
    /**
     * Set only while handling page 1, from max_count rounded up to whole pages.
     */
    private int commentPageCount;
    /**
     * Set by a comment item click and put back to -1 when the sofa is tapped, when a submit
     * finishes or when the keyboard listener sees the layout grow back.
     */
    private int replyToCommentId = -1;  // 回复某条评论，默认为-1回复推文
    /**
     * Tracks whether the comment keyboard is treated as open; the item click uses it to decide
     * between starting a reply and closing input.
     */
    private Boolean commentInputActive = false;

    /**
     * Built in code rather than taken from the layout, and torn down in onDestroy.
     */
    private WebView webView;
    /**
     * Added under the comment list once the last page has loaded.
     */
    private View noMoreCommentsFooter;
    /**
     * Created when page 1 returns at least one page of comments; later pages append to it. The
     * like callback redraws through it.
     */
    CommonAdapter<DiscoveryFeedComment> commentAdapter;

    /**
     * Shared by the first load, pull-up loads and the reload after a submit, so one handler keeps
     * the paging state.
     */
    private ITaskCallBack commentsCallback;

    @Bind(R.id.main_top_bar)                    RelativeLayout mainTopBar;          // 标题区
    @Bind(R.id.discovery_detail_topbar_back_img) ImageView  backImg;                // 返回
    @Bind(R.id.discovery_detail_topbar_share_img) ImageView  shareImg;              // 分享
    @Bind(R.id.discovery_detail_loadingview)    LinearLayout mLoadingView;          // 正在加载界面
    @Bind(R.id.discovery_detail_contentview)    LinearLayout mContentView;          // 推文详情界面
    @Bind(R.id.discovery_detail_ptr_scrollview) PullToRefreshScrollView mPTRScrollView;
    @Bind(R.id.discovery_detail_author_avatar)  CircleImageView authorAvatar;       // 作者头像
    @Bind(R.id.discovery_detail_author_name)    TextView       authorName;          // 作者名称
    @Bind(R.id.discovery_detail_publish_time)   TextView       publishTime;         // 发布时间
    @Bind(R.id.discovery_detail_titleimage)     ImageView       titleImage;         // 标题图片
    @Bind(R.id.discovery_detail_shadow)         View            topBarShadows;      // 标题阴影
    @Bind(R.id.discovery_detail_title)          TextView        title;              // 标题
    @Bind(R.id.discovery_detail_like_count)     CheckBox        likeCount;          // 点赞数量 用于收藏
    @Bind(R.id.discovery_detail_content_container) FrameLayout webContentContainer; // 内容
    @Bind(R.id.discovery_detail_goods_layout) LinearLayout goodsLayout;          // 商品布局
    @Bind(R.id.discovery_detail_goods)          ListViewForScrollView goodsListView;// 商品列表
    //评论区
    @Bind(R.id.discovery_detail_tobar_line)     View topBarline; // 标题横线
    @Bind(R.id.discovery_detail_comment_total)  TextView commentTotal; // 评论总数
    @Bind(R.id.discovery_detail_comment_loading) ProgressBar  commentLoading; // 加载评论进度条
    @Bind(R.id.discovery_detail_no_comment)     LinearLayout commentNoResult; // 无评论
    @Bind(R.id.discovery_detail_comment_list)   ListViewForScrollView commentListView; // 评论列表
    @Bind(R.id.discovery_detail_input_content)  EditText commentInputContent; // 评论输入框

    @Override
    public void initContentView() {
        // ButterKnife.bind has to follow setContentView, because it looks the views up in the
        // layout just inflated.
        setContentView(R.layout.activity_discovery_detail);
        ButterKnife.bind(this);
    }

    @Override
    protected void afterViews() {
        // Setup order matters: the keyboard listener and initial top bar style come before any
        // data arrives, and the loading view stays up until callback receives the detail.
        super.afterViews();
        setupKeyboardListener();

        showTransparentTopBar();
        mLoadingView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent so it can be added to and removed from the list as a footer.
        noMoreCommentsFooter = inflater.inflate(R.layout.list_footer_no_more_comments, null);

        // 初始化WebView
        webView = new WebView(getApplicationContext());
        // JavaScript is enabled so scripts inside the tweet HTML run.
        webView.getSettings().setJavaScriptEnabled(true);
        webContentContainer.addView(webView);

        commentsCallback = new ITaskCallBack() {
            @Override
            public void callback(int t, Object obj) {
                // Called for every result, failures included, so the pull-up indicator always
                // stops.
                mPTRScrollView.onRefreshComplete();
                if (t == 258) {
                    DiscoveryCommentRes res = (DiscoveryCommentRes) obj;
                    // Page 1 sets the total, the page count and a fresh adapter. Any later page
                    // only appends.
                    if (commentCurPage == 1) {
                        commentLoading.setVisibility(View.GONE);
                        int count = res.getMaxCount();
                        commentTotal.setText(getString(R.string.discovery_detail_comments, count));
                        LogUtils.debug(TAG, "max_count / COMMENT_PAGE_LIMIT=" + count / COMMENT_PAGE_LIMIT);
                        LogUtils.debug(TAG, "max_count % COMMENT_PAGE_LIMIT > 0 ? 1 : 0=" + (count % COMMENT_PAGE_LIMIT > 0 ? 1 : 0));
                        // Rounds up to whole pages: max_count 23 gives 2 + 1 = 3 pages, 20 gives
                        // exactly 2, and 0 gives 0, which shows the no-comment view.
                        commentPageCount = count / COMMENT_PAGE_LIMIT + (count % COMMENT_PAGE_LIMIT > 0 ? 1 : 0);
                        if (commentPageCount > 0) {
                            commentNoResult.setVisibility(View.GONE);
                            commentListView.setVisibility(View.VISIBLE);

                            // A new adapter replaces any earlier one, so the reload after a submit
                            // starts the list over from page 1.
                            commentAdapter = new CommonAdapter<DiscoveryFeedComment>(mContext, res.getComments(), R.layout.list_item_discovery_comment) {
                                @Override
                                public void bindData(CommonViewHolder commonViewHolder, DiscoveryFeedComment comment) {
                                    bindItem(commonViewHolder, comment);
                                }

                                public void bindItem(CommonViewHolder vh, DiscoveryFeedComment comment) {
                                    bindCommentViewHolder(vh, comment);
                                }
                            };
                            commentListView.setAdapter(commentAdapter);
                        } else {
                            commentNoResult.setVisibility(View.VISIBLE);
                        }
                    } else {
                        commentAdapter.addData(res.getComments());
                    }
                    LogUtils.debug(TAG, "commentCurPage=" + commentCurPage + " commentPageCount=" + commentPageCount);
                    // 操作加载新的页面
                    if (commentListView.getFooterViewsCount() > 0) {
                        commentListView.removeFooterView(noMoreCommentsFooter);
                    }
                    // Pre-increment moves to the next page before comparing. With 3 pages, after
                    // page 3 loads commentCurPage becomes 4 > 3, so the footer shows and pull-up
                    // is disabled. After page 2 it becomes 3, so pulling stays on.
                    if (++commentCurPage > commentPageCount) {
                        commentListView.addFooterView(noMoreCommentsFooter);
                        mPTRScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        // Turns pull-up back on when a reload finds more pages than before.
                        if (mPTRScrollView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                            mPTRScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                } else if (commentCurPage == 1) {
                    commentLoading.setVisibility(View.GONE);
                    if (commentAdapter != null) {
                        commentListView.setVisibility(View.VISIBLE);
                    } else {
                        commentNoResult.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // The comment area starts with only the spinner showing until page 1 returns.
        commentNoResult.setVisibility(View.GONE);
        commentListView.setVisibility(View.GONE);
        commentLoading.setVisibility(View.VISIBLE);

        commentInputContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press is checked: logged-out users go to login, and users
                // without a nickname get the nickname dialog.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!UserLoginUtils.isLoggedIn()) { // 未登录
                        UserLoginUtils.startLoginActivityNoHome(mContext);
                    } else {
                        if (TextUtils.isEmpty(UserInfoUtils.getNickname())) {
                            final CustomPopEditDialog dialog = new CustomPopEditDialog(mContext);
                            dialog.setFullButton("保   存", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String nickname = dialog.getEditTextContent();
                                    updateNickname(nickname);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
                // Returning false lets the EditText handle the touch as usual, so focus and the
                // keyboard still follow the tap.
                return false;
            }
        });
        mPTRScrollView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
        // Pull from the end is used only to load the next comment page; there is no
        // pull-to-refresh at the top.
        mPTRScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPTRScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                mPTRScrollView.setRefreshing(true);
                // Requests whatever page commentCurPage points to, for the loaded tweet's tid.
                new LoadDiscoveryCommentsTask(mContext, commentsCallback).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{feedDetail.getTid()});
            }
        });

        mPTRScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Fades the top bar as the title image scrolls under it. With an image 600 px high
                // and a bar 150 px high, height is 450 and h is 400. At y = 250 alpha is 200 * 255
                // / 400 = 127. Below 50 the bar is transparent and past 450 it is solid.
                int height = titleImage.getHeight() - mainTopBar.getHeight();
                if (y < 50) {
                    showTransparentTopBar();
                } else if (y > height) {
                    showSolidTopBar();
                } else {
                    int h = height - 50;
                    int alpha = (y - 50) * 255 / h;
                    setTopBarAlpha(alpha);
                }
            }
        });

        // 推文评论列表项点击
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.debug(TAG, "点击列表项: " + position);
                // The item comes from the list's own adapter, so the position lines up even when a
                // footer is attached.
                DiscoveryFeedComment comment = (DiscoveryFeedComment) parent.getAdapter().getItem(position);
                if (comment != null) {
                    if (!UserLoginUtils.isLoggedIn()) { // 未登录
                        UserLoginUtils.startLoginActivityNoHome(mContext);
                    } else {
                        if (TextUtils.isEmpty(UserInfoUtils.getNickname())) {
                            final CustomPopEditDialog dialog = new CustomPopEditDialog(mContext);
                            dialog.setFullButton("保   存", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String nickname = dialog.getEditTextContent();
                                    updateNickname(nickname);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            commentInputContent.setFocusable(true);
                            commentInputContent.setFocusableInTouchMode(true);
                            commentInputContent.requestFocus();

                            // Starts a reply only for a different comment while input is closed.
                            // Tapping the comment already being answered, or tapping any comment
                            // while the keyboard is open, closes the input instead.
                            if (replyToCommentId != comment.getCid() && !commentInputActive) {
                                ExtraUtils.toggleSoftKeyboard(DiscoveryDetailActivity.this);
                                commentInputActive = true;
                                // 保存被回复的评论ID
                                replyToCommentId = comment.getCid();
                                String nickname = "@" + comment.getMember_nickname();
                                commentInputContent.setHint(nickname);
                                commentInputContent.setText("");
                            } else {
                                hideCommentInputBar();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills one comment row and wires its like checkbox. The quoted parent appears only when
     * reply_content is non-empty, and a parent_status other than 0 shows the deleted-comment text
     * disabled.
     */
    private void bindCommentViewHolder(CommonViewHolder vh, final DiscoveryFeedComment comment) {
        vh.loadImageWithPresetD(R.id.discovery_detail_comment_member_avatar, comment.getMember_avatar());
        vh.setText(R.id.discovery_detail_comment_member_name, comment.getMember_nickname());
        vh.setText(R.id.discovery_detail_comment_addtime, comment.getAddtime());
        vh.setText(R.id.discovery_detail_comment_content, comment.getContent());
        if (!TextUtils.isEmpty(comment.getReply_content())) {
            vh.setVisibleOrGone(R.id.discovery_detail_comment_replycontent, true);
            ReferenceTextView replyContent = (ReferenceTextView) vh.findView(R.id.discovery_detail_comment_replycontent);
            replyContent.setReferenceContent(comment.getReply_author());
            if (comment.getParent_status() == 0) { // 正常
                replyContent.setEnabled(true);
                replyContent.setText(comment.getReply_content());
            } else { // 已被删除
                replyContent.setEnabled(false);
                replyContent.setText(getString(R.string.discovery_detail_deleted_comment));
            }
        } else {
            vh.setVisibleOrGone(R.id.discovery_detail_comment_replycontent, false);
        }
        final CheckBox likeStatus = (CheckBox) vh.findView(R.id.discovery_detail_comment_like_checkbox);
        likeStatus.setText(String.valueOf(comment.getAgree_num()));
        // The checkbox shows the agree count as its text and is checked when agreed is above 0.
        likeStatus.setChecked(comment.getAgreed() <= 0 ? false : true);
        likeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserLoginUtils.isLoggedIn()) { // 未登录
                    // The CheckBox has already toggled itself on click, so a logged-out tap puts
                    // it back to the model's state before opening login.
                    likeStatus.setChecked(comment.getAgreed() <= 0 ? false : true);
                    UserLoginUtils.startLoginActivityNoHome(mContext);
                } else {
                    if (TextUtils.isEmpty(UserInfoUtils.getNickname())) {
                        final CustomPopEditDialog dialog = new CustomPopEditDialog(mContext);
                        dialog.setFullButton("保   存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String nickname = dialog.getEditTextContent();
                                updateNickname(nickname);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // 已登录
                        new ManipulateCommentLikeTask(mContext, new ITaskCallBack() {
                            @Override
                            public void callback(int t, Object obj) {
                                if (258 == t) {
                                    if (comment.getAgreed() > 0) {
                                        comment.setAgreed(0);
                                        comment.setAgree_num(comment.getAgree_num() - 1);
                                    } else {
                                        comment.setAgreed(1);
                                        comment.setAgree_num(comment.getAgree_num() + 1);
                                    }

                                    commentAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showShort(mContext, "操作失败，请重试");
                                }
                            }
                        }).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{comment.getCid()});
                    }
                }
            }
        });
    }

    /**
     * Detects the soft keyboard from changes in the root view's bottom edge, treating any change
     * larger than a third of the screen as the keyboard. On a 1920 px screen keyHeight is 640, so
     * a shrink of more than 640 px counts as opening.
     */
    private void setupKeyboardListener() {
        View contentView = findViewById(R.id.discovery_detail_rootview);
            int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        final int keyHeight = screenHeight/3;
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms are skipped so the first layout pass, where the old bottom is 0, is
                // not taken for a keyboard change.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)){
                    commentInputActive = true;
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)){
                    commentInputActive = false;
                    replyToCommentId = -1;
                    commentInputContent.setHint("我也说两句~");
                    commentInputContent.setText("");
                }
            }
        });
    }

    /**
     * Clears the text and hint but leaves replyToCommentId as it is; the keyboard listener resets
     * that when the layout grows back.
     */
    private void hideCommentInputBar() {
        LogUtils.debug(TAG, "hideCommentInputBar");
        ExtraUtils.hideSoftKeyboard(this);
        commentInputActive = false;
        commentInputContent.setHint("我也说两句~");
        commentInputContent.setText("");
    }

    @OnClick(R.id.discovery_detail_info_rootview)
    void onDetailInfowClicked() {
        // A tap on the tweet info area only closes the comment keyboard if it is open.
        if (commentInputActive) {
            commentInputActive = false;
            ExtraUtils.hideSoftKeyboard(DiscoveryDetailActivity.this);
        }
    }

    @OnClick(R.id.discovery_detail_like_count)
    void onLikeClicked() {
        // Unchecks the box that the click just checked, since nothing is saved for a logged-out
        // user.
        if (!UserLoginUtils.isLoggedIn()) { // 未登录
            likeCount.setChecked(false);
            UserLoginUtils.startLoginActivityNoHome(mContext);
        } else {
            if (TextUtils.isEmpty(UserInfoUtils.getNickname())) {
                final CustomPopEditDialog dialog = new CustomPopEditDialog(mContext);
                dialog.setFullButton("保   存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String nickname = dialog.getEditTextContent();
                        updateNickname(nickname);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // 已登录
                final int liked = likeCount.isChecked() ? 1 : 0;
                new ManipulateMyFavoriteTask(mContext, new ITaskCallBack() {
                    @Override
                    public void callback(int t, Object obj) {
                        if (258 == t) {
                            // The local count moves by one to match the request, e.g. 12
                            // favourites become 13 on a like.
                            if (liked > 0) {
                                feedDetail.setLiked(1);
                                feedDetail.setTweet_favorites(feedDetail.getTweet_favorites() + 1);
                                likeCount.setText(String.valueOf(feedDetail.getTweet_favorites()));
                                LogUtils.debug(TAG, "发现推文已收藏");
                            } else {
                                feedDetail.setLiked(0);
                                feedDetail.setTweet_favorites(feedDetail.getTweet_favorites() - 1);
                                likeCount.setText(String.valueOf(feedDetail.getTweet_favorites()));
                                LogUtils.debug(TAG, "发现推文已取消收藏");
                            }
                            // Broadcasts the updated detail so other screens listening for
                            // action_discovery_update can refresh this tweet.
                            Intent intent = new Intent("action_discovery_update");
                            intent.putExtra("extra_discovery_update_data", feedDetail);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        } else {
                            // On failure the box returns to its state before the click. Only a 259
                            // result shows a toast; a thrown request reverts silently.
                            likeCount.setChecked(liked == 0);
                            if (259 == t) {
                                ToastUtils.showShort(mContext, "操作失败，请重试");
                            }
                        }
                    }
                }).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{liked, 1, -1, feedDetail.getTid()});
            }
        }
    }

    @OnClick(R.id.discovery_detail_comment_sofa)
    void onSofaClicked() {
        if (!UserLoginUtils.isLoggedIn()) { // 未登录
            UserLoginUtils.startLoginActivityNoHome(mContext);
        } else {
            if (TextUtils.isEmpty(UserInfoUtils.getNickname())) {
                final CustomPopEditDialog dialog = new CustomPopEditDialog(mContext);
                dialog.setFullButton("保   存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String nickname = dialog.getEditTextContent();
                        updateNickname(nickname);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // 已登录
                replyToCommentId = -1;
                commentInputContent.setFocusable(true);
                commentInputContent.setFocusableInTouchMode(true);
                commentInputContent.requestFocus();

                ExtraUtils.toggleSoftKeyboard(DiscoveryDetailActivity.this);
            }
        }
    }

    @OnClick(R.id.discovery_detail_input_submit)
    void onCommentSubmitClicked() {
        if (!UserLoginUtils.isLoggedIn()) { // 未登录
            UserLoginUtils.startLoginActivityNoHome(mContext);
        } else {
            // 已登录
            String comment = commentInputContent.getText().toString().trim();
            if (!TextUtils.isEmpty(comment)) {
                // The input is hidden before the task is built. hideCommentInputBar leaves
                // replyToCommentId alone, so SubmitCommentTask still captures the reply target.
                hideCommentInputBar();
                new SubmitCommentTask(mContext, new ITaskCallBack() {
                    @Override
                    public void callback(int t, Object obj) {
                        // Cleared whatever the outcome, so the next comment goes to the tweet
                        // unless another comment is tapped.
                        replyToCommentId = -1;
                        BaseResponse response = (BaseResponse) obj;
                        if (response != null) {
                            ToastUtils.showShort(mContext, response.getMessage());
                        }
                        if (t == 258) {
                            try {
                                if (!TextUtils.isEmpty(response.getData())) {
                                    JSONObject data = new JSONObject(response.getData());
                                    // integral_state chooses a dialog over a short toast for
                                    // integral_msg.
                                    boolean has_tip = data.optBoolean("integral_state", false);
                                    String msg = data.optString("integral_msg", "");
                                    if (has_tip) {
                                        ToastUtils.showDialog(mContext, msg, false);
                                    } else {
                                        ToastUtils.showShort(mContext, msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // After a successful post the comment list restarts at page 1, behind
                            // the spinner, so the new comment and updated total appear.
                            commentCurPage = 1;
                            commentListView.setVisibility(View.GONE);
                            commentLoading.setVisibility(View.VISIBLE);
                            new LoadDiscoveryCommentsTask(mContext, commentsCallback).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{feedDetail.getTid()});
                        }
                    }
                }).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{comment});
            } else {
                ToastUtils.showShort(mContext, "请输入评论内容！");
            }
        }
    }

    @OnClick(R.id.main_topbar_share)
    void onShareClicked() {
        if (commentInputActive) {
            commentInputActive = false;
            ExtraUtils.hideSoftKeyboard(DiscoveryDetailActivity.this);
        }
        ShareModel model = new ShareModel();
        model.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
        model.setImgUrl(feedDetail.getShare_image());
        model.setUrl(feedDetail.getShare_url());
        model.setDesc(!TextUtils.isEmpty(feedDetail.getShare_desc()) ? feedDetail.getShare_desc() : getString(R.string.app_name));
        model.setTitle(feedDetail.getTweet_title());
        // Share type 3 with the tweet's tid as the share id.
        model.setShare_type(3);
        model.setShare_id(feedDetail.getTid()); // 分享用的是Tid, 而非share_id
        ShareHelper.getInstance().showShareDialog(mContext, model);
    }

    /**
     * Used while the title image is at the top: the title text has alpha 0, so it is invisible,
     * and the bar shows the overlay icons and shadow.
     */
    private void showTransparentTopBar() {
        backImg.setImageResource(R.drawable.discovery_detail_back_img);
        shareImg.setImageResource(R.drawable.discovery_detail_share_img);
        topBarline.setVisibility(View.INVISIBLE);
        topBarShadows.setVisibility(View.VISIBLE);
        titleView.setTextColor(Color.argb(0x00, 0x33, 0x33, 0x33)); // #333333
        mainTopBar.setBackgroundColor(getResources().getColor(R.color.empty));
    }
    /**
     * Used once the title image has scrolled past: full-colour icons, a divider line and the
     * normal bar background.
     */
    private void showSolidTopBar() {
        backImg.setImageResource(R.drawable.arrow_back);
        shareImg.setImageResource(R.drawable.share);
        topBarline.setVisibility(View.VISIBLE);
        topBarShadows.setVisibility(View.INVISIBLE);
        titleView.setTextColor(Color.argb(0xFF, 0x33, 0x33, 0x33)); // #333333
        mainTopBar.setBackgroundColor(getResources().getColor(R.color.yx_titlebar_bg));
    }

    /**
     * 标题区透明度渐变
     * @param alpha 透明度参数（0~255）
     */
    private void setTopBarAlpha(int alpha) {
        backImg.setImageResource(R.drawable.arrow_back);
        shareImg.setImageResource(R.drawable.share);
        topBarShadows.setVisibility(View.INVISIBLE);
        topBarline.setVisibility(View.INVISIBLE);
        titleView.setTextColor(Color.argb(0xFF, 0x33, 0x33, 0x33)); // #333333
        // Only the background fades; icons and title text are already fully opaque in this middle
        // range.
        mainTopBar.setBackgroundColor(Color.argb(alpha, 247, 247, 247));
    }

    @Override
    protected void setTitleText() {
        titleView.setText(getString(R.string.discovery_detail_pagetitle));
    }

    @Override
    public void onBackPressed() {

        // Arriving from "xingepush" starts MainActivity before this screen finishes, so back lands
        // on the main screen.
        if (fromSource != null && fromSource.equals("xingepush")) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            if (fromSource != null && fromSource.equals("favorite")) {
                // Coming from favourites, a tweet that is no longer liked is broadcast so that
                // list can drop or update it.
                if (feedDetail != null && feedDetail.getLiked() == 0) { // 取消收藏时发送更新广播
                    Intent intent = new Intent("action_favorites_psg_update");
                    intent.putExtra("extra_favorite_psg_update_data", feedDetail);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void loadData() {
        try {
            // A missing extras bundle or a wrong type lands in the catch, which toasts and leaves
            // the screen.
            Bundle bundle = getIntent().getExtras();
            feedIndex = bundle.getInt(EXTRA_DISCOVERY_INDEX);
            feed = (DiscoveryFeed) bundle.getSerializable(EXTRA_DISCOVERY_ITEM);
            fromSource = bundle.getString(SOURCE_EXTRA_KEY);
        } catch (Exception e) {
            ToastUtils.showShort(mContext, "获取发现数据失败");
            e.printStackTrace();
            onBackPressed();
            return;
        }

        // Shows the intent's summary at once, with placeholder HTML, while the detail loads.
        bindFeed(0, feed);

        if (NetworkUtils.isNetworkConnected(mContext)) {
            LoadDiscoveryDetailTask task = new LoadDiscoveryDetailTask(mContext, this, false, "加载中...");
            // Without a network the screen closes instead of waiting on a request that cannot run.
            task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        } else {
            ToastUtils.showShort(mContext, "网络异常");
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is cleared, paused and destroyed, then dropped, before its container's
            // children are removed.
            webView.clearCache(true);
            webView.onPause();
            webView.destroy();
            webView = null;
        }
        if (webContentContainer != null){
            webContentContainer.removeAllViews();
        }
        mLoadingView.removeAllViews();
        // Clears Glide's memory cache for the whole app, not only this screen's images.
        Glide.get(mContext).clearMemory();
    }

    /**
     * stage 0 binds the summary from the intent and shows a placeholder page. stage 1 binds the
     * loaded detail, which must be a DiscoveryFeedDetail, and stores it in feedDetail. Only in
     * that case does it set up the goods list and start the first comment load.
     */
    private void bindFeed(int stage, DiscoveryFeed newFeed) {
        if (stage == 0) {
            if (webView != null) {
                // Stage 0 shows a short loading message styled like the final content, with images
                // sized to the screen width.
                webView.loadDataWithBaseURL(null, "<head><meta name=\"viewport\"" +
                        " content=\"target-densitydpi=device-dpi\" /></head><style type=\"text/css\">body {" +
                        "font-size: 1.0em; color: #707070} img {width: 100%; height:auto;}</style>正在加载中...", "text/html", "utf-8", null);
            }
        } else {
            feedDetail = (DiscoveryFeedDetail) newFeed;
            if (webView != null) {
                webView.loadDataWithBaseURL(null, feedDetail.getTweet_content(), "text/html", "utf-8", null);
            }
        }

        Glide.with(this).load(newFeed.getMember_avatar())
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.default_user_avatar)
                .into(authorAvatar);
        authorName.setText(newFeed.getMember_nickname());
        publishTime.setText(newFeed.getAddtime());
        title.setText(newFeed.getTweet_title());
        // The title image skips both memory and disk cache, so every bind downloads it again,
        // including the stage 1 rebind.
        Glide.with(mContext).load(newFeed.getTweet_image())
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.default_loading)
                .into(titleImage);
        likeCount.setText(String.valueOf(newFeed.getTweet_favorites()));
        likeCount.setChecked(newFeed.getLiked() > 0 ? true : false);
        // Starts from the summary's comment count; page 1 of the comments later replaces it with
        // max_count.
        commentTotal.setText(getString(R.string.discovery_detail_comments, newFeed.getTweet_commts()));

        if (stage == 1) {
            if (feedDetail != null){
                goodsListView.setAdapter(new CommonAdapter<GoodsInDiscovery>(mContext, feedDetail.getmGoodsList(), R.layout.list_item_goods_discovery) {

                    @Override
                    public void bindData(CommonViewHolder vh, GoodsInDiscovery goods) {
                        bindGoods(vh, goods);
                    }

                    public void bindGoods(CommonViewHolder vh, GoodsInDiscovery goods) {
                        vh.loadImage(R.id.discovery_detail_goodsimage, goods.getGoods_image());
                        vh.setText(R.id.discovery_detail_goodsname, goods.getGoods_name());
                        vh.setText(R.id.discovery_detail_goodsprice, getString(R.string.home_native_price_format, goods.getGoods_price()));
                    }
                });

                // Opening a product first records the event and closes the comment keyboard if
                // open, then starts the goods detail screen with the goods id.
                goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        GoodsInDiscovery goods = (GoodsInDiscovery) parent.getAdapter().getItem(position);
                        TalkingDataHelper.getInstance().trackEvent(mContext, "发现详情点击进入商品详情事件", goods.getGoods_name()); // talking data 统计
                        if (commentInputActive) {
                            commentInputActive = false;
                            ExtraUtils.hideSoftKeyboard(DiscoveryDetailActivity.this);
                        }
                        Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
                        intent.putExtra("goods_id", goods.getGoods_id());
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                // First comment request, made once the tid is known from the loaded detail.
                new LoadDiscoveryCommentsTask(mContext, commentsCallback).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{feedDetail.getTid()});
            }
        }
    }

    @Override
    public void callback(int t, Object obj) {
        if (t == 258) {
            DiscoveryDetailRes res = (DiscoveryDetailRes) obj;
            // Detail result handler. Success swaps the loading view for the content and shows the
            // goods section only when the detail carries a goods list; the task attaches one only
            // when goods_list is non-empty.
            DiscoveryFeedDetail newFeed = res.getDetail();
            mLoadingView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
            if (newFeed.getmGoodsList() != null) {
                goodsLayout.setVisibility(View.VISIBLE);
            } else {
                goodsLayout.setVisibility(View.GONE);
            }
            bindFeed(1, newFeed);
        } else if (t == 259) {
            // A server-side failure shows the server's message, or "加载失败" when it is empty.
            // Dismissing the dialog by any means leaves the screen.
            final DiscoveryDetailRes res = (DiscoveryDetailRes) obj;
            final CustomPopDialog dialog = new CustomPopDialog(this.mContext, CustomPopDialog.FULL_BUTTON_TYPE);
            dialog.setTitle("提示");
            dialog.setContent(TextUtils.isEmpty(res.getMessage()) ? "加载失败" : res.getMessage());
            dialog.setFullButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onBackPressed();
                }
            });
            dialog.show();
        } else if (t == 257 || t == 263) {
            // A thrown request (257) or malformed JSON (263) closes the screen after a toast.
            ToastUtils.showShort(this.mContext, "加载异常");
            onBackPressed();
        }
    }

    /**
     * Sends the new nickname with form_submit = 1 and, on success, stores the nickname the server
     * returns in its data, not the one typed. Empty input or no network stops before any request.
     */
    public void updateNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort(mContext, "请输入昵称哦");
        } else {
            if (NetworkUtils.isNetworkConnected(mContext)) {
                Map<String, Object> param = new HashMap<>();
                param.put("member_nickname", nickname);
                param.put("form_submit", 1);
                UpdateMemberInfoTask task = new UpdateMemberInfoTask(mContext, new ITaskCallBack() {
                    @Override
                    public void callback(int t, Object obj) {
                        if (t == 258 && obj != null) {
                            BaseResponse res = (BaseResponse) obj;
                            try {
                                JSONObject o = new JSONObject(res.getData());
                                UserInfoUtils.saveNickname(o.getString("nickname"));
                            } catch (JSONException e) {
                                ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
                                e.printStackTrace();
                            }
                        } else if (t == 259 && obj != null) {
                            try {
                                BaseResponse res = (BaseResponse) obj;
                                ToastUtils.showShort(mContext, res.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
                            }
                        } else {
                            // Reached for any other result, including a success or failure with a
                            // null object.
                            ToastUtils.showShort(mContext, "obj为空！");
                        }
                    }
                }, true, "操作中，请稍候...");
                task.execute(new Map[]{param});
            } else {
                ToastUtils.showShort(mContext, getString(R.string.app_check_network));
            }
        }
    }

    /**
     * Agrees with or withdraws from a comment by its id, given as the first parameter. When the
     * request throws, the callback receives result 257 with a null response.
     */
    class ManipulateCommentLikeTask extends BaseTask<Integer, Void, Object> {

        public ManipulateCommentLikeTask(Context ctx, ITaskCallBack cb) {
            super(ctx, cb);
        }

        @Override
        protected Object doInBackground(Integer[] params) {
            return manipulateLike(params);
        }

        protected BaseResponse manipulateLike(Integer... params) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(mContext)
                        .agreeComment(params[0]);
                if (response.getCode() == 0) {
                    // 请求成功
                    resultCode = 258;
                } else {
                    // 服务器返回其他异常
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
     * Posts the text in the first parameter. The reply target is read into replyTo when the task
     * is created, so later changes to replyToCommentId do not affect a post already started.
     */
    private class SubmitCommentTask extends BaseTask<String, Void, Object> {

        private final int replyTo = replyToCommentId;

        public SubmitCommentTask(Context ctx, ITaskCallBack cb) {
            super(ctx, cb);
        }

        @Override
        protected Object doInBackground(String[] params) {
            return submitComment(params);
        }

        /**
         * replyToCommentId is read when the task is created. A value of -1 posts on the tweet
         * itself; any other value posts a reply to that comment. The tweet id comes from the
         * intent's feed, not from feedDetail.
         */
        protected BaseResponse submitComment(String... params) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(mContext)
                        .postComment(feed.getTid(), replyTo, params[0]);
                if (response.getCode() == 0) {
                    // 请求成功
                    resultCode = 258;
                } else {
                    // 服务器返回其他异常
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
     * Fetches one page of comments for the tid given as the first parameter. The page number is
     * read from commentCurPage when the request runs, not when the task is created.
     */
    private class LoadDiscoveryCommentsTask extends BaseTask<Integer, Void, Object> {

        public LoadDiscoveryCommentsTask(Context ctx, ITaskCallBack cb) {
            super(ctx, cb);
        }

        @Override
        protected Object doInBackground(Integer[] params) {
            return loadComments(params);
        }

        protected DiscoveryCommentRes loadComments(Integer... params) {
            DiscoveryCommentRes result = null;

            if (params != null && params.length >= 1) {
                DiscoveryCommentRes res = null;
                try {
                    BaseResponse response = NetworkInterface.getInstance(mContext)
                            .getTweetComments(params[0], commentCurPage, COMMENT_PAGE_LIMIT);
                    // 创建一个BaseResponse对象
                    res = new DiscoveryCommentRes();
                    // Server code, message and raw data are copied first, so the callback can show
                    // the message even when the code is not 0.
                    res.setCode(response.getCode());
                    res.setMessage(response.getMessage());
                    res.setData(response.getData());
                    if (res.getCode() == 0) {
                        JSONObject data = new JSONObject(res.getData());
                        // max_count defaults to 0 and a missing data_list gives an empty list, so
                        // page 1 then shows the no-comment view.
                        res.setMaxCount(data.optInt("max_count", 0));
                        JSONArray comments = data.optJSONArray("data_list");
                        List<DiscoveryFeedComment> commentList = new ArrayList<DiscoveryFeedComment>();
                        if (comments != null && comments.length() > 0) {
                            for (int i = 0; i < comments.length(); i++) {
                                DiscoveryFeedComment comment = JsonMapperUtils.fromJson(
                                        comments.optJSONObject(i).toString(),
                                        DiscoveryFeedComment.class
                                );
                                commentList.add(comment);
                            }
                        }
                        res.setComments(commentList);

                        resultCode = 258;
                    } else {
                        resultCode = 259;
                    }
                } catch (Exception e) {
                    resultCode = 257;
                    e.printStackTrace();
                }

                // After an exception this may be a partly filled result or null; commentsCallback
                // only reads it when the code is 258.
                result = res;
            } else {
                LogUtils.debug(TAG, "缺少必要请求参数");
                // Without a tid no request is made and the result is null with code 264.
                resultCode = 264;
            }

            return result;
        }
    }

    /**
     * Fetches the full tweet for the intent's tid and parses it into a DiscoveryFeedDetail.
     */
    private class LoadDiscoveryDetailTask extends BaseTask<Void, Void, Object> {

        public LoadDiscoveryDetailTask(Context ctx, ITaskCallBack cb, boolean cancelable, String msg) {
            super(ctx, cb, cancelable, msg);
        }

        @Override
        protected Object doInBackground(Void[] params) {
            return loadDetail(params);
        }

        protected DiscoveryDetailRes loadDetail(Void... params) {
            DiscoveryDetailRes res = null;
            try {
                BaseResponse response = NetworkInterface.getInstance(mContext)
                        .getHichatDetail(feed.getTid());
                // 创建一个BaseResponse对象
                res = new DiscoveryDetailRes();
                res.setCode(response.getCode());
                res.setMessage(response.getMessage());
                res.setData(response.getData());
                if (res.getCode() == 0) {
                    JSONObject data = new JSONObject(res.getData());
                    DiscoveryFeedDetail detail = JsonMapperUtils.fromJson(data.toString(), DiscoveryFeedDetail.class);
                    // goods_list is parsed apart from the main object into GoodsInDiscovery items
                    // and attached only when it has at least one entry.
                    if (data.has("goods_list")) {
                        JSONArray goods_list = data.optJSONArray("goods_list");
                        if (goods_list != null && goods_list.length() > 0) {
                            List<GoodsInDiscovery> goodsList = new ArrayList<GoodsInDiscovery>();
                            for (int i = 0; i < goods_list.length(); i++) {
                                GoodsInDiscovery goods = JsonMapperUtils.fromJson(
                                        goods_list.optJSONObject(i).toString(),
                                        GoodsInDiscovery.class
                                );
                                goodsList.add(goods);
                            }
                            detail.setmGoodsList(goodsList);
                        }
                    }
                    res.setDetail(detail);

                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (JSONException e) {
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
     * Adds the parsed detail to the server response.
     */
    private class DiscoveryDetailRes extends BaseResponse {

        private DiscoveryFeedDetail detail;

        public DiscoveryFeedDetail getDetail() {
            return detail;
        }

        public void setDetail(DiscoveryFeedDetail detail) {
            this.detail = detail;
        }
    }

    private class DiscoveryCommentRes extends BaseResponse {

        /**
         * Total comment count across all pages, from max_count; commentsCallback turns it into the
         * page count.
         */
        int maxCount;
        /**
         * Comments of the one page just requested; page 1 seeds a new adapter and later pages are
         * appended.
         */
        List<DiscoveryFeedComment> comments;

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public List<DiscoveryFeedComment> getComments() {
            return comments;
        }

        public void setComments(List<DiscoveryFeedComment> comments) {
            this.comments = comments;
        }
    }

}
