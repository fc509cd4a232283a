/* Stand-in for Easemob's MessageBody: the content of a chat message (only text exists here). */
package com.easemob.chat;

public abstract class MessageBody {

	MessageBody() {
	}
}
