/*
 * Lists search keywords in a RecyclerView and reports the text of a tapped keyword to a
 * SearchKeywordFragment.OnSearchKeywordSelectedListener. The keyword list is created on the first
 * setKeywords call and refilled on later calls; until then the list counts as empty. When a row is
 * clicked, its holder reads the same list at its layout position, so the listener receives the
 * keyword that row shows.
 */
package com.norvalia.youxuan.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.search.SearchKeywordFragment;
import com.norvalia.youxuan.models.SearchKeyword;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键字列表展示Adapter
 */
public class SearchKeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until the first setKeywords call; entries are copied in with addAll, so this list
     * belongs to the adapter.
     */
    private List<SearchKeyword> keywords;
    private SearchKeywordFragment.OnSearchKeywordSelectedListener keywordListener;

    public void setKeywordListener(SearchKeywordFragment.OnSearchKeywordSelectedListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    /**
     * Replaces all entries and refreshes the list; a null argument throws NullPointerException.
     */
    public void setKeywords(List<SearchKeyword> keywords) {
        if (this.keywords == null) {
            this.keywords = new ArrayList<>();
        } else {
            this.keywords.clear();
        }
        this.keywords.addAll(keywords);
        notifyDataSetChanged();
    }

    /**
     * Does nothing and sends no refresh while no list exists.
     */
    public void clearKeywords() {
        if (keywords != null) {
            keywords.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, so the adapter needs no Context field of
        // its own.
        return new SearchKeywordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_keyword, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchKeywordViewHolder) {
            SearchKeywordViewHolder keywordViewHolder = (SearchKeywordViewHolder) holder;
            keywordViewHolder.keyword.setText(keywords.get(position).getKeyword());
        }
    }

    @Override
    public int getItemCount() {
        return keywords != null ? keywords.size() : 0;
    }

    class SearchKeywordViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.search_keyword_keyword)
        TextView keyword;

        @OnClick(R.id.search_keyword_item)
        void onItemClick() {
            // Without a listener, a tap does nothing; with one, it passes the keyword at the row's
            // current layout position.
            if (keywordListener != null)
                keywordListener.onKeywordSelected(keywords.get(getLayoutPosition()).getKeyword());
        }

        public SearchKeywordViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
