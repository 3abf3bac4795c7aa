/*
 * Feeds MobileValidateActivity's submit button from the code field. Each change sets codeError and
 * then calls updateSubmitButton, which ValidatePhoneWatcher also calls after setting phoneError.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ValidateCodeWatcher implements TextWatcher {

    final MobileValidateActivity activity;

    ValidateCodeWatcher(MobileValidateActivity activity) {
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
     * Only emptiness is checked, as ValidatePhoneWatcher does for the phone; submitCode checks the length.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag holds an error, so it is true while the field is empty, the reverse sense of
        // the other watchers' flags.
        activity.codeError = TextUtils.isEmpty(s);
        activity.updateSubmitButton();
    }
}
