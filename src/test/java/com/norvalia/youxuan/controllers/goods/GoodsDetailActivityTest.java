package com.norvalia.youxuan.controllers.goods;

import android.support.v4.view.ViewPager;

import com.norvalia.youxuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The demo goods detail (nothing in the app opens it): it still builds, with its three fixed pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsDetailActivityTest {

    @Test
    public void theDemoPageShowsItsFixedPictures() {
        GoodsDetailActivity demo = Robolectric.buildActivity(GoodsDetailActivity.class).setup().get();
        ViewPager pictures = (ViewPager) demo.findViewById(R.id.goods_detail_autoscrollviewpager);
        assertEquals(3, pictures.getAdapter().getCount());
    }
}
