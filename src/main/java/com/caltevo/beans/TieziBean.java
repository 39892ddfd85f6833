/*
 * Serves both as a forum post and as a comment. Post fields (content id, title, nick name, head
 * picture, date, community) sit beside comment fields (comment id and text, status, last comment
 * date and operator, reply name and picture) and a picture list, all stored as given with no
 * checks.
 */
package com.caltevo.beans;

import java.util.List;

/**
 * A forum post or one of my comments, with its pictures.
 */
public class TieziBean {
	private String contentId;
	private String title;
	private String nickName;
	private String headPic;
	/**
	 * createDate is text; no date format is parsed or enforced here.
	 */
	private String createDate;
	private String communityId;
	private String commentId;
	private String commentContent;
	/**
	 * flagStatus, lastCommentDate, lastCommentOper, replyName and replyPic have setters only, so
	 * they cannot be read back through this class.
	 */
	private String flagStatus;
	private String lastCommentDate;
	private String lastCommentOper;
	private String replyName;
	private String replyPic;
	/**
	 * picList stays null until it is set, so any loop over getPicList must check for null first.
	 * The setter stores the list reference and the getter returns it directly, so changes made
	 * through either show here.
	 */
	private List<TieziPicBean> picList;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public void setFlagStatus(String flagStatus) {
		this.flagStatus = flagStatus;
	}

	public void setLastCommentDate(String lastCommentDate) {
		this.lastCommentDate = lastCommentDate;
	}

	public void setLastCommentOper(String lastCommentOper) {
		this.lastCommentOper = lastCommentOper;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public void setReplyPic(String replyPic) {
		this.replyPic = replyPic;
	}

	public List<TieziPicBean> getPicList() {
		return picList;
	}

	public void setPicList(List<TieziPicBean> picList) {
		this.picList = picList;
	}

	/**
	 * commentContent's getter sits at the end of the class, apart from its setter, but it reads
	 * the same field.
	 */
	public String getCommentContent() {
		return commentContent;
	}
}
