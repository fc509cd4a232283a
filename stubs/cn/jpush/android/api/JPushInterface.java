/* Stand-in for JPush's JPushInterface: there is no push service, so the calls keep their state in memory
 * (static, for the whole process): whether push is stopped and the tags. No push message ever arrives. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static boolean pushStopped;
	private static Set<String> tags = Collections.emptySet();

	private JPushInterface() {
	}

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static synchronized void stopPush(Context context) {
		pushStopped = true;
	}

	public static synchronized void resumePush(Context context) {
		pushStopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return pushStopped;
	}

	/** Replaces the tags; the callers pass no callback, so none is told. */
	public static synchronized void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
	}

	/** The tags set (never null); read by tests. */
	public static synchronized Set<String> getTags() {
		return tags;
	}
}
