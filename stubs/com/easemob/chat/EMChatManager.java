/* Stand-in for Easemob's EMChatManager: chat accounts and the login state, kept in memory for the whole process
 * (there is no chat server). createAccountOnServer adds an account (error -1015 when the name is taken);
 * login checks name and password against the accounts (error -1005 otherwise) and makes that user the current
 * one; logout ends it. Conversations are kept per logged-in user and other user; the app adds what it sends to
 * its conversation, and sendMessage succeeds when a user is logged in (nobody answers: there is no other side).
 * Callbacks are called at once on the calling thread. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException(-1015, "user already exists");
		}
		accounts.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		boolean valid;
		synchronized (this) {
			valid = accounts.containsKey(username) && accounts.get(username).equals(password);
			if (valid) {
				currentUser = username;
			}
		}
		if (valid) {
			callback.onSuccess();
		} else {
			callback.onError(-1005, "invalid user or password");
		}
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The logged-in user, or null (read by tests). */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	/** Nothing to load: the conversations are already in memory. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversation with that user (made empty when there is none). */
	public synchronized EMConversation getConversation(String username) {
		String key = currentUser + "\n" + username;
		EMConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(key, conversation);
		}
		return conversation;
	}

	/** Sends the message: needs a logged-in user. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (isLoggedIn()) {
			callback.onSuccess();
		} else {
			callback.onError(-1002, "not logged in");
		}
	}

	/** Whether an account of that name exists (read by tests). */
	public synchronized boolean hasAccount(String username) {
		return accounts.containsKey(username);
	}
}
