/* Stand-in for Easemob's EMMessage: one chat message (direction, sender, receiver, time, body, send status). */
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND,
		RECEIVE
	}

	public enum Status {
		CREATE,
		INPROGRESS,
		SUCCESS,
		FAIL
	}

	public Direct direct;
	public Status status = Status.CREATE;

	private final Type type;
	private final long msgTime;
	private String from;
	private String to;
	private MessageBody body;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
	}

	/** A message to send, from the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public Type getType() {
		return type;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** Sets the receiver. */
	public void setReceipt(String username) {
		this.to = username;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
