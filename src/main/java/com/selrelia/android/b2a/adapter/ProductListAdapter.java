/*
 * Binds HashMap product rows to list items. Each row shows a name, an optional service rate, a
 * term, a minimum amount in units of ten thousand, a best income rate, a comment, tag icons and a
 * round sales progress bar. A static flag on ProductListActivity, read on every bind, decides
 * whether the service rate is shown. Rows reuse DetailViewHolder objects kept in each view's tag.
 * Each branch sets every visibility and text, so recycled rows do not keep the previous row's
 * state.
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
import com.selrelia.android.b2a.activity.wxapi.ProductListActivity;
import com.selrelia.android.b2a.view.DetailViewHolder;
import com.selrelia.android.b2a.view.RoundProgressBar;

import java.util.HashMap;
import java.util.List;

/**
 * <strong>产品列表适配器类</strong>
 */
public class ProductListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List items;
    /**
     * getView reassigns this on every call, so it holds only the holder of the row bound last.
     */
    private DetailViewHolder holder;

    /**
     * <strong>产品列表适配器构造器</strong>
     * @param context   当前Activity上下文
     * @param items 产品列表数据项
     */
    public ProductListAdapter(Context context, List items) {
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
     * <strong>获取指定数据项位置的数据</strong>
     * @param position  数据项位置
     * @param convertView 数据项View
     * @param parent    数据项父容器
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_list_item02, null);
            // Views are looked up once per inflated row and cached in the holder kept in the tag.
            holder = new DetailViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.p_name);
            holder.serveRateView = (TextView) convertView.findViewById(R.id.p_serveRate);
            holder.serveRateUnitView = (TextView) convertView.findViewById(R.id.p_serveRateUnit);
            holder.monthView = (TextView) convertView.findViewById(R.id.p_monthContent);
            holder.startMoneyView = (TextView) convertView.findViewById(R.id.p_startMoney);
            holder.incomeRateView = (TextView) convertView.findViewById(R.id.p_incomeRate);
            holder.hotTagView = (ImageView) convertView.findViewById(R.id.p_tag1);
            holder.exclusiveTagView = (ImageView) convertView.findViewById(R.id.p_tag2);
            holder.progressView = (RoundProgressBar) convertView.findViewById(R.id.proListRoundProgressBar);
            holder.commentView = (TextView) convertView.findViewById(R.id.proListItem_comment);
            convertView.setTag(holder);

        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }

        holder.nameView.setText(((HashMap) items.get(position)).get("pName") + "");

        // The flag is read on each bind, so a change affects only the rows bound after it. Both
        // the rate and its unit are shown or hidden together.
        if (ProductListActivity.serveStateEnabled) {
            holder.serveRateView.setVisibility(View.VISIBLE);
            holder.serveRateUnitView.setVisibility(View.VISIBLE);
            holder.serveRateView.setText(((HashMap) items.get(position)).get("pServeRate") + "");
        } else {
            holder.serveRateUnitView.setVisibility(View.GONE);
            holder.serveRateView.setVisibility(View.GONE);
        }
        holder.monthView.setText(((HashMap) items.get(position)).get("p_month") + "");
        // pStartPoint must be present and parse as a long, or this throws. Integer division drops
        // the remainder, so 50000 shows as 5 and 15000 as 1.
        Long startMoney = Long.valueOf(((HashMap) items.get(position)).get("pStartPoint").toString());
        holder.startMoneyView.setText((startMoney / 10000L) + "");
        holder.incomeRateView.setText(((HashMap) items.get(position)).get("pBestIncomeRate") + "");
        holder.commentView.setText(((HashMap) items.get(position)).get("dianping") + "");
        // sales_progress_num must be present and be an integer string, or this throws.
        int progress = Integer.valueOf(((HashMap) items.get(position)).get("sales_progress_num").toString());

        //标签
        if (((HashMap) items.get(position)).get("tag")!=null) {
            // Tags are matched by substring, so tag text that holds both markers shows both icons.
            // Each branch sets both visibilities for recycled rows.
            if (((HashMap) items.get(position)).get("tag").toString().contains("热推")
                    && ((HashMap) items.get(position)).get("tag").toString().contains("独家")) {
                holder.hotTagView.setVisibility(View.VISIBLE);
                holder.exclusiveTagView.setVisibility(View.VISIBLE);
            } else if (((HashMap) items.get(position)).get("tag").toString().contains("热推")) {
                holder.hotTagView.setVisibility(View.VISIBLE);
                holder.exclusiveTagView.setVisibility(View.GONE);
            } else if (((HashMap) items.get(position)).get("tag").toString().contains("独家")) {
                holder.hotTagView.setVisibility(View.GONE);
                holder.exclusiveTagView.setVisibility(View.VISIBLE);
            }else{
                holder.hotTagView.setVisibility(View.GONE);
                holder.exclusiveTagView.setVisibility(View.GONE);
            }
        }else{
            holder.hotTagView.setVisibility(View.GONE);
            holder.exclusiveTagView.setVisibility(View.GONE);
        }

        // At zero progress, a tag containing the preheat marker shows a one-character label
        // instead of 0%. A null tag falls through to 0%.
        if (progress == 0) {
            if (((HashMap) items.get(position)).get("tag") != null && ((HashMap) items.get(position)).get("tag").toString().contains("预热")) {
                holder.progressView.setProgress(0);
                holder.progressView.setText("预");
            } else {
                holder.progressView.setProgress(0);
                holder.progressView.setText("0%");
            }
        } else {
            // Any non-zero value is shown directly. For example, 35 sets the bar to 35 and the
            // label to 35%.
            holder.progressView.setProgress(progress);
            holder.progressView.setText(progress + "%");
        }

        return convertView;
    }
}
