/*
 * Holds a forum community's id and name. It has the same fields as the community bean used when
 * posting, but it is not Serializable.
 */
package com.caltevo.beans;

/**
 * A community of the forum.
 */
public class ShequBean {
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
