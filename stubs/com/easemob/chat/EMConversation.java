/* Stand-in for Easemob's EMConversation: the messages exchanged with one other user, oldest first (memory only). */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	public synchronized void addMessage(EMMessage message) {
		if (message != null && !messages.contains(message)) {
			messages.add(message);
		}
	}

	/** The messages (a live, read-only view). */
	public List<EMMessage> getAllMessages() {
		return Collections.unmodifiableList(messages);
	}
}
