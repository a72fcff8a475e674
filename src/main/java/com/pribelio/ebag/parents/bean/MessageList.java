/*
 * Wraps a list of ClassTalk posts; it implements Serializable without a declared id, so Java
 * computes one from the class shape.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

public class MessageList implements Serializable {
	
	private List<ClassTalk> messageList;

	public void setMessageList(List<ClassTalk> messageList) {
		this.messageList = messageList;
	}

	public List<ClassTalk> getMessageList() {
		return messageList;
	}
}
