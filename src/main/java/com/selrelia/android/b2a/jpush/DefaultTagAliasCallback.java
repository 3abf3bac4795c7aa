/*
 * Logs the result code JPush reports for an alias or tag update and does nothing else, since the
 * switch has only a default branch that returns.
 */
package com.selrelia.android.b2a.jpush;

import cn.jpush.android.api.TagAliasCallback;

import com.selrelia.android.b2a.session.AppContext;

import java.util.Set;

class DefaultTagAliasCallback implements TagAliasCallback {

	@Override
	public void gotResult(int result, String alias, Set<String> tags) {
		String logs = ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.code:"+result;
		AppContext.getInstance().logDebug("TagAliasCallback"+logs);
        switch (result) {
        default:
            return;
        }
	}
}
