/*
 * Last guide page: inflates its layout, sets one of two page images and wires the end button to
 * open MainActivity, finishing the hosting activity with a slide-in-from-right transition. Like
 * the other pages, it tags its root view with getGuideCount, which ParallaxTransformer falls back
 * to when the first child has no id.
 */
package com.norvalia.youxuan.controllers.onboarding.introduce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseGuideFragment;
import com.norvalia.youxuan.controllers.main.MainActivity;

public class GuideFragmentFou extends BaseGuideFragment {

    public static final String TAG = GuideFragmentFou.class.getSimpleName();
    private TextView endButton;
    private ImageView pageImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_fou, container, false);
        endButton = (TextView) view.findViewById(R.id.guide_end_btn);
        endButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // context comes from BaseGuideFragment and is cast to Activity; finishing it drops
                // the guide from the back stack, and overridePendingTransition follows
                // startActivity and finish so it applies to this switch.
                Intent intent = new Intent(context, MainActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        pageImage = (ImageView) view.findViewById(R.id.image4);
        if("HighSun_Taobao".equals("HighSun_Xiaomi")){
            pageImage.setImageDrawable(getResources().getDrawable(R.drawable.guide_pg4xiaomi_pic));
        }else {
            pageImage.setImageDrawable(getResources().getDrawable(R.drawable.guide_pg4_pic));
        }
        view.setTag(getGuideCount());
        return view;
    }

    /**
     * An empty array gives ParallaxTransformer no child ids, so nothing on this page is shifted.
     */
    @Override
    public int[] getGuideImages() {
        return new int[0];
    }

    @Override
    public int getGuideCount() {
        return 0;
    }

    @Override
    public String getGuideTag() {
        return TAG;
    }
}
