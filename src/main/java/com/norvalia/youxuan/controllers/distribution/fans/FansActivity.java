/*
 * Hosts a two-tab pager with a fan list and an invite ranking, each a fragment titled from
 * pageTitles. initViews binds the views, builds both fragments and attaches the adapter and
 * indicator. parseIntent records the launch source from EXTRA_FROM. When that source is
 * "xingepush", back navigation asks ExtraUtils to open the main screen on page 4.
 */
package com.norvalia.youxuan.controllers.distribution.fans;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.norvalia.youxuan.controllers.distribution.fans.fansinvite.FansInviteFragment;
import com.norvalia.youxuan.controllers.distribution.fans.fanslist.FansListFragment;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/*
 * 粉丝一览页Activity
 */

public class FansActivity extends BaseFragmentActivity {

    @Bind(R.id.fans_indicator) TabPageIndicator mPageIndicator;
    @Bind(R.id.fans_pager) ViewPager mViewPager;
    @Bind(R.id.main_topbar_title) TextView mPageTitle;

    @OnClick(R.id.main_topbar_back) void backButtonAction(){ onBackPressed(); }

    public static final String EXTRA_FROM="extra_from";
    /**
     * Stays empty unless the launching intent carries EXTRA_FROM; onBackPressed compares it with
     * "xingepush".
     */
    private String fromSource = "";// 启动来源标识

    /**
     * Filled in initViews in tab order. The adapter reads it by position, so its order must match
     * pageTitles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] pageTitles = new String[] {
            "粉丝列表",
            "邀请排行"
    };

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_fans);
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        mPageTitle.setText(getString(R.string.distribution_fans_page_title));
        fragments.add(new FansListFragment());
        fragments.add(new FansInviteFragment());
        // With only two tabs, a limit of 2 keeps both fragments alive while the user switches
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        // Selects the first tab, the fan list.
        mPageIndicator.setViewPager(mViewPager, 0);
    }

    @Override
    public void parseIntent() {
        if (getIntent().hasExtra(EXTRA_FROM)) {
            fromSource = getIntent().getStringExtra(EXTRA_FROM);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromSource.equals("xingepush")) {
            ExtraUtils.openMainAndSelectPage(context, 4);
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    class TabFragmentAdapter extends FragmentPagerAdapter {
        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the two titles; for example, position 3 gives
            // index 1.
            return pageTitles[position % pageTitles.length];
        }

        @Override
        public int getCount() {
            // The count comes from pageTitles, so adding a tab needs both a title and a fragment.
            return pageTitles.length;
        }
    }

}
