package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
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
     * A user name of 6 to 17 characters is legal, the lengths that validateInput accepts.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.isUserNameIsLegal = s.length() >= 6 && s.length() <= 17;
        activity.updateNextButton();
    }
}
