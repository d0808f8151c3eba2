/*
 * A base for guide fragments in which subclasses report their image resources, count and tag.
 * context and handler are set only from onActivityCreated onward, so they are null before that
 * point.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

public abstract class BaseGuideFragment extends Fragment {
    public Context context;
    public Handler handler;
    public abstract int[]getGuideImages();
    public abstract int getGuideCount();
    public abstract String getGuideTag();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取随附于该fragment的上下文
        this.context = getActivity();
        // 定义一个友好统一的Handler类
        this.handler = new Handler();
    }

}
