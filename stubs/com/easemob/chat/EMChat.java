/* Stand-in for Easemob's EMChat: the chat SDK's start-up switches (kept in memory) and whether a chat user is
 * logged in (EMChatManager's state). */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private Context appContext;
	private boolean debugMode;
	private boolean autoLogin = true;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		appContext = context == null ? null : context.getApplicationContext();
	}

	public synchronized boolean isInited() {
		return appContext != null;
	}

	public synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public synchronized void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public synchronized boolean isAutoLogin() {
		return autoLogin;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isLoggedIn();
	}
}
