/*
 * Opens ServeFeeDetailActivity for a tapped fee row. The listener picks the backing list by
 * comparing the clicked AdapterView with allListView or unsettleListView, with settleList for any
 * other view. It then passes that row's settlement_id as the single intent extra.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ServeRateSearchItemClickListener implements AdapterView.OnItemClickListener {
    final ServeRateSearchActivity activity;

    ServeRateSearchItemClickListener(
            ServeRateSearchActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // position is used directly as the index into the backing list, so the view's rows and
        // list entries must stay aligned.
        if (parent == activity.allListView) {
          intent.putExtra("settlement_id",((HashMap) activity.allList
                    .get(position)).get("settlement_id").toString());
        } else if (parent == activity.unsettleListView) {
          intent.putExtra("settlement_id",((HashMap) activity.unsettleList
                    .get(position)).get("settlement_id").toString());
        } else {
          intent.putExtra("settlement_id",((HashMap) activity.settleList
                    .get(position)).get("settlement_id").toString());
        }
      // An explicit class target starts the detail screen within this app.
      intent.setClass( activity,
                ServeFeeDetailActivity.class);
      activity.startActivity(intent);
    }
}
