/*
 * Caches the text view of one search history row, along with the adapter that created it.
 */
package com.selrelia.android.b2a.adapter;

import android.widget.TextView;

/**
 * <strong>搜索历史适配器的holder类</strong>
 */
public class SearchHistoryViewHolder {
    public TextView textView;

    final SearchHistoryAdapter adapter;

    /**
     * <strong>搜索历史适配器的Holder类构造器</strong>
     * @param adapter   搜索历史适配器
     */
    public SearchHistoryViewHolder(SearchHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
