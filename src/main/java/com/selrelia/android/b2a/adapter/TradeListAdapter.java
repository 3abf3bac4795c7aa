/*
 * Binds a list of HashMap rows to trade list item views for a ListView. getView reuses a recycled
 * row when one is given and looks up its text views again on every call. It fills them from each
 * row's keys: count, product name, amount, client name and state, a pay or appointment date, and a
 * colour code for the state. The count view also gets a fresh animation on each bind.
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

public class TradeListAdapter extends BaseAdapter {
	
	/**
	 * Rows are HashMaps read by key; a null list counts as empty in getCount, but getItem and
	 * getView assume the list is set.
	 */
	private List items;
	private LayoutInflater inflater;
	/**
	 * These view fields are reassigned on every getView call and only hold the views of the row
	 * bound last.
	 */
	private TextView countView;
	private TextView nameView;
	private TextView buyAmountView;
	private TextView clientNameView;
	private TextView payDateView;
	private TextView payDateTitleView;
	private TextView stateView;
	private Animation anim;
	private Context context;

	public TradeListAdapter(Context context, List items) {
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
		// Ids are plain positions, e.g. the third row's id is 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and a new one is inflated without a parent only when
		// none is given.
		if (convertView == null) {
			// 获取列表项的布局视图对象
			convertView = inflater.inflate(R.layout.trade_list_item, null);
		}
		// 动画
		countView = (TextView)convertView.findViewById(R.id.t_listitem_count);
		// A new animation is loaded on each bind; fillAfter keeps the count view in the
		// animation's end state once it finishes.
		anim = AnimationUtils.loadAnimation(context, R.anim.my_anim);
		anim.setFillAfter(true); // 设置动画终止状态
		countView.setAnimation(anim);
		
		nameView = (TextView)convertView.findViewById(R.id.t_name);
		
		buyAmountView = (TextView)convertView.findViewById(R.id.t_buyAmount);
		
		clientNameView = (TextView)convertView.findViewById(R.id.t_clientName);
		
		payDateView = (TextView)convertView.findViewById(R.id.t_playMoneyDateContent);
		payDateTitleView = (TextView)convertView.findViewById(R.id.t_playMoneyDateTitle);
		
		stateView = (TextView)convertView.findViewById(R.id.t_tradeState);
		
		// Concatenating with "" shows a missing key as the text "null" instead of failing.
		countView.setText(""+((HashMap)items.get(position)).get("t_count"));
		
		nameView.setText(""+((HashMap)items.get(position)).get("t_product_name"));
		
		// Unlike the other fields, t_amount is read with toString, so every row must carry it.
		buyAmountView.setText(((HashMap)items.get(position)).get("t_amount").toString());
		
		clientNameView.setText(""+((HashMap)items.get(position)).get("t_client_name"));
		
		stateView.setText(""+((HashMap)items.get(position)).get("t_state"));
		// A non-empty real pay date wins over the appointment date. If neither is set, both date
		// views are cleared.
		if(((HashMap)items.get(position)).get("real_pay_date")!=null&&((HashMap)items.get(position)).get("real_pay_date").toString().length()>0){
			payDateTitleView.setText("打款日期");
			payDateView.setText(((HashMap)items.get(position)).get("real_pay_date").toString());
		}else if(((HashMap)items.get(position)).get("t_appointmentDate")!=null){
			payDateTitleView.setText("预约日期");
			payDateView.setText(((HashMap)items.get(position)).get("t_appointmentDate").toString());
		}else{
			// Clearing matters because a recycled row would otherwise keep the previous row's
			// date.
			payDateTitleView.setText("");
			payDateView.setText("");
		}
		
		// 设置状态列颜色
		Object state = ((HashMap)items.get(position)).get("t_state_color");
		// Only "1", "0" and "2" change the colour. Any other value, or none, shows the layout's
		// grey.
		stateView.setTextColor(Color.rgb(51, 51, 51));
		// Setting grey first on every bind keeps a recycled row from showing an earlier row's
		// colour; "1" is orange, "0" green and "2" red.
		if (state != null) {
			if ("1".equals(state)) {
				stateView.setTextColor(Color.rgb(232, 111, 44));
			} else if ("0".equals(state)) {
				stateView.setTextColor(Color.rgb(106, 194, 106));
			} else if ("2".equals(state)) {
				stateView.setTextColor(Color.RED);
			}
		}
		
		return convertView;
		
	}

}
