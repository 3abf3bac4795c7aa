/*
 * Keeps ForgetPasswordActivity's mobileValid flag in step with the mobile number field and has the
 * activity refresh its button after each change, deletions included, so clearing the field turns
 * the flag off again.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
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
     * Any non-empty mobile number enables the button; submitIdentifyCode checks its 11 characters.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty counts null as empty too.
        activity.mobileValid = !TextUtils.isEmpty(s);
        activity.updateButtonState();
    }
}
