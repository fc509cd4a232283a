/* Stand-in for Easemob's EMChatManager: chat accounts and the login state, kept in memory for the whole process
 * (there is no chat server). createAccountOnServer adds an account (error -1015 when the name is taken);
 * login checks name and password against the accounts (error -1005 otherwise) and makes that user the current
 * one; logout ends it. Conversations are kept per logged-in user and other user; sendMessage adds the message to
 * its conversation (nobody answers: there is no other side). Callbacks are called at once
 * on the calling thread. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	/** Error code of createAccountOnServer for a name already taken. */
	public static final int USER_ALREADY_EXISTS = -1015;
	/** Error code of login for an unknown name or a wrong password. */
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	/** Error code for a blank name or password, or a message without receiver. */
	public static final int INVALID_ARGUMENT = -1;
	/** Error code of sendMessage when no user is logged in. */
	public static final int NOT_LOGGED_IN = -1002;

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
		if (isBlank(username) || isBlank(password)) {
			throw new EaseMobException(INVALID_ARGUMENT, "username or password is empty");
		}
		if (accounts.containsKey(username)) {
			throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists");
		}
		accounts.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		int code;
		String message;
		synchronized (this) {
			if (isBlank(username) || isBlank(password)) {
				code = INVALID_ARGUMENT;
				message = "username or password is empty";
			} else if (!password.equals(accounts.get(username))) {
				code = INVALID_PASSWORD_USERNAME;
				message = "invalid user or password";
			} else {
				currentUser = username;
				code = 0;
				message = null;
			}
		}
		if (callback != null) {
			if (code == 0) {
				callback.onSuccess();
			} else {
				callback.onError(code, message);
			}
		}
	}

	public void logout() {
		synchronized (this) {
			currentUser = null;
		}
	}

	public void logout(EMCallBack callback) {
		logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The logged-in user, or null. */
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

	/** Sends the message to its receiver: needs a logged-in user and a receiver. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		int code = 0;
		String error = null;
		synchronized (this) {
			if (currentUser == null) {
				code = NOT_LOGGED_IN;
				error = "not logged in";
			} else if (message == null || isBlank(message.getTo())) {
				code = INVALID_ARGUMENT;
				error = "no receiver";
			} else {
				getConversation(message.getTo()).addMessage(message);
			}
		}
		if (callback != null) {
			if (code == 0) {
				callback.onSuccess();
			} else {
				callback.onError(code, error);
			}
		}
	}

	/** Stand-in read-back: whether an account of that name exists. */
	public synchronized boolean hasAccount(String username) {
		return accounts.containsKey(username);
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
