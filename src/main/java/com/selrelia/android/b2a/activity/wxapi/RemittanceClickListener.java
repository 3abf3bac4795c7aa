/*
 * Handles the submit-voucher button on the remittance page. Once hasPhoto is set, it opens
 * CheckLargePicActivity to show the picture. Otherwise it shows the cover layer and a
 * RemitPopupWindow whose buttons go to a RemittancePopupClickListener.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.view.RemitPopupWindow;

/**
 * 提交汇款凭证按钮点击事件监听类
 */
class RemittanceClickListener implements View.OnClickListener {

    final RemittanceActivity activity;

    RemittanceClickListener(RemittanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.hasPhoto) {

            Intent intent = new Intent(activity, CheckLargePicActivity.class);
            activity.startActivity(intent);

        } else {
            activity.coverLayout.setVisibility(View.VISIBLE);
            View v = LayoutInflater.from(activity).inflate(R.layout.view_popmenu, null);
            // Kept in photoPopup so the popup listener can dismiss it.
            activity.photoPopup = new RemitPopupWindow(v, new RemittancePopupClickListener(activity), activity);
            // The popup is anchored to the ly_remit_page view, placed at the bottom and centred
            // horizontally, with zero offsets.
            activity.photoPopup.showAtLocation((View) activity.findViewById(R.id.ly_remit_page), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
