/*
 * Callback for a parsed reply and its request flag; BaseActivity implements it.
 */
package com.selrelia.android.app.http_new;

import java.util.HashMap;

/**
 * Receives a parsed reply: onSuccess stores it, onResult hands it on with its request flag.
 */
public interface ResponseCallback {

	void onSuccess(HashMap<String, Object> result);

	void onResult(HashMap<String, Object> result, int flag);
}
