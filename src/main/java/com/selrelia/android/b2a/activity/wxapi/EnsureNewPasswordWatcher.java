/*
 * Watches ResetPasswordActivity's confirm field. Each change sets confirmValid to whether the
 * field has text, then asks the activity to update its OK button.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class EnsureNewPasswordWatcher implements TextWatcher {

    final ResetPasswordActivity activity;

    EnsureNewPasswordWatcher(ResetPasswordActivity activity) {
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
     * Any non-empty text is valid; submitNewPassword checks that it matches the new password.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the field clears confirmValid, so the button can turn off again.
        activity.confirmValid = !TextUtils.isEmpty(s);
        activity.updateOkButtonState();
    }
}
