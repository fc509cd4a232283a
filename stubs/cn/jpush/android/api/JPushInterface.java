/* Stand-in for JPush's JPushInterface: there is no push service, so the calls keep their state in memory
 * (static, for the whole process): whether init was called, debug mode, whether push is stopped, the alias and
 * the tags. setTags / setAlias / setAliasAndTags tell their callback (when not null) 0 = done, on the main
 * looper. No push message ever arrives. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static boolean initialised;
	private static boolean debugMode;
	private static boolean pushStopped;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	private JPushInterface() {
	}

	public static synchronized void init(Context context) {
		initialised = true;
	}

	public static synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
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

	/** Replaces the tags (null keeps them). */
	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		setAliasAndTags(context, null, newTags, callback);
	}

	/** Replaces the alias (null keeps it, "" clears it). */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		setAliasAndTags(context, newAlias, null, callback);
	}

	/** Replaces the alias (null keeps it, "" clears it) and the tags (null keeps them, empty clears them). */
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
			final TagAliasCallback callback) {
		final String resultAlias;
		final Set<String> resultTags;
		synchronized (JPushInterface.class) {
			if (newAlias != null) {
				alias = newAlias.length() == 0 ? null : newAlias;
			}
			if (newTags != null) {
				tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
			}
			resultAlias = alias;
			resultTags = tags;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, resultAlias, resultTags);
				}
			});
		}
	}

	// ---- stand-in read-back of the state above ----

	public static synchronized boolean isInitialised() {
		return initialised;
	}

	public static synchronized boolean isDebugMode() {
		return debugMode;
	}

	/** The alias set, or null. */
	public static synchronized String getAlias() {
		return alias;
	}

	/** The tags set (never null). */
	public static synchronized Set<String> getTags() {
		return tags;
	}
}
