/*
 * Marks RegisterActivity's user name as legal once the field holds any text and as illegal when it
 * is emptied, then has the activity refresh its next button, in the same order that ManagerWatcher
 * and PasswordWatcher use.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class UsernameWatcher implements TextWatcher {

    final RegisterActivity activity;

    UsernameWatcher(RegisterActivity activity) {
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
     * Any non-empty user name is legal here; validateInput checks its length and that it is not all digits.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.isUserNameIsLegal = !TextUtils.isEmpty(s);
        activity.updateNextButton();
    }
}
