/*
 * Main-thread handler for the product filter screen. Code 1 builds the income-distribution and
 * investment option lists from activity.resultMap, each led by "全部", and caches them in
 * preferences. Code 0 shows the error text and reloads those lists from the cache. Code 2, sent by
 * ProductFilterTimerTask, makes the right navigation text clickable again. Both list codes end
 * with the first option selected.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONArray;

import com.selrelia.android.b2a.session.AppContext;

class ProductFilterHandler extends Handler {
	final ProductFilterActivity activity;

	ProductFilterHandler(ProductFilterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.dismissProgress();
			activity.requestPending = false;
			activity.showToast(activity.context, "" + msg.obj, 2000);
			// This falls back to the lists saved by an earlier code 1 reply, and each section is
			// shown only if its list ends up non-empty.
			activity.loadListFromPrefs(activity.shouyifenpeiOptions,
					"income_dist_type");
			activity.loadListFromPrefs(activity.zijintouxiangOptions,
					"investment");
			if ((activity.shouyifenpeiOptions != null)
					&& (activity.shouyifenpeiOptions.size() > 0)) {
				activity.shouyifenpeiLayout.setVisibility(View.VISIBLE);
				activity.shouyifenpeiAdapter.setSelectedIndex(0);
				activity.shouyifenpeiAdapter.notifyDataSetChanged();
			}
			if ((activity.zijintouxiangOptions != null)
					&& (activity.zijintouxiangOptions.size() > 0)) {
				activity.zijintouxiangLayout.setVisibility(View.VISIBLE);
				activity.zijintouxiangAdapter.setSelectedIndex(0);
				activity.zijintouxiangAdapter.notifyDataSetChanged();
			}
			break;
		case 1:

			activity.dismissProgress();
			activity.requestPending = false;

			try {
				JSONArray shouyifenpeiList = new JSONArray(
						(String) activity.resultMap.get("income_dist_type"));
				int shouyiLen = shouyifenpeiList.length();
				// An empty array leaves the section hidden and adds no "全部" entry. Otherwise "全部"
				// is put first, e.g. ["A","B"] gives ["全部","A","B"], so index 0 selects all.
				if (shouyiLen > 0) {
					activity.shouyifenpeiOptions.add("全部");
					activity.shouyifenpeiLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < shouyiLen; ++i) {
						activity.shouyifenpeiOptions.add(shouyifenpeiList
								.getString(i));
					}
				}
				JSONArray zijintouxiangList = new JSONArray(
						(String) activity.resultMap.get("investment"));
				int zijinLen = zijintouxiangList.length();
				if (zijinLen > 0) {
					activity.zijintouxiangOptions.add("全部");
					activity.zijintouxiangLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < zijinLen; ++i) {
						activity.zijintouxiangOptions.add(zijintouxiangList
								.getString(i));
					}
				}
				// Saved only when both lists were read whole, so a bad reply keeps the cached ones.
				activity.saveListToPrefs(activity.shouyifenpeiOptions,
						"income_dist_type");
				activity.saveListToPrefs(activity.zijintouxiangOptions, "investment");
			} catch (Exception exception) {
				AppContext.getInstance().logDebug(
						"ExceptionExceptionException>>>>>>>>>>>>>>>:"
								+ exception);
			}
			// The selection resets to index 0 even when parsing failed, so the adapters redraw
			// whatever the lists now hold.
			activity.shouyifenpeiAdapter.setSelectedIndex(0);
			activity.shouyifenpeiAdapter.notifyDataSetChanged();
			activity.zijintouxiangAdapter.setSelectedIndex(0);
			activity.zijintouxiangAdapter.notifyDataSetChanged();
			break;
		case 2:
			activity.navRightText.setClickable(true);
			break;
		}
	}
}
