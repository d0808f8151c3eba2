/*
 * Hosts the four-page onboarding pager. initViews fills GuidePagerAdapter through
 * addGuideFragment, which also records each fragment's image-id array in pageViewIds keyed by its
 * getGuideCount; the adapter is then attached and ParallaxTransformer installed. While pages
 * scroll, the transformer finds a page's key from its first child's id or its tag and shifts the
 * listed child views sideways by a decaying amount.
 */
package com.norvalia.youxuan.controllers.onboarding.introduce;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.norvalia.youxuan.controllers.BaseGuideFragment;
import com.norvalia.youxuan.utils.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity {

    public static final String TAG = GuideActivity.class.getSimpleName();
    /**
     * Page-width multiplier for the first parallax layer, and the factor each following layer's
     * shift is scaled by.
     */
    final float parallaxOffset = 2.5f;
    final float parallaxDecay = 0.6f;
    /**
     * ViewPager实例
     */
    private ViewPager viewPager;
    /**
     * ViewPager PagerAdapter adapter
     */
    private GuidePagerAdapter pagerAdapter;
    /**
     * CirclePageIndicator
     */
    private CirclePageIndicator indicator;

    /**
     * Image-view id arrays per page key; put replaces an earlier entry under the same key, so
     * pages sharing a getGuideCount value keep only the last array added.
     */
    SparseArray<int[]> pageViewIds = new SparseArray<>();

    private void addGuideFragment(BaseGuideFragment fragment) {
        pagerAdapter.addFragment(fragment);
        LogUtils.debug(TAG,fragment.getGuideTag()+" ==> "+fragment.getGuideCount());
        pageViewIds.put(fragment.getGuideCount(), fragment.getGuideImages());
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.guide_viewpager_indicator);
        // Keeps two pages on each side of the current one attached, so swiping back and forth
        // doesn't recreate their views.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        // The order of these calls is the page order, since the adapter returns fragments by list
        // position.
        addGuideFragment(new GuideFragmentOne());
        addGuideFragment(new GuideFragmentTwo());
        addGuideFragment(new GuideFragmentThr());
        addGuideFragment(new GuideFragmentFou());
        viewPager.setAdapter(pagerAdapter);
        // Passing true draws pages from last to first; the transformer is then applied to each
        // attached page as the pager scrolls.
        viewPager.setPageTransformer(true, new ParallaxTransformer(parallaxOffset, parallaxDecay));
        // The indicator reads the pager's adapter, so it is attached only after setAdapter.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initListeners() {

    }

    class ParallaxTransformer implements ViewPager.PageTransformer {

        float offset;
        float decay;

        /**
         * @param parallaxOffset Multiplied against screen width to produce the amount of parallax on the views
         * @param decay Applied every time we process a view, in order to reduce the translationX of views deeper down the tree.
         *              A decay of 1 results in views which will be affected equally.
         *              A decay of 0.3 results in each level of view getting less then 1/3 of the offset.
         */
        public ParallaxTransformer(float parallaxOffset, float decay){
            this.offset = parallaxOffset;
            this.decay = decay;
        }

        /**
         * position is the page's offset from centre in page widths. With width 1080 and offset
         * 2.5, translation is 2700; at position 0.5 the first listed child moves 1350 px, then
         * decay 0.6 makes translation 1620 and the second moves 810. Translation decays for every
         * listed id even when that child is missing, so depth follows array order.
         */
        @Override
        public void transformPage(View view, float position) {
            // Any failure, such as a page that is not a ViewGroup or a tag that doesn't parse as
            // an int, is printed and that page is left unshifted for this call.
            try {
                final float width = view.getWidth();
                float translation = offset * width;
                int pageId = ((ViewGroup) view).getChildAt(0).getId();
                int pageTag = Integer.parseInt(String.valueOf(view.getTag()));
                LogUtils.debug(TAG, "pageId ==> " + pageId);
                LogUtils.debug(TAG, "pageTag ==> " + pageTag);
                // -1 is View.NO_ID, meaning the first child has no id, so the tag the fragments
                // set from getGuideCount is used instead.
                pageId = pageId != -1 ? pageId : pageTag;
                int[] ids = pageViewIds.get(pageId);
                if (ids != null) {
                    for (int id : ids) {
                        View child = view.findViewById(id);
                        if (child != null) {
                            child.setTranslationX(translation * position);
                        }
                        translation *= decay;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves fragments from a list in insertion order; FragmentPagerAdapter keeps created
     * fragments in the FragmentManager, so getItem is asked only for a position whose fragment
     * doesn't exist yet.
     */
    class GuidePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment f) { fragments.add(f); }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }


}
