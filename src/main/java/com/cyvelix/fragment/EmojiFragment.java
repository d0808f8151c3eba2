/*
 * Shows an emoji keyboard as five swipeable pages of grids, with a dot indicator for the current
 * page. The emoji array comes from the fragment arguments or from People.DATA. initView cuts it
 * into five slices, adds a shared delete key to each and builds one grid page per slice. initData
 * then hands the pages to MyPagerAdapter, which binds them to the ViewPager and moves the selected
 * dot as pages change. Taps on a grid go to the host activity's EmojiFragmentClickCallBack as
 * either an emoji or a backspace.
 */
package com.cyvelix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvavia.cyvelix.ZaldaRixActivity;
import com.zaldarix.emoji.BaseEmojiAdapter;
import com.zaldarix.emojicon.emoji.Emojicon;
import com.zaldarix.emojicon.emoji.People;
import com.cyvelix.api.EmojiFragmentClickCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class EmojiFragment extends BaseFragment {
    private static final String USE_SYSTEM_DEFAULTS_KEY = "useSystemDefaults";
    /**
     * Argument key for the emoji array that initView reads back.
     */
    private static final String EMOJICONS_KEY = "emojicons";
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    private GridView gridView4;
    private GridView gridView5;

    private ImageView pointImage1;
    private ImageView pointImage2;
    private ImageView pointImage3;
    private ImageView pointImage4;
    private ImageView pointImage5;
    private ViewPager viewPager;
    private Emojicon[] emojicons;

    private EmojiFragmentClickCallBack callBack;

    /**
     * One inflated grid page per entry. The list index is the pager position that onPageSelected
     * maps to a dot.
     */
    private List<View> pageViews = new ArrayList<View>();

    /**
     * Stores People.DATA and the flag in the arguments, so the array is restored with the
     * fragment.
     */
    public static EmojiFragment newInstance(boolean useSystemDefault){
        EmojiFragment fragment = new EmojiFragment();
        Bundle b = new Bundle();
        b.putParcelableArray(EMOJICONS_KEY, People.DATA);
        b.putBoolean(USE_SYSTEM_DEFAULTS_KEY, useSystemDefault);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // callBack is set only for a ZaldaRixActivity, and the cast assumes it implements
        // EmojiFragmentClickCallBack. Otherwise callBack stays null and taps do nothing.
        if(activity instanceof ZaldaRixActivity){
            callBack = (EmojiFragmentClickCallBack)activity;
        }
    }

    @Override
    protected void initView(View rootView) {
        // Each of the five pages inflates the same grid layout, so findViewInner is given that
        // page's root to find its own grid.
        viewPager = findView("kf5_viewPager");
        View view1 = inflateLayout("kf5_emoji_grid");
        gridView1 = findViewInner(view1,"kf5_gridview");

        View view2 = inflateLayout("kf5_emoji_grid");
        gridView2 = findViewInner(view2,"kf5_gridview");

        View view3 = inflateLayout("kf5_emoji_grid");
        gridView3 = findViewInner(view3,"kf5_gridview");

        View view4 = inflateLayout("kf5_emoji_grid");
        gridView4 = findViewInner(view4,"kf5_gridview");

        View view5 = inflateLayout("kf5_emoji_grid");
        gridView5 = findViewInner(view5,"kf5_gridview");

        pointImage1 = findView("kf5_pointImage1");
        pointImage2 = findView("kf5_pointImage2");
        pointImage3 = findView("kf5_pointImage3");
        pointImage4 = findView("kf5_pointImage4");
        pointImage5 = findView("kf5_pointImage5");
        Bundle b = getArguments();
        // With no arguments the built-in People.DATA is used directly.
        if(b == null){
            emojicons = People.DATA;
        }else{
            Parcelable[] ep = b.getParcelableArray(EMOJICONS_KEY);
            // getParcelableArray returns Parcelable[], so each element is cast into a new Emojicon
            // array.
            emojicons = new Emojicon[ep.length];
            for(int i=0;i<ep.length;i++){
                emojicons[i] = (Emojicon)ep[i];
            }
        }

        List<Emojicon> emojicons1 = Arrays.asList(emojicons);
        List<Emojicon> list1 =new ArrayList<Emojicon>();
        // A single delete key, shared by all five pages. Its emoji text "delete" is how the click
        // listener tells it from a real emoji.
        Emojicon emojicon = new Emojicon(getResId("kf5_emoji_delete"),'0',"delete");
        // Each page holds a 20-emoji slice plus the delete key, so 21 cells. subList ends are
        // exclusive, so page 1 is indices 0–19 and page 2 is 20–39. Fewer than 80 emoji makes one
        // of these subList calls throw IndexOutOfBoundsException.
        list1.addAll(emojicons1.subList(0,20));
        list1.add(emojicon);
        BaseEmojiAdapter adapter1 = new BaseEmojiAdapter(getActivity(),list1);
        gridView1.setAdapter(adapter1);
        gridView1.setOnItemClickListener(new EmojiItemClickListener());
        List<Emojicon> list2 = new ArrayList<Emojicon>();
        list2.addAll(emojicons1.subList(20,40));
        list2.add(emojicon);
        BaseEmojiAdapter adapter2 = new BaseEmojiAdapter(getActivity(),list2);
        gridView2.setAdapter(adapter2);
        gridView2.setOnItemClickListener(new EmojiItemClickListener());

        List<Emojicon> list3 = new ArrayList<Emojicon>();
        list3.addAll(emojicons1.subList(40,60));
        list3.add(emojicon);
        BaseEmojiAdapter adapter3 = new BaseEmojiAdapter(getActivity(),list3);
        gridView3.setAdapter(adapter3);
        gridView3.setOnItemClickListener(new EmojiItemClickListener());

        List<Emojicon> list4 = new ArrayList<Emojicon>();
        list4.addAll(emojicons1.subList(60, 80));
        list4.add(emojicon);
        BaseEmojiAdapter adapter4 = new BaseEmojiAdapter(getActivity(),list4);
        gridView4.setAdapter(adapter4);
        gridView4.setOnItemClickListener(new EmojiItemClickListener());

        List<Emojicon> list5 = new ArrayList<Emojicon>();
        // The last page takes everything from index 80 on. With 100 emoji that is 20 plus delete,
        // and with exactly 80 it is only the delete key.
        list5.addAll(emojicons1.subList(80,emojicons1.size()));
        list5.add(emojicon);
        BaseEmojiAdapter adapter5 = new BaseEmojiAdapter(getActivity(),list5);
        gridView5.setAdapter(adapter5);
        gridView5.setOnItemClickListener(new EmojiItemClickListener());

        // Added in slice order, so pager position 0 is the first 20 emoji.
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);
        pageViews.add(view5);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after initView has filled pageViews and viewPager. The constructor attaches the
        // adapter to the pager itself, so the instance needs no field.
        new MyPagerAdapter(pageViews,viewPager);
    }

    @Override
    protected String getLayoutName() {
        return "kf5_fragment_emoji_layout";
    }

    /**
     * Shared by all five grids. It reads the tapped item from the grid's own adapter, so the
     * position is relative to that page.
     */
    class EmojiItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any exception from the cast or the callback is printed and the tap is dropped.
            try {
                Emojicon emoji = (Emojicon) parent.getItemAtPosition(position);
                if (null != callBack) {
                    // The delete key goes to onEmojiconBackspaceClicked, and any other cell goes
                    // to onEmojiconClicked.
                    if(TextUtils.equals("delete",emoji.getEmoji())){
                        callBack.onEmojiconBackspaceClicked(view);
                    }else{
                        callBack.onEmojiconClicked(emoji);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves as both the pager's adapter and its page-change listener, and its constructor wires
     * both.
     */
    class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private List<View> pageViews;

        public MyPagerAdapter(List<View> pageViews, ViewPager viewPager) {
            this.pageViews = pageViews;
            viewPager.setAdapter(this);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(this);
            // Starts with every dot unselected and then marks the first, matching
            // setCurrentItem(0).
            resetPointImages();
            pointImage1.setImageResource(getResId("kf5_emoji_page_selected"));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so identity is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * The view is only detached from the pager and stays in pageViews, so it can be added
         * again when swiped back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * Adds the stored page view and returns it as the key that isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // All dots are cleared first, so only the dot for the new position ends up selected.
            // For example, position 2 lights pointImage3.
            resetPointImages();
            switch (position) {
                case 0:
                    pointImage1.setImageResource(getResId("kf5_emoji_page_selected"));
                    break;
                case 1:
                    pointImage2.setImageResource(getResId("kf5_emoji_page_selected"));
                    break;
                case 2:
                    pointImage3.setImageResource(getResId("kf5_emoji_page_selected"));
                    break;
                case 3:
                    pointImage4.setImageResource(getResId("kf5_emoji_page_selected"));
                    break;
                case 4:
                    pointImage5.setImageResource(getResId("kf5_emoji_page_selected"));
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Sets all five indicator dots to the unselected drawable.
     */
    private void resetPointImages() {
        pointImage1.setImageResource(getResId("kf5_emoji_page_unselected"));
        pointImage2.setImageResource(getResId("kf5_emoji_page_unselected"));
        pointImage3.setImageResource(getResId("kf5_emoji_page_unselected"));
        pointImage4.setImageResource(getResId("kf5_emoji_page_unselected"));
        pointImage5.setImageResource(getResId("kf5_emoji_page_unselected"));
    }
}
