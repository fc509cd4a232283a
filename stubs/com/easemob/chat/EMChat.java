/* Stand-in for Easemob's EMChat: the chat SDK's start-up. The chat service is kept in memory (EMChatManager), so
 * there is nothing to start. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}
}
