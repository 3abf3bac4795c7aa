/*
 * Opens the trade detail screen for a tapped row, taking the data list that matches the tapped
 * list view and passing that row's order_id.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Map;

class TradeListItemClickListener implements OnItemClickListener {
	final TradeListActivity activity;
	
	TradeListItemClickListener(TradeListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(activity, TradeDetailActivity.class);
		// Any parent other than the all and unsuccess lists is treated as the success list, and
		// position must index the chosen list; a null order_id becomes the text "null".
		if (parent == activity.allListView)
			intent.putExtra("order_id",""+((Map) activity.allTrades.get(position)).get("order_id"));
		else if (parent == activity.unsuccessListView)
			intent.putExtra("order_id",""+((Map) activity.unsuccessTrades.get(position)).get("order_id"));
		else
			intent.putExtra("order_id",""+((Map) activity.successTrades.get(position)).get("order_id"));
		activity.startActivity(intent);
	}
}
