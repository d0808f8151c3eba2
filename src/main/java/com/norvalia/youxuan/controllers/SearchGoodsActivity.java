/*
 * Runs the goods search screen by switching between a keyword fragment and a result fragment
 * inside one activity. initViews adds both fragments with the result one hidden and keeps them
 * cast as the search and keyword-change callbacks. Each edit swaps back to the keyword fragment
 * and forwards the full text to it. An IME action, the search toggle or a picked keyword all reach
 * onActionSearch. There the built-in command tool either consumes the text, or the result fragment
 * is shown, the search runs and the keyword is saved.
 */
package com.norvalia.youxuan.controllers;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IActionSearch;
import com.norvalia.youxuan.callback.OnSearchKeywordChanged;
import com.norvalia.youxuan.db.RecordManager;
import com.norvalia.youxuan.models.SearchKeyword;
import com.norvalia.youxuan.utils.BuildInCommandsUtil;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ClearEditText;

/**
 * 商品搜索界面
 * <p/>
 * 包含的功能如下：
 * 1. 搜索界面的关闭动画效果
 * 2. 根据搜索关键词的匹配度，从网络端获取最匹配的关键词
 * 3. 点击搜索关键词，直接进行搜索动作
 * 4. 搜索商品时，保存搜索记录。
 */
public class SearchGoodsActivity extends BaseFragmentActivity implements SearchKeywordFragment.OnSearchKeywordSelectedListener {

    public static final String logTag = SearchGoodsActivity.class.getSimpleName();

    @Bind(R.id.search_goods_input)
    ClearEditText mSearchInputContent;

    private Fragment resultFragment;
    private Fragment keywordFragment;

    private IActionSearch searchAction;

    private OnSearchKeywordChanged keywordListener;

    @Override
    public void initViews() {

        setContentView(R.layout.activity_search_goods);
        ButterKnife.bind(this);
        resultFragment = SearchResultFragment.newInstance();
        keywordFragment = SearchKeywordFragment.newInstance();
        // These casts throw ClassCastException unless SearchResultFragment implements
        // IActionSearch and SearchKeywordFragment implements OnSearchKeywordChanged.
        searchAction = (IActionSearch) resultFragment;
        keywordListener = (OnSearchKeywordChanged) keywordFragment;
        // The result fragment starts hidden so the keyword list, filled with saved history, is
        // what the user sees first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.search_goods_content, resultFragment)
                .add(R.id.search_keyword_content, keywordFragment)
                .hide(resultFragment)
                .commit();
    }

    @Override
    public void setListeners() {

        mSearchInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                    onActionSearch();
                }
                // Returns true for every action id, including ones not searched on, so the event
                // is always reported as handled.
                return true;
            }
        });
        mSearchInputContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Runs before every edit, including the setText in onKeywordSelected. A picked
                // keyword therefore first shows the keyword list, then onActionSearch switches
                // back to results.
                getSupportFragmentManager().beginTransaction()
                        .hide(resultFragment)
                        .show(keywordFragment)
                        .commit();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is sent, empty included, so the keyword fragment reloads
                // on each keystroke.
                String keyword = s.toString();
                if (keywordListener != null) {
                    keywordListener.onKeywordChanged(keyword);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.search_goods_toggle)
    void onActionSearch() {

        //隐藏键盘
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the empty check, so it closes even when only the toast
        // follows.
        inputManager.hideSoftInputFromWindow(mSearchInputContent.getWindowToken(), 0);
        // Null or zero-length text is rejected, but whitespace such as " " passes and is searched.
        if (TextUtils.isEmpty(mSearchInputContent.getText())) {
            ToastUtils.show(context, "请输入搜索关键词");
        } else {
            //搜索动作开始
            String keyword = mSearchInputContent.getText().toString();
            BuildInCommandsUtil buildInCommandsUtil = BuildInCommandsUtil.getInstance(this);
            // When handle returns true, the keyword is neither searched nor saved.
            if (buildInCommandsUtil.handle(keyword)) { //本次搜索已被内置命令工具处理完毕，此处无需关心了~~
                LogUtils.debug(SearchGoodsActivity.logTag, "本次搜索已被内置命令工具处理完毕");
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(keywordFragment)
                        .show(resultFragment)
                        .commit();
                if (searchAction != null) {
                    searchAction.search(keyword);
                }

                //关键词存储
                LogUtils.debug(SearchGoodsActivity.logTag, "保存搜索记录");
                SearchKeyword searchKeyword = new SearchKeyword();
                searchKeyword.setCreate_time(System.currentTimeMillis());
                searchKeyword.setKeyword(keyword);
                // The record carries the current time in create_time, the column the keyword
                // fragment sorts history on. The keyword column and value are passed to
                // saveOrUpdate as the match.
                RecordManager.getInstance().saveOrUpdate(searchKeyword, SearchKeyword.class, "keyword", keyword);
            }
        }
    }

    @OnClick(R.id.main_topbar_back)
    void initBack() {

        finish();
        // Called right after finish so that closing uses this slide-left pair of animations.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onKeywordSelected(String keyword) {

        // Null or empty picks are ignored. Otherwise the cursor is moved to the end of the text
        // and the same path as a manual search runs.
        if (!TextUtils.isEmpty(keyword)) {
            mSearchInputContent.setText(keyword);
            mSearchInputContent.setSelection(keyword.length());
            onActionSearch();
        }
    }
}
