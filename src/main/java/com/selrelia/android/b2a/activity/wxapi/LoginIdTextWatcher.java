/*
 * Watches LoginActivity's login name field and shows or hides its delete button on each change;
 * the text itself is not stored.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class LoginIdTextWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginIdTextWatcher(LoginActivity activity) {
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
     * The delete button shows only while there is a login name to delete.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
        activity.loginIdDeleteButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
