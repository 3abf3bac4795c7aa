package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextWatcher;

class NewPasswordWatcher implements TextWatcher {

    final ResetPasswordActivity activity;

    NewPasswordWatcher(ResetPasswordActivity activity) {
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
     * A new password of 6 to 16 characters is valid, the lengths that submitNewPassword accepts.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.passwordValid = s.length() >= 6 && s.length() <= 16;
        activity.updateOkButtonState();
    }
}
