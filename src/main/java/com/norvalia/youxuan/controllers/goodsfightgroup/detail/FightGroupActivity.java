/*
 * Shows a group-buy detail screen made of a top bar, a drag layout with a native detail fragment
 * and a web fragment, and a bottom bar with a solo price and a group price. Through the base
 * activity's init hooks it inflates and binds the layout, adds the two fragments, creates a
 * presenter and asks it to load the detail for the id passed in EXTRA_GROUPON_ID. The presenter
 * answers through IFightGroupView to switch the loading and content views, fill the fragments and
 * prices, or show a dialog whose dismissal closes the screen. Button taps are passed to the
 * presenter, which keeps the loaded detail.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.detail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.norvalia.youxuan.models.goodsfightgroup.FightDetailResponse;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UmengShareHelper;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.draglayout.DragLayout;

/**
 * 拼团详情界面
 */
public class FightGroupActivity extends BaseFragmentActivity implements IFightGroupView {

    private final String tag = FightGroupActivity.class.getSimpleName();
    /**
     * The extra is read back with getInt, so callers must store the group id as an int.
     */
    public static final String EXTRA_GROUPON_ID = "extra_groupon_id";


    @Bind(R.id.fightgroup_detail_drag_layout)
    DragLayout mDragLayout;
    @Bind(R.id.fightgroup_detail_content)
    LinearLayout mContentView;
    @Bind(R.id.fightgroup_buy_only_price)
    TextView mOnlyPrice;
    @Bind(R.id.fightgroup_buy_group_price)
    TextView mGroupPrice;

    @Bind(R.id.fightgroup_detail_loading)
    LinearLayout mLoadingView;

    /**
     * share and both buy handlers read the detail held by the presenter, which is set only after a
     * successful load.
     */
    @OnClick(R.id.main_topbar_share)
    void share() {
        mShareBtn.requestFocus();
        presenter.share();
    }

    @OnClick(R.id.main_topbar_back)
    void back() {
        onBackPressed();
    }

    @OnClick(R.id.fightgroup_buy_only)
    void buyOnly() {
        presenter.buyNow();
    }

    @OnClick(R.id.fightgroup_buy_opengroup)
    void buyOpenGroup() {
        presenter.openGroup();
    }

    @Bind(R.id.main_topbar_title)
    TextView mPageTitle;

    @Bind(R.id.goods_detail_line)
    View mTopBarLine;

    @Bind(R.id.main_top_bar)
    RelativeLayout mTopBar;
    @Bind(R.id.main_topbar_share)
    LinearLayout mShareBtn;

    private Fragment detailFragment, webFragment;
    private FightGroupPresenter presenter;

    /**
     * The exit dialog's dismiss listener also leaves the screen through this method, so every exit
     * gets the same left-to-right slide after finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fight_group);
        // Binding has to follow setContentView so that the bound ids exist. The loading view
        // starts hidden.
        ButterKnife.bind(this);
        showLoading(false);
    }

    @Override
    public void initViews() {
        detailFragment = new FightGroupDetailContent();
        webFragment = new FightGroupWebContent();
        // Both fragments go into their containers in a single transaction. The references are kept
        // so that showDetail can cast them and feed them data later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fightgroup_detail_scroll_container, detailFragment)
                .replace(R.id.fightgroup_detail_web_container, webFragment)
                .commit();

        // On the first page the top bar is transparent with no divider line. On the second page it
        // is white with the divider visible. The title is cleared in both cases.
        mDragLayout.setDragPageListener(new DragLayout.DragPageNotifier() {
            @Override
            public void onDragPrevious() {
                LogUtils.debug(tag, "drag to first fragment.");
                mTopBar.setBackgroundColor(getResources().getColor(R.color.empty));
                mPageTitle.setText("");
                mTopBarLine.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDragNext() {
                LogUtils.debug(tag, "drag to second fragment.");
                mTopBar.setBackgroundColor(getResources().getColor(R.color.yx_color_fff));
                mPageTitle.setText("");
                mTopBarLine.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        // The presenter is created before either branch, so both posted tasks can reach the view
        // callbacks.
        presenter = new FightGroupPresenter(mContext, this);
        if (getIntent().hasExtra(EXTRA_GROUPON_ID)) {
            // hasExtra only shows that the key exists. Bundle.getInt returns 0 if the value was
            // stored under another type.
            final int groupId = getIntent().getExtras().getInt(EXTRA_GROUPON_ID);

            // Posting to the root view runs the load later on the UI thread, after the current
            // setup pass, so its callbacks touch views that are already in place.
            findViewById(R.id.fightgroup_detail_root).post(new Runnable() {
                @Override
                public void run() {
                    presenter.loadDetail(String.valueOf(groupId));
                }
            });
        } else {
            //id为空，界面加载出错
            findViewById(R.id.fightgroup_detail_root).post(new Runnable() {
                @Override
                public void run() {
                    // Without an id the content and loading views are hidden and the exit dialog
                    // is shown, so closing it leaves the screen.
                    showContent(false);
                    showLoading(false);
                    showDialogAndExit("");
                }
            });
        }
    }

    @Override
    public void showLoading(boolean isVisible) {
        // GONE takes the loading view out of the layout, while showContent hides content with
        // INVISIBLE, which keeps its space.
        if (isVisible) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);

        }
    }

    @Override
    public void showContent(boolean isVisible) {
        if (isVisible) {
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showMessageDialog(String msg) {
        // Unlike showDialogAndExit, dismissing this dialog leaves the screen open.
        final CustomPopDialog dialog = new CustomPopDialog(mContext, CustomPopDialog.FULL_BUTTON_TYPE);
        dialog.setTitle("");
        dialog.setContent(msg);
        dialog.setFullButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showDialogAndExit(String message) {
        final CustomPopDialog dialog = new CustomPopDialog(mContext, CustomPopDialog.FULL_BUTTON_TYPE);
        dialog.setContent(message);
        dialog.setContentTextSize(14);
        // 15 dp is converted to pixels for the screen density before it is used as horizontal
        // padding.
        dialog.setContentPaddingLeftRight(DimenUtils.dipToPx(mContext, 15.0F));
        dialog.setFullButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any dismissal, including a tap on the button, calls onBackPressed and so closes the
        // activity.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    public void showDetail(Object detail) {
        // The cast assumes the presenter passes a FightDetailResponse. loadUrl needs the web
        // fragment's view, and its web view, to exist already.
        FightDetailResponse detailResponse = (FightDetailResponse) detail;
        ((FightGroupDetailContent) detailFragment).bindData(detailResponse);
        ((FightGroupWebContent) webFragment).loadUrl(detailResponse.getmGroupDetail().getContent_url());

        // Both buttons use the same price format string: the solo button shows the goods price and
        // the group button shows the tuan price.
        mOnlyPrice.setText(mContext.getString(R.string.home_native_price_format, detailResponse.getmGroupDetail().getGoods_price()));
        mGroupPrice.setText(mContext.getString(R.string.home_native_price_format, detailResponse.getmGroupDetail().getTuan_price()));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result also goes to the share helper, after the default handling.
        UmengShareHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
