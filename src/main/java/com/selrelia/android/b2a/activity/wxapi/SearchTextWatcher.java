/*
 * Shows ProductSearchActivity's clear button only while the search field holds text, by setting
 * the activity's clearButton visibility on each change; the watcher holds no state and leaves the
 * other two callbacks empty.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final ProductSearchActivity activity;

    SearchTextWatcher(ProductSearchActivity activity) {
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
     * The clear button shows only while there is text to clear.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // GONE, so the hidden button takes no room in the layout.
        activity.clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
