/*
 * Lists the buyer comments for one goods item in a pull-to-refresh list, ten per page. initData
 * reads the goods id and calls refresh, which resets the page index and calls loadComments. That
 * starts a LoadGoodsCommentsTask on the thread pool, and its requestComments fetches and parses
 * one page into a ListCommentsResponse and sets a status code. The task is given this activity as
 * its ITaskCallBack, and callback either replaces the adapter's data (first page) or appends to it
 * (later pages), then passes the item count to onCommentsLoaded, which sets the pull mode and
 * advances the page index.
 */
package com.norvalia.youxuan.controllers.goods;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.goodsdetail.GoodsComment;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部评论页面
 **/
public class GoodsCommentsActivity extends BaseActivity implements ITaskCallBack {

    public static final String TAG = GoodsCommentsActivity.class.getSimpleName();

    /**
     * Intent extra key for the goods id; when the extra is absent goodsId keeps its default 0 and
     * that value is sent in the request.
     */
    public static final String EXTRA_GOODS_ID = "goods_id";

    private int goodsId;

    private TextView noResultView;

    private LinearLayout loadingView;
    private PullToRefreshListView commentListView;

    private CommonAdapter<GoodsComment> commentAdapter;

    /**
     * Holds the most recent task started by loadComments so that onDestroy can cancel it.
     */
    private AsyncTask loadTask;


