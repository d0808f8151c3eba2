/*
 * Runs the goods search screen: a query box above two stacked fragments, one listing keyword
 * suggestions and history, the other showing results. Each edit brings the keyword fragment to the
 * front and passes the new text to it through OnSearchKeywordChanged. Submitting from the
 * keyboard, from the toggle or by picking a keyword runs onActionSearch, which swaps to the
 * results fragment, calls it through IActionSearch and stores the keyword as history.
 * initListeners uses the input view and fragments that initView sets up, so initView must run
 * first.
 */
package com.norvalia.youxuan.controllers.search;

import android.app.Activity;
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
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.norvalia.youxuan.db.RecordManager;
import com.norvalia.youxuan.models.SearchKeyword;
import com.norvalia.youxuan.utils.BuildInCommandsUtil;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ClearEditText;

public class SearchGoodsActivity extends BaseFragmentActivity implements
		SearchKeywordFragment.OnSearchKeywordSelectedListener {

	@Bind(R.id.search_goods_input)
	ClearEditText mSearchInputContent;

	private Fragment resultFragment;
	private Fragment keywordFragment;

	private IActionSearch actionSearch;
	private OnSearchKeywordChanged keywordChangedListener;

	public static final String TAG = SearchGoodsActivity.class.getSimpleName();

	@Override
	public void initView() {

		setContentView(R.layout.activity_search_goods);
		ButterKnife.bind(this);

		resultFragment = SearchResultFragment.newInstance();
		keywordFragment = SearchKeywordFragment.newInstance();

		// Both casts require the fragments from newInstance to implement these callback
		// interfaces; if one does not, setup fails with a ClassCastException.
		actionSearch = (IActionSearch) resultFragment;
		keywordChangedListener = (OnSearchKeywordChanged) keywordFragment;

		// The results fragment starts hidden, so the keyword list is what shows until the first
		// search.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.search_goods_content, resultFragment)
				.add(R.id.search_keyword_content, keywordFragment)
				.hide(resultFragment).commit();
	}

	@Override
	public void initListeners() {

		mSearchInputContent
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						switch (actionId) {
							case EditorInfo.IME_ACTION_DONE :
							case EditorInfo.IME_ACTION_GO :
							case EditorInfo.IME_ACTION_NEXT :
							case EditorInfo.IME_ACTION_SEARCH :
							case EditorInfo.IME_ACTION_SEND :
								onActionSearch();
								break;
							default :
								break;
						}

						// Returning true for every action id, unmatched ones included, tells the
						// editor the event was handled.
						return true;
					}
				});

		mSearchInputContent.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

				// This runs on every edit, including the setText in onKeywordSelected, so any
				// change brings the keyword list back over the results.
				getSupportFragmentManager().beginTransaction()
						.hide(resultFragment).show(keywordFragment).commit();

			}

			public void afterTextChanged(Editable s) {

				String input = s.toString();

				// Every change is forwarded, an emptied box included, so the keyword fragment
				// starts a lookup on each keystroke.
				if (keywordChangedListener != null)
					keywordChangedListener.onKeywordChanged(input);

			}

		});
	}

	@Override
	public void initData() {

	}

	@OnClick(R.id.search_goods_toggle)
	void onActionSearch() {

		// 隐藏键盘（控制键盘输入的类：InputMethodManager）
		((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mSearchInputContent.getWindowToken(), 0);

		// The keyboard is hidden before this check, so it hides even when the input is empty.
		if (TextUtils.isEmpty(mSearchInputContent.getText())) {
			ToastUtils.showShort(mContext, "请输入搜索关键词");
		} else {

			String keyword;

			keyword = mSearchInputContent.getText().toString();

			// 内置命令工具优先处理
			if (BuildInCommandsUtil.getInstance(this).handleCommand(keyword)) {
				LogUtils.debug(TAG, "本次搜索已被内置命令工具处理完毕");
				return;
			}

			getSupportFragmentManager().beginTransaction().hide(keywordFragment)
					.show(resultFragment).commit();

			if (actionSearch != null)
				actionSearch.onSearch(keyword);

			LogUtils.debug(TAG, "保存搜索记录");

			// create_time is set to the current time, and loadHistory orders the history by that
			// field.
			SearchKeyword k = new SearchKeyword();
			k.setCreate_time(System.currentTimeMillis());
			k.setKeyword(keyword);

			RecordManager.getInstance().saveOrUpdate(k, SearchKeyword.class,
					"keyword", keyword);
		}

	}

	@OnClick(R.id.main_topbar_back)
	void initBack() {
		// finish is called first, and the left-to-right slide is then set in place of the default
		// closing animation.
		this.finish();
		((Activity) mContext).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onKeywordSelected(String keyword) {

		// A null or empty keyword is ignored.
		if (!TextUtils.isEmpty(keyword)) {
			// setText fires the text watcher, so the keyword list shows and a suggestion lookup
			// starts before onActionSearch swaps back to the results.
			mSearchInputContent.setText(keyword);
			// Moves the cursor to the end of the text, for example after the fifth character for
			// "shoes".
			mSearchInputContent.setSelection(keyword.length());

			onActionSearch();
		}
	}
}
