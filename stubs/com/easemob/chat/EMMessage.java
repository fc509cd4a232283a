/* Stand-in for Easemob's EMMessage: one chat message (direction, receiver, time, body). */
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND,
		RECEIVE
	}

	public Direct direct;

	private final long msgTime;
	private String to;
	private MessageBody body;

	private EMMessage(Direct direct) {
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
	}

	/** A message to send (only text exists here). */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(Direct.SEND);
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

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
