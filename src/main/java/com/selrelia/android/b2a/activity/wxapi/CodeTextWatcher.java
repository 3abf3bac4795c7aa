/*
 * Watches ForgetPasswordActivity's verification code field, setting codeValid on each change and
 * asking the activity to update its button.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class CodeTextWatcher implements TextWatcher {

    final ForgetPasswordActivity activity;

    CodeTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * The before and after hooks are unused; only onTextChanged acts.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Any non-empty code enables the button; submitIdentifyCode checks its 6 characters.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each change, including deleting to empty, which turns codeValid off.
        activity.codeValid = !TextUtils.isEmpty(s);
        activity.updateButtonState();
    }
}
