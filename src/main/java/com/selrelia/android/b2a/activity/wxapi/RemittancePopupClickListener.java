/*
 * Handles the three buttons of the remittance photo popup, chosen by the clicked view's id. Each
 * button dismisses photoPopup and hides the cover layer. Photo then opens the camera and album
 * opens the gallery, each followed by reportProductAction with its own code and productNo; cancel
 * only closes the popup. photoPopup is set by RemittanceClickListener when it shows the popup.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.view.View;

import com.selrelia.android.b2a.activity.R;

/**
 * 提交汇款凭证弹窗监听类
 */
class RemittancePopupClickListener implements View.OnClickListener {

    final RemittanceActivity activity;

    RemittancePopupClickListener(RemittanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view id do nothing.
        switch (view.getId()) {
            // 拍照
            case R.id.btn_remit_photo:
                // 隐藏popupwindow
                activity.photoPopup.dismiss();
                activity.coverLayout.setVisibility(View.INVISIBLE);
                // reportProductAction runs in the same click, right after the camera is opened.
                // The camera sends code "00000031" with productNo.
                activity.openCamera();
                activity.reportProductAction("00000031", activity.productNo);
                break;
            // 从相册选择
            case R.id.btn_remit_album:
                // 隐藏popupwindow
                activity.coverLayout.setVisibility(View.INVISIBLE);
                activity.photoPopup.dismiss();
                activity.openGallery();
                activity.reportProductAction("00000032", activity.productNo);
                break;
            // 取消
            case R.id.btn_remit_cancel:
                // 隐藏popupwindow
                activity.photoPopup.dismiss();
                activity.coverLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
