/*
 * Builds a fragment's view from a layout found by its resource name and gives subclasses
 * name-based view lookup. onCreate calls onInit, and onCreateView asks the subclass for a layout
 * name, inflates it through ResourceIDFinder, then calls initView with the root and initData after
 * it. findView searches the saved root view, so it works only once onCreateView has set that root.
 */
package com.cyvelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvelix.utils.ResourceIDFinder;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private LayoutInflater inflater;
    private View rootView;
    private String layoutName;

    /**
     * 创建Fragment时调用的初始化回调
     */
    protected void onInit() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInit runs only after super.onCreate has completed.
        onInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        layoutName = this.getLayoutName();
        // With a null parent and attachToRoot false, the inflated root is returned unattached and
        // the fragment system adds it to the container.
        rootView = inflater.inflate(ResourceIDFinder.getLayoutId(layoutName), null, false);
        // initView runs before initData, so initData can rely on fields that initView filled in.
        initView(rootView);
        initData();
        return rootView;
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * load another layout
     */
    protected View inflateLayout(String layoutName) {
        // Uses the inflater saved in onCreateView, so it is null if called before that.
        return inflater.inflate(ResourceIDFinder.getLayoutId(layoutName), null, false);
    }

    protected <T extends View> T findView(String idResName) {
        return findViewInner(null, idResName);
    }


    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewInner(View view, String idResName) {
        int viewId = getViewId(idResName);
        // ResourceIDFinder gives 0 for a name with no id resource, so the lookup fails at once. An
        // id that exists but is absent from the searched layout still returns null.
        if (viewId == 0)
            throw new IllegalArgumentException("布局" + layoutName + "中，Id名称为：" + idResName + "的组件不存在！\n" + "请检查您的代码");
        // A null view means search the fragment's own root view.
        return view != null ? (T) view.findViewById(viewId) : (T) rootView.findViewById(viewId);
    }

    protected int getResId(String idResName) {
        // Resolves a drawable resource, not a view id.
        return ResourceIDFinder.getDrawableId(idResName);
    }

    protected int getViewId(String idResName) {
        return ResourceIDFinder.getIdResId(idResName);
    }


    /**
     * 初始化组件
     */
    protected abstract void initView(View rootView);

    /**
     * 通过这里返回layoutName,在onCreateView中可以通过layoutName获取到View
     */
    protected abstract String getLayoutName();
}
