/*
 * Tracks whether RegisterActivity's service manager field is filled. Each change stores the answer
 * in isManagerIsLegal and then calls updateNextButton, the same method PasswordWatcher and
 * UsernameWatcher call after setting their own flags.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ManagerWatcher implements TextWatcher {

    final RegisterActivity activity;

    ManagerWatcher(RegisterActivity activity) {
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
     * Any non-empty service manager name is legal.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Set before updateNextButton runs, so the button sees the new value.
        activity.isManagerIsLegal = !TextUtils.isEmpty(s);
        activity.updateNextButton();
    }
}
