package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextWatcher;

class CodeTextWatcher implements TextWatcher {

    final ForgetPasswordActivity activity;

    CodeTextWatcher(ForgetPasswordActivity activity) {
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
     * The code is valid at 6 characters, the length that submitIdentifyCode accepts.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.codeValid = s.length() == 6;
        activity.updateButtonState();
    }
}
