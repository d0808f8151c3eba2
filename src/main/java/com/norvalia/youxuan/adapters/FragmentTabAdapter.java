/*
 * Keeps a set of fragments stacked in one container and switches which one is shown when a button
 * in a CustomRadioGroup is checked. The constructor adds every fragment hidden, shows the first,
 * and then registers itself as the group's listener. From then on, onCheckedChanged maps the
 * checked button's child position to the fragment at the same index, pauses the current fragment
 * and shows the new one through selectFragment. It then passes the index to an optional extra
 * listener. currentIndex is the shared state: each switch reads it through getCurrentFragment
 * before selectFragment overwrites it.
 */
package com.norvalia.youxuan.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.views.CustomRadioGroup;

import java.util.List;

/**
 * Fragment Tab管理适配器
 */
public class FragmentTabAdapter implements CustomRadioGroup.OnCheckedChangeListener {

    public static final String TAG = FragmentTabAdapter.class.getSimpleName();

    private CustomRadioGroup radioGroup;
    private FragmentActivity activity;
    private int containerId;
    private List<Fragment> fragments;
    /**
     * Index into fragments of the tab now shown; it starts at 0, which matches the first fragment
     * shown by initFragments.
     */
    private int currentIndex;

    /**
     * Callback class whose method does nothing by default, so a caller overrides only
     * onExtraChecked to learn the index of each newly selected tab.
     */
    public static class OnRgsExtraCheckedChangedListener {

        // 传递每次改变的Index
        public void onExtraChecked(CustomRadioGroup group, int checkedId, int index) {

        }
    }

    private OnRgsExtraCheckedChangedListener extraCheckedListener;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments,
                              int containerId, CustomRadioGroup rgs) {
        this.fragments = fragments;
        this.radioGroup = rgs;
        this.activity = activity;
        this.containerId = containerId;
        // 初始化全部片段
        initFragments();
        // Registered only after the fragments are added, so no check event reaches
        // onCheckedChanged before the fragments are in the container.
        this.radioGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Puts all fragments in one transaction: each is added to containerId and hidden, then the
     * first is shown. The list must not be empty, because get(0) throws IndexOutOfBoundsException
     * on an empty list.
     */
    private void initFragments() {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            ft.add(containerId, fragments.get(i));
            ft.hide(fragments.get(i));
        }
        ft.show(fragments.get(0));
        ft.commit();
    }

    @Override
    public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
        // Child position i of the radio group is taken as the fragment index, so the group's
        // direct children and the fragments list must be in the same order; for example, a checked
        // button inside the third child layout selects fragments.get(2).
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = null;
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                radioButton = (RadioButton) radioGroup.getChildAt(i);
            } else if (child instanceof ViewGroup) {
                radioButton = findCheckedButton((ViewGroup) child);
            }
            if (null != radioButton && radioButton.getId() == checkedId) {
                // 获取Fragment
                Fragment fragment = fragments.get(i);
                String tag = fragment.getClass().getSimpleName();
                FragmentTransaction ft = newTransaction(i);

                // The outgoing fragment is read here, before selectFragment changes currentIndex,
                // so these two calls reach the tab being left and not the new one.
                getCurrentFragment().onPause();
                getCurrentFragment().setUserVisibleHint(false);
                // Fragments added by initFragments are already in the manager, so they only get
                // onResume; the add branch covers a fragment that is not yet added.
                if (fragment.isAdded()) {
                    LogUtils.debug(TAG, "this fragment(" + tag + ") has been added, resume it.");
                    fragment.onResume();
                } else {
                    LogUtils.debug(TAG, "this fragment(" + tag + ") hasn't been added, add it.");
                    ft.add(containerId, fragment);
                }
                // currentIndex is updated here, before ft, which holds at most an add, is
                // committed.
                selectFragment(i);
                ft.commit();

                // The extra listener runs after the switch and receives the same index i used to
                // pick the fragment.
                if (this.extraCheckedListener != null)
                    this.extraCheckedListener.onExtraChecked(group, checkedId, i);
            }
        }
    }

    /**
     * Shows the fragment at index and hides every other one, committing a separate transaction for
     * each fragment, then records index as currentIndex.
     */
    private void selectFragment(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = newTransaction(index);
            // 判断是否选中
            if (index == i) {
                ft.show(fragment);
                // Only the shown fragment gets a visibility hint of true; the fragment being left
                // was set to false in onCheckedChanged.
                fragment.setUserVisibleHint(true);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentIndex = index;
    }

    private FragmentTransaction newTransaction(int index) {
        return activity.getSupportFragmentManager().beginTransaction();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    public OnRgsExtraCheckedChangedListener getExtraCheckedListener() {
        return extraCheckedListener;
    }

    public void setExtraCheckedListener(OnRgsExtraCheckedChangedListener extraCheckedListener) {
        this.extraCheckedListener = extraCheckedListener;
    }

    /**
     * Returns the last RadioButton found in vGroup or its nested layouts, or null when there is none.
     */
    public RadioButton findCheckedButton(ViewGroup vGroup) {
        RadioButton checkedButton = null;
        for (int k = 0, childCnt = vGroup.getChildCount(); k < childCnt; k++) {
            if (vGroup.getChildAt(k) instanceof RadioButton)
                checkedButton = (RadioButton) vGroup.getChildAt(k);
            else if (vGroup.getChildAt(k) instanceof ViewGroup) {
                RadioButton nestedButton = findCheckedButton((ViewGroup) vGroup.getChildAt(k));
                if (nestedButton != null)
                    checkedButton = nestedButton;
            }
        }
        return checkedButton;
    }
}
