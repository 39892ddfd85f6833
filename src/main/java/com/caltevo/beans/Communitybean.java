package com.caltevo.beans;

import java.io.Serializable;

/**
 * The community a forum post is sent to; with communityId "0" a channel must be chosen too.
 */
public class Communitybean implements Serializable {
	private String communityId;
	private String communityName;

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
}
