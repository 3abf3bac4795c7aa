/*
 * Binds HashMap rows of service fee settlement results to list items. Each row shows an animated
 * count, a product name, an amount split into integer and fraction parts, a client name, a date
 * whose title depends on which date is present, and a colored state. Views are looked up on every
 * bind instead of being cached in a holder. They are stored in fields that hold only the row bound
 * last.
 */
package com.selrelia.android.b2a.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * <strong>服务费结算搜索适配器</strong>
 */
public class ServeRateSearchAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;

    private TextView countView;
    private Animation fadeAnimation;

    private TextView nameView;
    private TextView buyAmountView;
    private TextView buyAmountFloatView;
    private TextView clientNameView;
    private TextView settleDateTitleView;
    private TextView settleDateContentView;
    private TextView stateView;

    /**
     * <strong>服务费结算搜索适配构造器</strong>
     * @param context   当前Activity上下文
     * @param items 服务费结算搜索项列表
     */
    public ServeRateSearchAdapter(Context context, List items) {
        this.context = context;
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
        // Every row reports the same id, 0.
        return 0;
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

        // A recycled view is reused as is and every field below is set again, so no earlier row's
        // values remain.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.serve_rate_search_item, null);
        }

        countView = (TextView) convertView.findViewById(R.id.s_listitem_count);
        // A new animation is loaded for each bind, so each row runs its own. Fill-after keeps the
        // animation's final state once it ends.
        fadeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.my_anim);
        fadeAnimation.setFillAfter(true);
        countView.setAnimation(fadeAnimation);

        nameView = (TextView) convertView.findViewById(R.id.s_name);
        buyAmountView = (TextView) convertView.findViewById(R.id.s_buyAmountInt);
        buyAmountFloatView = (TextView) convertView.findViewById(R.id.s_buyAmountFloat);
        clientNameView = (TextView) convertView.findViewById(R.id.s_clientName);
        settleDateContentView = (TextView) convertView.findViewById(R.id.s_settleDateContent);
        settleDateTitleView = (TextView) convertView.findViewById(R.id.s_settleDateTitle);
        stateView = (TextView) convertView.findViewById(R.id.s_setterState);

        // Each item must be a HashMap. Joining with an empty string turns a missing key into the
        // text null.
        countView.setText(((HashMap) items.get(position)).get("s_count") + "");
        nameView.setText(((HashMap) items.get(position)).get("s_product_name") + "");
        buyAmountView.setText(((HashMap) items.get(position)).get("s_amountInt") + "");
        // The fraction view gets a leading dot and a currency suffix. For example, s_amountInt 120
        // and s_amountFloat 50 show as 120 and .50元.
        buyAmountFloatView.setText("." + ((HashMap) items.get(position)).get("s_amountFloat") + "元");
        clientNameView.setText(((HashMap) items.get(position)).get("s_client_name") + "");

        // The settle date wins when present and non-empty. Otherwise the income date is used, with
        // its own title. If neither is present, both views are cleared.
        if (((HashMap) items.get(position)).get("s_settleDate") != null && ((HashMap) items.get(position)).get("s_settleDate").toString().length() > 0) {
            settleDateContentView.setText(((HashMap) items.get(position)).get("s_settleDate") + "");
            settleDateTitleView.setText("结算日期");
        } else if (((HashMap) items.get(position)).get("s_incomeDate") != null) {
            settleDateContentView.setText(((HashMap) items.get(position)).get("s_incomeDate") + "");
            settleDateTitleView.setText("打款日期");
        } else {
            // Clearing both views is needed because a recycled view would otherwise keep the
            // previous row's date.
            settleDateContentView.setText("");
            settleDateTitleView.setText("");
        }

        // The state text is set before its color is chosen from the same key.
        stateView.setText(((HashMap) items.get(position)).get("s_state") + "");

        //设置绿色和橙色
        Object state = ((HashMap)items.get(position)).get("s_state");
        // A null state shows the layout's grey. The exact settled string turns green, and any
        // other value turns orange.
        stateView.setTextColor(Color.rgb(51, 51, 51));
        // The grey is set first, so a recycled row never keeps the previous row's state color.
        if (state != null) {
            if ("服务费已结算".equals(state)) {
                stateView.setTextColor(Color.rgb(105, 195, 105));
            } else {
                stateView.setTextColor(Color.rgb(231, 98, 24));
            }
        }
        return convertView;
    }
}
