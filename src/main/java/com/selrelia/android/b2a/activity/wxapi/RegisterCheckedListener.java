/*
 * Re-evaluates the register page's next button whenever a button using this listener changes its
 * checked state; which button changed and its new value are ignored.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.widget.CompoundButton;

class RegisterCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final RegisterActivity activity;

    RegisterCheckedListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updateNextButton();
    }
}
