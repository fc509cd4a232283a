/* Stand-in for JPush's TagAliasCallback: told the outcome of setting tags / alias (0 = done). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
