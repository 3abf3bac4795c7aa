/*
 * Shows past search strings, one per row. Each row reuses the SearchHistoryViewHolder stored in
 * its tag, so the text view is looked up only when the row is first inflated.
 */
package com.selrelia.android.b2a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;

import java.util.List;

/**
 * <strong>搜索历史适配器</strong>
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List items;
    /**
     * getView reassigns this on every call, so it holds only the holder of the row bound last.
     */
    private SearchHistoryViewHolder holder;

    /**
     * <strong>搜索历史适配器的构造器</strong>
     * @param context   当前Activity上下文
     * @param items 搜索历史数据项
     */
    public SearchHistoryAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_search_item, null);
            holder = new SearchHistoryViewHolder(this);
            holder.textView = (TextView) convertView.findViewById(R.id.proSearchHistoryTextview);
            convertView.setTag(holder);

        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }
        // Each item must be a CharSequence, such as a String, or the cast throws.
        holder.textView.setText((CharSequence) items.get(position));

        return convertView;
    }
}
