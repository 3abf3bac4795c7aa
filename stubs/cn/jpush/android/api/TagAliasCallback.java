/*
 * Stand-in for the push service client's tag and alias callback (the push service can't be had).
 */
package cn.jpush.android.b;

import java.util.Set;

public interface h {

	void a(int result, String alias, Set tags);
}
