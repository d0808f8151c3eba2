/*
 * Shows a groupon's detail as two pages in a DragLayout, a scroll content fragment and a web
 * content fragment, and restyles the top bar as the user drags between them. The id from
 * EXTRA_GROUPON_ID goes to a GroupOnDetailPresenterImpl, which loads the detail on the first
 * resume and answers through the GroupOnDetailView callbacks. setGoodsInfo pushes the detail into
 * both fragments and sets the bottom buy and invite controls from its buy state.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.norvalia.youxuan.controllers.goodsgroupon.detail.scrollcontent.GroupOnDetailScrollContent;
import com.norvalia.youxuan.controllers.goodsgroupon.detail.webcontent.GroupOnDetailWebContent;
import com.norvalia.youxuan.models.groupon.GroupOnDetail;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.draglayout.DragLayout;

public class GroupOnDetailActivity extends BaseFragmentActivity implements GroupOnDetailView {

    public static final String EXTRA_GROUPON_ID = "extra_groupon_id";
    private final String logTag = GroupOnDetailActivity.class.getSimpleName();

    @Bind(R.id.groupon_detail_drag_layout)
    DragLayout mDragLayout;
    @Bind(R.id.groupon_detail_loading)
    LinearLayout mLoadingLayout;
    @Bind(R.id.main_topbar_share)
    LinearLayout mShareLayout;
    @Bind(R.id.groupon_detail_buynow)
    Button mBuyNowButton;
    @Bind(R.id.groupon_detail_invite_friend)
    LinearLayout mInviteFriend;

    @Bind(R.id.goods_detail_line)
    View mTopBarLine;
    @Bind(R.id.main_top_bar)
    RelativeLayout mTopBar;
    @Bind(R.id.main_topbar_title)
    TextView mPageTitle;
    @Bind(R.id.groupon_detail_operation_bar)
    LinearLayout mBottomBar;

    private Fragment scrollFragment;
    private Fragment webFragment;

    private GroupOnDetailPresenter presenter;
    private int groupId;
    private boolean hasLoaded;
    /**
     * Last detail passed to setGoodsInfo; null until that runs, and shareGroupOn hands it to the
     * presenter as is.
     */
    private GroupOnDetail groupOnDetail;

    @OnClick(R.id.main_topbar_back)
    void back(){
        presenter.onBack();
    }

    @OnClick(R.id.groupon_detail_invite_friend)
    void share(){
        shareGroupOn();
    }

    @OnClick(R.id.groupon_detail_buynow)
    void buy(){
        presenter.onBuy();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_group_on_detail);
        // Binding happens right after inflating, so initViews and the click handlers can use the
        // bound fields only after this.
        ButterKnife.bind(this);
    }

    @Override
    public void initViews() {
        mShareLayout.setVisibility(View.INVISIBLE);
        // Both fragments start without a detail; setGoodsInfo supplies it later by casting these
        // fields back to their concrete types.
        scrollFragment = GroupOnDetailScrollContent.newInstance(null);
        webFragment = GroupOnDetailWebContent.newInstance(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
            .replace(R.id.groupon_detail_scroll_container, scrollFragment)
            .replace(R.id.groupon_detail_web_container, webFragment)
            .commit();

        // Each page switch restyles the top bar with its own background color resource and resets
        // the title; the divider line is hidden on the first page and shown on the second.
        mDragLayout.setDragPageListener(new DragLayout.DragPageNotifier() {
            @Override
            public void onDragPrevious() {
                LogUtils.debug(logTag, "drag to first fragment.");
                mTopBar.setBackgroundColor(getResources().getColor(R.color.empty));
                mPageTitle.setText("");
                mTopBarLine.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDragNext() {
                LogUtils.debug(logTag, "drag to second fragment.");
                mTopBar.setBackgroundColor(getResources().getColor(R.color.yx_color_fff));
                mPageTitle.setText("");
                mTopBarLine.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        // finish() does not return from this method, so the presenter below is still created, with
        // groupId at its default 0.
        if(getIntent() != null && getIntent().hasExtra(EXTRA_GROUPON_ID)){
            groupId = getIntent().getIntExtra(EXTRA_GROUPON_ID, -1);
        } else{
            showError("团购ID不能为空");
            finish();
        }
        presenter = new GroupOnDetailPresenterImpl(mContext, groupId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!hasLoaded){
            // Posting to the root view defers the load past the current resume pass, and setting
            // hasLoaded right away keeps later resumes from queuing it again.
            findViewById(R.id.groupon_detail_rootview).post(new Runnable() {
                @Override
                public void run() {
                    presenter.loadDetail(groupId);
                }
            });
            hasLoaded = true;
        }
    }

    @Override
    public void showLoading() {
        // Loading and content are exclusive: the drag layout and bottom bar are hidden while
        // loading, and hideLoading reverses all three.
        mDragLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mDragLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShort(mContext, msg);
    }

    @Override
    public void showDialog(String msg, boolean isSuccess) {
        // No dialog is shown here; the message and success flag go straight back to the presenter.
        presenter.sendAction(msg, isSuccess);
    }

    @Override
    public void shareGroupOn() {
        presenter.onShareGroupOn(groupOnDetail);
    }

    @Override
    public void setGoodsInfo(GroupOnDetail detail) {
        ((GroupOnDetailScrollContent)scrollFragment).setGroupOnDetail(detail);
        ((GroupOnDetailWebContent)webFragment).setDetail(detail);
        groupOnDetail = detail;

        // Only buy state 1 enables the buy button; states 2 and 3 hide the invite control. For
        // example, state 2 gives a disabled button and no invite control, while state 4 gives a
        // disabled button with the invite control visible.
        int buyState = groupOnDetail.getBuy_state();
        //根据购买状态设置底部操作栏
        mBuyNowButton.setEnabled(buyState == 1);
        mBuyNowButton.setText(groupOnDetail.getBuy_text());
        mInviteFriend.setVisibility(buyState == 2 || buyState == 3 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed and dropped before super.onDestroy, and the loading layout's
        // children are removed before its reference is cleared.
        presenter.onDestroy();
        presenter = null;
        if(mLoadingLayout != null){
            mLoadingLayout.removeAllViews();
            mLoadingLayout = null;
        }
        super.onDestroy();
    }
}
