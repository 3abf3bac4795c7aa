package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextWatcher;

class MobileTextWatcher implements TextWatcher {

    final ForgetPasswordActivity activity;

    MobileTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * The mobile number is valid at 11 characters, the length that submitIdentifyCode accepts.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.mobileValid = s.length() == 11;
        activity.updateButtonState();
    }
}
