/*
 * Drives MobileValidateActivity's get-code button from the phone field. Text makes the button
 * clickable with the normal background, and an empty field makes it unclickable with the disabled
 * background. phoneError records which case holds before the submit button is refreshed.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selrelia.android.b2a.activity.R;

class ValidatePhoneWatcher implements TextWatcher {

    final MobileValidateActivity activity;
    
    ValidatePhoneWatcher(MobileValidateActivity activity) {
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
     * Only emptiness is checked: any non-empty text clears phoneError and enables the code button.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
        	activity.phoneError = false;
        	// Clickability and background change together in each branch, so the button never
        	// looks enabled while it ignores taps.
        	activity.getCodeButton.setClickable(true);
        	activity.getCodeButton.setBackgroundResource(R.drawable.login_button_selector);
        } else {
        	activity.phoneError = true;
        	activity.getCodeButton.setClickable(false);
        	activity.getCodeButton.setBackgroundResource(R.drawable.btn_disable);
        }
        // Runs after phoneError is set, so the submit button sees the new value.
        activity.updateSubmitButton();
    }
}
