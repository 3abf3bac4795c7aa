/*
 * Applies a dropdown choice on the register page. The tapped row's text becomes the spinner text
 * in grey, and the popup closes. The next button is then re-evaluated twice: once right away
 * through RegisterActivity.instance, and again when the handler processes the posted what 0, which
 * also clears requestPending.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrelia.android.b2a.activity.R;

/**
 * 列表项点击事件监听类
 */
class RegisterSpinnerItemClickListener implements AdapterView.OnItemClickListener {

    final RegisterActivity activity;

    RegisterSpinnerItemClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textView = (TextView) view.findViewById(R.id.spinner_dropdown_item_textview);
        activity.spinner.setText(textView.getText().toString());
        activity.spinner.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        // 关闭下拉列表
        activity.spinner.dismissPopup();
        RegisterActivity.instance.updateNextButton();

        Message m = new Message();
        m.what = 0;
        activity.registerHandler.sendMessage(m);
    }
}
