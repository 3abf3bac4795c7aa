/*
 * Checks the length of RegisterActivity's password on every change, stores the result in
 * isPasswordIsLengthLegal and then has the activity refresh its next button.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordWatcher implements TextWatcher {

    final RegisterActivity activity;

    PasswordWatcher(RegisterActivity activity) {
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
     * A password of 6 to 16 characters is legal, the lengths that validateInput accepts.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length counts UTF-16 units: "abcde" (5) gives false, 6 through 16 give true, 17 gives
        // false.
        activity.isPasswordIsLengthLegal = s.length() >= 6 && s.length() <= 16;
        activity.updateNextButton();
    }
}
