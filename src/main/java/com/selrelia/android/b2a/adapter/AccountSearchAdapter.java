/*
 * Binds HashMap rows to the items of an account query list. Each row fills a count, an amount, a
 * date title, date content and a state, and the state picks a text color and an icon. Rows are
 * read by position from the list given at construction. Views are looked up again on every getView
 * call and stored in fields, so those fields only hold the row bound most recently.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * <strong>账户查询适配器</strong>
 */
public class AccountSearchAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;

    private TextView countView;
    private Animation fadeAnimation;

    private ImageView iconView;
    private TextView amountView;
    private TextView dateTitleView;
    private TextView dateContentView;
    private TextView stateView;

    /**
     * <strong>账户查询适配器的构造器</strong>
     * @param context   当前Activity上下文
     * @param items 账户查询数据项
     */
    public AccountSearchAdapter(Context context, List items) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            // A recycled view is reused as is and fully rebound below, so every view it shows is
            // set again.
            convertView = inflater.inflate(R.layout.account_search_item, null);
        }

        countView = (TextView) convertView.findViewById(R.id.accountsearch_listitem_count);
        // A new animation is loaded for each bind, so each row runs its own. Fill-after keeps the
        // animation's final state once it ends.
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.my_anim);
        fadeAnimation.setFillAfter(true);
        countView.setAnimation(fadeAnimation);

        iconView = (ImageView) convertView.findViewById(R.id.accountsearch_img);
        amountView = (TextView) convertView.findViewById(R.id.accountsearch_Amount);
        dateTitleView = (TextView) convertView.findViewById(R.id.accountsearch_InOrOutTitle);
        dateContentView = (TextView) convertView.findViewById(R.id.accountsearch_InOrOutContent);
        stateView = (TextView) convertView.findViewById(R.id.accountsearch_State);

        // Each item must be a HashMap. Joining with an empty string turns a missing value into the
        // text null instead of throwing.
        countView.setText(((HashMap) items.get(position)).get("count") + "");
        amountView.setText(((HashMap) items.get(position)).get("amount") + "");
        dateTitleView.setText(((HashMap) items.get(position)).get("dateTitle") + "");
        dateContentView.setText(((HashMap) items.get(position)).get("dateContent") + "");
        stateView.setText(((HashMap) items.get(position)).get("state") + "");

        //转出,转入
        Object state = ((HashMap)items.get(position)).get("state");
        // Any other state, or none, shows the layout's grey and no icon.
        stateView.setTextColor(Color.rgb(51, 51, 51));
        // These resets are needed because a recycled row may still carry the previous row's color
        // and icon.
        iconView.setBackgroundResource(0);
        if (state != null) {

            // Only these two state values change the color and icon.
            if ("已支出".equals(state)) {
                stateView.setTextColor(Color.rgb(230, 88, 11));
                iconView.setBackgroundResource(R.drawable.cut);
            } else if ("转入账户".equals(state)) {
                stateView.setTextColor(Color.rgb(119, 199, 119));
                iconView.setBackgroundResource(R.drawable.add);
            }
        }

        // The same view object is returned for the list to display.
        return convertView;
    }
}
