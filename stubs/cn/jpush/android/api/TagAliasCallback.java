/*
 * Stand-in for the push service client's tag and alias callback (the push service can't be had).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int result, String alias, Set<String> tags);
}
