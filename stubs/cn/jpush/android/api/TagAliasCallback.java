/* Stand-in for JPush's TagAliasCallback: the type of the callback JPushInterface.setTags takes (the app passes
 * none, so nothing is ever told). */
package cn.jpush.android.api;

public interface TagAliasCallback {
}
