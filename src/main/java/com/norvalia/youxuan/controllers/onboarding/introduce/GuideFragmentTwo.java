/*
 * Second guide page: inflates its layout and sets the root view's tag from getGuideCount so
 * ParallaxTransformer can find its entry.
 */
package com.norvalia.youxuan.controllers.onboarding.introduce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseGuideFragment;

public class GuideFragmentTwo extends BaseGuideFragment {

    public static final String TAG = GuideFragmentTwo.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_two, container, false);
        view.setTag(getGuideCount());
        return view;
    }

    /**
     * Empty array: ParallaxTransformer shifts none of this page's child views.
     */
    @Override
    public int[] getGuideImages() {
        return new int[0];
    }

    /**
     * Shared key for pageViewIds and the root view tag; pages returning the same value share one
     * entry.
     */
    @Override
    public int getGuideCount() {
        return 0;
    }

    @Override
    public String getGuideTag() {
        return TAG;
    }
}
