package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ProductListItemClickListener implements AdapterView.OnItemClickListener {
	final ProductListActivity activity;

	ProductListItemClickListener(ProductListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored while a list request is pending.
		if (activity.pendingType != 0)
			return;
		Intent intent = new Intent();
		if (parent == activity.type1ListView) {
			// Positions count a header row, so tapping the first product gives position 1 and index 0.
			intent.putExtra("proId",
					((HashMap<?, ?>) activity.type1Items.get(position - 1)).get(
							"proId").toString());
			// Request "00000024" is sent with the product id and current location label. The
			// detail screen then opens regardless, without a proId extra if the parent matches
			// neither list.
			activity.reportProductEvent(
					"00000024",
					((HashMap<?, ?>) activity.type1Items.get(position - 1)).get(
							"proId").toString(),
					activity.locationText.getText().toString());
		} else if (parent == activity.type2ListView) {
			intent.putExtra("proId",
					((HashMap<?, ?>) activity.type2Items.get(position - 1)).get(
							"proId").toString());
			activity.reportProductEvent(
					"00000024",
					((HashMap<?, ?>) activity.type2Items.get(position - 1)).get(
							"proId").toString(),
					activity.locationText.getText().toString());
		}
		intent.setClass(activity, ProductDetailActivity.class);
		activity.startActivity(intent);
	}
}
