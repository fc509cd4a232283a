/* Stand-in for Easemob's EMMessage: one chat message (direction, time, body; only sent messages exist here,
 * and the receiver is not kept: the app files the message under its conversation itself). */
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND
	}

	public Direct direct;

	private final long msgTime;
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

	public void setReceipt(String username) {
	}

	public long getMsgTime() {
		return msgTime;
	}
}
