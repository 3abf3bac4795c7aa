/*
 * Shows an array of area names as a list and marks one position as selected. The selected row
 * shows its icon and the highlight color, and every other row hides the icon and uses black.
 * Update swaps the array and the selection together and triggers a redraw. Rows are reused through
 * an AreaViewHolder stored in each view's tag.
 */
package com.selrelia.android.b2a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;

/**
 * <strong>地区选择适配器</strong>
 */
public class AreaAdapter extends BaseAdapter {
    private Context context;
    private String[] items;
    //默认选中位置
    private int selected;

    /**
     * <strong>地区选择适配器的构造器</strong>
     * @param context   当前Activity上下文
     * @param items 地区分类列表
     * @param selected  默认选中位置
     */
    public AreaAdapter(Context context, String[] items, int selected) {
        this.items = items;
        this.context = context;
        this.selected = selected;

    }

    /**
     * <strong>修改地区分类列表，默认选中位置并刷新</strong>
     * @param items     地区分类列表
     * @param selected  默认选中位置
     */
    public void update(String[] items, int selected) {
        this.items = items;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires a non-null array.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AreaViewHolder holder;

        if (null == convertView) {
            // Views are looked up only when a row is first inflated. The holder is kept in the
            // view's tag for later binds.
            holder = new AreaViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_product_arealist, null);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.tv_area_province);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_area_select);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so no lookups are needed.
            holder = (AreaViewHolder) convertView.getTag();
        }

        // Both branches set the icon and the color, because a recycled row may have been the
        // selected one before. A selected value outside the range, such as -1, marks no row.
        if (position != selected) {
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.textView.setTextColor(context.getResources().getColor(android.R.color.black));
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(context.getResources().getColor(R.color.tv_selected));

        }

        holder.textView.setText(items[position]);

        return convertView;
    }
}
