/*
 * Fills the list under the search box, showing saved history when there is no suggestion data and
 * server suggestions while the user types. The host activity must implement
 * OnSearchKeywordSelectedListener. onAttach stores that listener and initViews hands it to the
 * adapter, so tapping an entry reaches the activity. Each onKeywordChanged call starts a
 * LoadKeywordsTask that fetches suggestions off the main thread. Its callback then either fills
 * the shared adapter with them and hides the history bar, or falls back to loadHistory.
 */
package com.norvalia.youxuan.controllers.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.SearchKeywordAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.OnSearchKeywordChanged;
import com.norvalia.youxuan.db.RecordManager;
import com.norvalia.youxuan.models.SearchKeyword;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 负责处理搜索关键词的提示信息和搜索历史展示
 * 
 */
public class SearchKeywordFragment extends Fragment
		implements
			OnSearchKeywordChanged {

	@Bind(R.id.search_history_top_bar)
	LinearLayout mSearchHistoryTopBar;

	@Bind(R.id.search_keyword_recyclerview)
	RecyclerView mSearchKeywordRecyclerView;

	private SearchKeywordAdapter adapter;
	private Context context;

	private OnSearchKeywordSelectedListener listener;
	private AsyncTask loadTask;

	private final String TAG = SearchKeywordFragment.class.getSimpleName();

	@OnClick(R.id.search_clear_history)
	void clearSearchHistory() {

		// Stored history is deleted as well as the adapter's list, so a later loadHistory does not
		// bring it back.
		RecordManager.getInstance()
				.deleteAll(SearchKeyword.class);

		if (adapter != null) {
			adapter.clearKeywords();
		}

	}

	public static SearchKeywordFragment newInstance() {

		return new SearchKeywordFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_search_keywords, null);

		initViews(view);

		return view;
	}

	private void initViews(View view) {

		ButterKnife.bind(this, view);

		mSearchKeywordRecyclerView.setLayoutManager(new LinearLayoutManager(context));

		adapter = new SearchKeywordAdapter();
		// listener comes from onAttach, which the fragment lifecycle runs before onCreateView, so
		// the adapter receives the host activity here.
		adapter.setKeywordListener(listener);

		mSearchKeywordRecyclerView.setAdapter(adapter);

		mSearchKeywordRecyclerView.addItemDecoration(new DividerItemDecoration(context,
				1));

		// 加载搜索历史
		loadHistory();

	}

	private void loadHistory() {

		// History mode shows the top bar that suggestion mode hides.
		if (mSearchHistoryTopBar.getVisibility() == View.GONE)
			mSearchHistoryTopBar.setVisibility(View.VISIBLE);

		// All SearchKeyword records are read again on each call, so searches saved by the activity
		// appear the next time history loads.
		List queryOrderedWith = RecordManager.getInstance().queryOrdered(
				SearchKeyword.class, "create_time", false);

		adapter.setKeywords(queryOrderedWith);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnSearchKeywordSelectedListener) {
			listener = (OnSearchKeywordSelectedListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnSearchKeywordSelectedListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	public interface OnSearchKeywordSelectedListener {
		void onKeywordSelected(String keyword);
	}

	@Override
	public void onKeywordChanged(String input) {

		// A lookup that is still running is cancelled before the new one starts, so a slow reply
		// for older text is less likely to replace the list for the current text.
		if (loadTask != null
				&& loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new LoadKeywordsTask(context, new ITaskCallBack() {
			@Override
			public void callback(int code, Object obj) {

				// 258 is the code that fetchKeywords sets when the response code is 0 and the data
				// is non-null; any other code shows history instead.
				if (code == 258) {
					BaseResponse response = (BaseResponse) obj;
					try {
						// The data must parse as a JSON array; for example, two strings give two
						// entries, each stamped with the current time. A parse failure only prints
						// the trace and leaves the list as it was.
						JSONArray array = new JSONArray(response.getData());
						if (array != null && array.length() > 0) {

							List<SearchKeyword> keywords = new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
								SearchKeyword k = new SearchKeyword();
								k.setCreate_time(System.currentTimeMillis());
								k.setKeyword(array.optString(i));
								keywords.add(k);
							}

							if (mSearchHistoryTopBar.getVisibility() == View.VISIBLE)
								mSearchHistoryTopBar.setVisibility(View.GONE);

							adapter.setKeywords(keywords);
						} else {
							// response 数据为空 ，显示历史数据
							loadHistory();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					loadHistory();
				}

			}
		}).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{input});
	}

	/**
	 * Fetches suggestions for one keyword off the main thread and sets resultCode to the outcome
	 * that the callback checks.
	 */
	class LoadKeywordsTask extends BaseTask<String, Void, Object> {

		public LoadKeywordsTask(Context context, ITaskCallBack callback) {
			super(context, callback);
		}

		protected BaseResponse fetchKeywords(String... args) {
			BaseResponse response = null;

			// With no argument the request is skipped, 264 is set and null is returned.
			if (args != null && args.length >= 1) {

				try {

					// If searchAjax throws, or returns null so that getCode throws, the catch sets
					// 257 and null is returned.
					response = NetworkInterface
							.getInstance(mContext).searchAjax(args[0]);

					// A zero code with non-null data sets 258; anything else sets 259, and the
					// response is still returned.
					if (response.getCode() == 0
							&& response.getData() != null) {
						this.resultCode = 258;
					} else {
						this.resultCode = 259;
					}
				} catch (Exception e) {
					this.resultCode = 257;
					e.printStackTrace();
				}
			} else {
				LogUtils.error(TAG, "缺少部分请求参数");
				this.resultCode = 264;
			}

			return response;
		}

		@Override
		protected Object doInBackground(String[] params) {
			return fetchKeywords(params);
		}
	}
}
