/*
 * Carries one request through ExchangeBase: the caller fills in the URL, body and markers, and the
 * worker thread fills in the state and the raw reply before the bean goes back to the listener.
 */
package com.pribelio.ebag.parents.http;

/**
 * 一次请求及其返回
 */
public class ExchangeBean {

	private String url;
	private String postContent;	// 请求的 JSON 文本
	private String action;		// 调用方的标记
	private String state;		// "0" 有返回, "-1" 连接服务器失败
	/**
	 * ExchangeBase never reads this; it just travels with the bean back to the caller.
	 */
	private Object contextObj;

	/** 返回的原始文本 {code, message, body} */
	public String callBackContent;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Object getContextObj() {
		return contextObj;
	}

	public void setContextObj(Object contextObj) {
		this.contextObj = contextObj;
	}

	public String getCallBackContent() {
		return callBackContent;
	}
}
