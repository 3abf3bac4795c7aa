/*
 * Watches RegisterActivity's confirm password field, setting isEnsurePasswordIsLegal on each
 * change and asking the activity to update its next button.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class EnsurePasswordWatcher implements TextWatcher {

    final RegisterActivity activity;

    EnsurePasswordWatcher(RegisterActivity activity) {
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
     * Any non-empty text is legal; validateInput checks that it matches the password.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the field makes it false again, so updateNextButton can turn the button off.
        activity.isEnsurePasswordIsLegal = !TextUtils.isEmpty(s);
        activity.updateNextButton();
    }
}
