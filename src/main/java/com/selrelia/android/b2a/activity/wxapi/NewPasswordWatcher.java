/*
 * Keeps ResetPasswordActivity's passwordValid flag in step with the new password field and has the
 * activity refresh its OK button after each change; deleting the last character clears the flag
 * again.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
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
     * Any non-empty new password enables the button; submitNewPassword checks its 6 to 16 characters.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A single character already sets the flag; no length is tested here.
        activity.passwordValid = !TextUtils.isEmpty(s);
        activity.updateOkButtonState();
    }
}
