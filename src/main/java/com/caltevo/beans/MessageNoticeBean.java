package com.caltevo.beans;

/**
 * A notice in the message list; istop "Y" marks a pinned one.
 */
public class MessageNoticeBean {
	private String id;
	private String title;
	private String time;
	private String istop;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIstop() {
		return istop;
	}

	public void setIstop(String istop) {
		this.istop = istop;
	}
}
