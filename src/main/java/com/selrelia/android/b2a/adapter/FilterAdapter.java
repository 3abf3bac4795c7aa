/*
 * Lists sort conditions as text and marks the one at selectedIndex with a visible check icon and
 * the select color. All other rows hide the icon and use the unselect color. Rows reuse
 * ItemViewHolder objects stored in each view's tag.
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
import com.selrelia.android.b2a.view.ItemViewHolder;

import java.util.List;

/**
 * <strong>排序适配器</strong>
 */
public class FilterAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;
    /**
     * -1 means no row is selected. setSelectedIndex does not call notifyDataSetChanged, so a new
     * selection shows only when the list is next redrawn.
     */
    private int selectedIndex = -1;
    /**
     * getView reassigns this on every call, so it holds only the holder of the row bound last.
     */
    private ItemViewHolder holder;

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    /**
     * <strong>排序适配器的构造器</strong>
     * @param context   当前Activity上下文
     * @param items 排序项列表
     */
    public FilterAdapter(Context context, List items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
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

    /**
     *
     * <strong>获取某一位置的数据项</strong>
     * @param position  数据项位置
     * @param convertView   数据项View
     * @param parent    数据项父容器
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_filter_listview_item, null);
            holder = new ItemViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.productFilterItem_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.productFilterItem_condition);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Each item must be a CharSequence, such as a String, or the cast throws.
        holder.titleView.setText((CharSequence) items.get(position));

        //选中后对应项打上对钩标识
        if (selectedIndex == position) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.filter_select_color));
        } else {
            // GONE also removes the space the icon takes up, so unselected titles are laid out
            // without it.
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.filter_unselect_color));
        }
        return convertView;
    }

}