    /**
     * Pages are numbered from 1 and each request asks for PAGE_LIMIT comments; PAGE_LIMIT is also
     * the threshold onCommentsLoaded uses to decide whether another page may exist.
     */
    private final int START_PAGE = 1;
    private final int PAGE_LIMIT = 10;
    /**
     * This is the page the next request asks for. It advances only in onCommentsLoaded after a
     * full page arrives, so while a request runs it still equals the requested page, and callback
     * relies on that to tell the first page from later ones.
     */
    private volatile int pageIndex = START_PAGE; // Current page number
    /**
     * Derived from the server's total only when the first page loads; it stays 0 until then and is
     * not recalculated for later pages.
     */
    private int pageCount = 0; // Total pages

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_goods_comments);
    }

    @Override
    protected void setupActionBar() {
        mTitleView.setText(getString(R.string.goods_comments_title));
    }

    @Override
    protected void initViews() {
        super.initViews();

        noResultView = (TextView) findViewById(R.id.goods_comments_no_result);
        loadingView = (LinearLayout) findViewById(R.id.goods_comments_loading);
        commentListView = (PullToRefreshListView) findViewById(R.id.goods_comments_ptr_listview);

        noResultView.setVisibility(View.GONE);

        // Pull-down restarts from page 1 and replaces the list. Pull-up requests the page
        // pageIndex already points to, and onCommentsLoaded switches the mode to BOTH only when
        // such a page remains.
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh("onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments("onPullUpToRefresh");
            }
        });

    }

    @Override
    public void initData() {
        // The first load starts whether or not the extra was found.
        if (getIntent().hasExtra(EXTRA_GOODS_ID)) {
            goodsId = getIntent().getExtras().getInt(EXTRA_GOODS_ID);
        }

        refresh("initData()");
    }

    /**
     * Increment and reset are synchronized and pageIndex is volatile, so getPageIndex reads the
     * latest value without taking the lock.
     */
    private synchronized void incrementPageIndex() {
        pageIndex++;
    }

    private synchronized void resetPageIndex() {
        pageIndex = START_PAGE;
    }

    private int getPageIndex() {
        return pageIndex;
    }

    /**
     * Resetting to START_PAGE makes callback treat the result as a first page, so it replaces the
     * adapter's data instead of appending to it.
     */
    public void refresh(String msg) {
        resetPageIndex();
        loadComments(msg);
    }

    private void loadComments(String msg) {
        commentListView.setRefreshing(true);
        LogUtils.debug(TAG, msg);

        if (NetworkUtils.isNetworkConnected(mContext)) {
            // The array order goodsId, page, limit must match how requestComments reads params[0],
            // params[1] and params[2]. THREAD_POOL_EXECUTOR lets this task run alongside other
            // AsyncTasks instead of queuing behind them on the default serial executor.
            loadTask = new LoadGoodsCommentsTask(mContext, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{goodsId, getPageIndex(), PAGE_LIMIT});
        } else {
            // Without a network no task runs, so the refresh indicator is stopped here and the
            // message is shown while the list stays available for a pull-down retry.
            commentListView.onRefreshComplete();
            commentListView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
            noResultView.setText("请检查网络！");
        }
    }

    /**
     * Fewer than PAGE_LIMIT items means the last page was reached, so pull-up is turned off, and
     * an empty first page also shows the no-result view. A full page enables pull-up and advances
     * pageIndex only while pages remain. Example: 25 comments give pageCount 3; pages 1 and 2
     * return 10 each and move the index to 2 and then 3; page 3 returns 5, which turns pull-up
     * off. With exactly 20 comments page 2 is full, but 2 < 2 fails, so pull-up is disabled
     * without an extra empty request.
     */
    private void onCommentsLoaded(int resultCount) {
        loadingView.setVisibility(View.GONE);

        if (resultCount < PAGE_LIMIT) {
            commentListView.setMode(Mode.PULL_FROM_START);
            if (resultCount == 0 && getPageIndex() == START_PAGE) {
                noResultView.setVisibility(View.VISIBLE);
            }
        } else {
            if (getPageIndex() < pageCount) {
                commentListView.setMode(Mode.BOTH);
                incrementPageIndex();
            } else {
                commentListView.setMode(Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Binds one comment to a row holder: the text fields and rating, an optional merchant reply,
     * and a grid of up to six thumbnail cards in two rows. Each call sets the visibility of both
     * the reply block and the image block, and sets all six cards whenever images exist, so what a
     * row shows depends only on the current comment.
     */
    private void fillCommentView(CommonViewHolder holder, final GoodsComment comment) {
        holder.loadImageWithPresetB(R.id.goods_comment_userheade, comment.getMember_avatar());
        holder.setText(R.id.goods_comments_username, comment.getMember_name());
        holder.setText(R.id.goods_comments_time, comment.getGeval_addtime());
        holder.setText(R.id.goods_comments_content, comment.getGeval_content());
        holder.setRating(R.id.goods_comments_ratingbar, Float.valueOf(comment.getGeval_scores()));

        // A null remark and an empty remark both hide the reply block; only a non-empty remark
        // builds the styled text.
        if (comment.getGeval_remark() != null) {
            if (comment.getGeval_remark().isEmpty()) {
                holder.setVisibleOrGone(R.id.goods_comments_reply_layout, false);
            } else {
                holder.setVisibleOrGone(R.id.goods_comments_reply_layout, true);

                SpannableString ss = new SpannableString("商家回复：" + comment.getGeval_remark());
                // The prefix 商家回复： is five characters long, so the first span covers 0 to 5 and
                // the second covers the remark from 5 to the end. Changing the prefix means
                // changing both offsets.
                ss.setSpan(new TextAppearanceSpan(this, R.style.goods_comments_replyer), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TextAppearanceSpan(this, R.style.goods_comments_replyer_text), 5, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView goods_comments_reply = (TextView) holder.findView(R.id.goods_comments_reply);
                goods_comments_reply.setText(ss, TextView.BufferType.SPANNABLE);
            }
        } else {
            holder.setVisibleOrGone(R.id.goods_comments_reply_layout, false);
        }

        int width = PhoneUtils.getScreenWidth(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        // Converts 85 dp to pixels, adding 0.5f to round. Every card is then sized with (width -
        // margin) / 3. Example: a 1080 px screen at density 3 gives margin 255 and a card value of
        // 275.
        int margin = (int) (85 * density + 0.5f);


        // Any non-null list shows the image block; requestComments sets the list only from a
        // non-empty images_small array.
        if (comment.getSmallImages() != null) {

            holder.setVisibleOrGone(R.id.goods_comments_images_layout, true);

            // All six cards get a click listener whatever the image count. Card n opens the
            // large-image preview at index n - 1, so the larger list must hold its images in the
            // same order as the small list.
            holder.findView(R.id.goods_comments_card1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraUtils.openImagePreview(mContext, comment.getBiggerImages(), 0);
                }
            });

            holder.findView(R.id.goods_comments_card2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraUtils.openImagePreview(mContext, comment.getBiggerImages(), 1);
                }
            });

            holder.findView(R.id.goods_comments_card3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraUtils.openImagePreview(mContext, comment.getBiggerImages(), 2);
                }
            });

            holder.findView(R.id.goods_comments_card4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraUtils.openImagePreview(mContext, comment.getBiggerImages(), 3);
                }
            });

            holder.findView(R.id.goods_comments_card5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraUtils.openImagePreview(mContext, comment.getBiggerImages(), 4);
                }
            });

            holder.findView(R.id.goods_comments_card6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraUtils.openImagePreview(mContext, comment.getBiggerImages(), 5);
                }
            });


            // Cases 1 to 5 show the first n cards and set the rest INVISIBLE, which keeps their
            // space in the row; the second row appears only for 4 or 5 images. The default branch
            // shows all six cards and reads indexes 0 to 5, so it needs at least six entries, and
            // any image after the sixth is not displayed.
            switch (comment.getSmallImages().size()) {
                case 1:
                    holder.setVisibleOrInvisible(R.id.goods_comments_card1, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card2, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card3, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card4, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card5, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card6, false);

                    holder.setSize(R.id.goods_comments_card1,0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card2,0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card3,0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card4,0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card5,0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card6,0, (width - margin)/3);

                    holder.loadImageWithPresetB(R.id.goods_comments_images_1, comment.getSmallImages().get(0));

                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line1, true);
                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line2, false);
                    break;
                case 2:
                    holder.setVisibleOrInvisible(R.id.goods_comments_card1, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card2, true);

                    holder.loadImageWithPresetB(R.id.goods_comments_images_1, comment.getSmallImages().get(0));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_2, comment.getSmallImages().get(1));

                    holder.setVisibleOrInvisible(R.id.goods_comments_card3, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card4, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card5, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card6, false);

                    holder.setSize(R.id.goods_comments_card1, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card2, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card3, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card4, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card5, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card6, 0, (width - margin)/3);

                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line1, true);
                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line2, false);
                    break;
                case 3:
                    holder.setVisibleOrInvisible(R.id.goods_comments_card1, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card2, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card3, true);

                    holder.loadImageWithPresetB(R.id.goods_comments_images_1, comment.getSmallImages().get(0));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_2, comment.getSmallImages().get(1));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_3, comment.getSmallImages().get(2));

                    holder.setVisibleOrInvisible(R.id.goods_comments_card4, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card5, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card6, false);

                    holder.setSize(R.id.goods_comments_card1, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card2, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card3, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card4, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card5, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card6, 0, (width - margin)/3);

                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line1, true);
                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line2, false);
                    break;
                case 4:
                    holder.setVisibleOrInvisible(R.id.goods_comments_card1, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card2, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card3, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card4, true);

                    holder.loadImageWithPresetB(R.id.goods_comments_images_1, comment.getSmallImages().get(0));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_2, comment.getSmallImages().get(1));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_3, comment.getSmallImages().get(2));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_4, comment.getSmallImages().get(3));

                    holder.setVisibleOrInvisible(R.id.goods_comments_card5, false);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card6, false);

                    holder.setSize(R.id.goods_comments_card1, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card2, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card3, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card4, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card5, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card6, 0, (width - margin)/3);

                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line1, true);
                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line2, true);
                    break;
                case 5:
                    holder.setVisibleOrInvisible(R.id.goods_comments_card1, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card2, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card3, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card4, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card5, true);

                    holder.setSize(R.id.goods_comments_card1, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card2, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card3, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card4, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card5, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card6, 0, (width - margin)/3);

                    holder.loadImageWithPresetB(R.id.goods_comments_images_1, comment.getSmallImages().get(0));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_2, comment.getSmallImages().get(1));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_3, comment.getSmallImages().get(2));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_4, comment.getSmallImages().get(3));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_5, comment.getSmallImages().get(4));

                    holder.setVisibleOrInvisible(R.id.goods_comments_card6, false);

                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line1, true);
                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line2, true);
                    break;
                default:
                    holder.setVisibleOrInvisible(R.id.goods_comments_card1, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card2, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card3, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card4, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card5, true);
                    holder.setVisibleOrInvisible(R.id.goods_comments_card6, true);

                    holder.setSize(R.id.goods_comments_card1, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card2, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card3, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card4, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card5, 0, (width - margin)/3);
                    holder.setSize(R.id.goods_comments_card6, 0, (width - margin)/3);

                    holder.loadImageWithPresetB(R.id.goods_comments_images_1, comment.getSmallImages().get(0));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_2, comment.getSmallImages().get(1));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_3, comment.getSmallImages().get(2));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_4, comment.getSmallImages().get(3));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_5, comment.getSmallImages().get(4));
                    holder.loadImageWithPresetB(R.id.goods_comments_images_6, comment.getSmallImages().get(5));

                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line1, true);
                    holder.setVisibleOrGone(R.id.goods_comments_images_layout_line2, true);
                    break;
            }
        } else {
            //没有图片
            holder.setVisibleOrGone(R.id.goods_comments_images_layout, false);
        }


    }

    /**
     * The branch depends on pageIndex: at START_PAGE the response replaces the list, and on any
     * later page it is appended. The refresh indicator is always stopped first. Every path except
     * a later page with a non-zero code then calls onCommentsLoaded, which resets the pull mode.
     */
    @Override
    public void callback(int statusCode, Object data) {
        commentListView.onRefreshComplete();
        LogUtils.debug(TAG, "getPageIndex()=" + getPageIndex());
        if (getPageIndex() == START_PAGE) {
            // 258: loaded, 265: no result, anything else: failed
            if (statusCode == 258) {
                ListCommentsResponse response = (ListCommentsResponse) data;

                // The total divided by PAGE_LIMIT, rounded up: 25 comments give 2 + 1 = 3 pages,
                // 20 give exactly 2, and 0 gives 0.
                pageCount = (response.getTotalCount() / PAGE_LIMIT) + (response.getTotalCount() % PAGE_LIMIT > 0 ? 1 : 0);

                LogUtils.debug(TAG, "response.count ==>" + response.getTotalCount());
                LogUtils.debug(TAG, "response.count / PAGE_LIMT ==>" + response.getTotalCount() / PAGE_LIMIT);
                LogUtils.debug(TAG, "response.count % PAGE_LIMT > 0 ? 1 : 0 ==>" + (response.getTotalCount() % PAGE_LIMIT > 0 ? 1 : 0));
                LogUtils.debug(TAG, "pageCount ==>" + pageCount);

                commentListView.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);

                // The adapter is created on the first successful load and reused afterwards;
                // setData replaces its items, so a pull-down refresh does not duplicate rows.
                if (commentAdapter == null) {
                    commentAdapter = new CommonAdapter(mContext, response.getComments(), R.layout.list_item_goods_comment2) {

                        @Override
                        public void bindData(CommonViewHolder holder, Object item) {
                            renderComment(holder, (GoodsComment) item);
                        }

                        public void renderComment(CommonViewHolder holder, GoodsComment comment) {
                            fillCommentView(holder, comment);
                        }
                    };
                    commentListView.getRefreshableView().setAdapter(commentAdapter);
                } else {
                    commentAdapter.setData(response.getComments());
                }
                // requestComments sets code 258 only after calling setComments, so the list is
                // non-null on this path.
                onCommentsLoaded(response.getComments().size());
            } else if (statusCode == 265) {
                // An empty first page: onCommentsLoaded(0) shows the no-result view and turns
                // pull-up off.
                onCommentsLoaded(0);
            } else {
                noResultView.setVisibility(View.VISIBLE);
                noResultView.setText("加载失败，请稍后重试");
                onCommentsLoaded(0);
            }
        } else {
            if (statusCode == 258) {
                ListCommentsResponse response = (ListCommentsResponse) data;
                // Only a response whose code is 0 is appended. The adapter exists here because
                // pageIndex moves past START_PAGE only after a full first page has created it.
                if (response.getCode() == 0) {
                    commentAdapter.addData(response.getComments());
                    onCommentsLoaded(response.getComments().size());
                }
            } else {
                // 加载失败
                ToastUtils.showShort(mContext, "加载失败，请稍后重试");
                // Passing 0 turns pull-up off and leaves pageIndex on the page that failed.
                onCommentsLoaded(0);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // With true, AsyncTask may interrupt the worker thread if the request is still
            // running.
            loadTask.cancel(true);
        }
    }

    /**
     * Runs one page request in the background; its params arrive as goodsId, page and limit, in
     * that order.
     */
    private class LoadGoodsCommentsTask extends BaseTask<Integer, Void, Object> {

        @Override
        protected Object doInBackground(Integer[] params) {
            return requestComments(params);
        }

        public LoadGoodsCommentsTask(Context context, ITaskCallBack callback) {
            super(context, callback);

        }

        /**
         * Turns the raw BaseResponse into a ListCommentsResponse and records the outcome in
         * resultCode. The code is 258 when data_list has at least one item; 265 when the data
         * string is empty, or data_list is missing or empty; and 257 when anything throws. These
         * are the codes callback branches on. If the request call itself throws, the method
         * returns null; an exception during parsing returns the partly filled response.
         */
        protected ListCommentsResponse requestComments(Integer... params) {
            ListCommentsResponse response = null;
            try {
                BaseResponse response2 = NetworkInterface.getInstance(mContext).getEvaluateList(params[0], params[1], params[2]);
                response = new ListCommentsResponse();
                response.setCode(response2.getCode());
                response.setMessage(response2.getMessage());

                if (!TextUtils.isEmpty(response2.getData())) {
                    JSONObject jsonObject = new JSONObject(response2.getData());

                    // optInt yields 0 when max_count is absent, which makes pageCount 0.
                    response.setTotalCount(jsonObject.optInt("max_count"));

                    if (jsonObject != null && jsonObject.has("data_list")) {
                        JSONArray dataJson = jsonObject
                                .optJSONArray("data_list");
                        if (dataJson != null && dataJson.length() > 0) {
                            List<GoodsComment> comments = new ArrayList<GoodsComment>();

                            for (int i = 0; i < dataJson.length(); i++) {
                                // Each item is first mapped as a whole by JsonMapperUtils, then
                                // its two image arrays are copied into string lists by hand. An
                                // absent or empty array skips the setter and leaves whatever the
                                // mapper produced.
                                GoodsComment comment = JsonMapperUtils.fromJson(dataJson.optJSONObject(i).toString(), GoodsComment.class);

                                JSONArray imagesJSONArraySmall = dataJson.optJSONObject(i).optJSONArray("images_small");
                                if(imagesJSONArraySmall != null && imagesJSONArraySmall.length()> 0){
                                    List<String> smallImages = new ArrayList<String>();
                                    for (int j = 0; j < imagesJSONArraySmall.length(); j++) {
                                        smallImages.add(imagesJSONArraySmall.optString(j));
                                    }
                                    comment.setSmallImages(smallImages);
                                }

                                JSONArray imagesJSONArrayBigger = dataJson.optJSONObject(i).optJSONArray("images_bigger");
                                if(imagesJSONArrayBigger != null && imagesJSONArrayBigger.length()>0){
                                    List<String> biggerImages = new ArrayList<String>();
                                    for (int j = 0; j < imagesJSONArrayBigger.length(); j++) {
                                        biggerImages.add(imagesJSONArrayBigger.optString(j));
                                    }
                                    comment.setBiggerImages(biggerImages);
                                }

                                comments.add(comment);
                            }

                            response.setComments(comments);
                            resultCode = 258;
                        } else {
                            resultCode = 265;
                        }
                    } else {
                        resultCode = 265;
                    }
                } else {
                    resultCode = 265;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Carries one page's result: the code and message copied from the network reply, the total
     * from max_count, and the parsed comments, which stay null unless data_list had items.
     */
    private class ListCommentsResponse extends BaseResponse {

        private static final long serialVersionUID = -5383141654027644796L;

        private int totalCount;

        private List<GoodsComment> comments;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }


        public List<GoodsComment> getComments() {
            return comments;
        }

        public void setComments(List<GoodsComment> comments) {
            this.comments = comments;
        }

    }
}
