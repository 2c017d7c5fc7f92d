/*
 * Serializable record for one vote-style list item, with fifteen String fields and a getter and
 * setter for each. Limits, dates, flags and ids are all kept as raw text, with no parsing,
 * defaults or validation, so callers must parse and check values where they use them. Every field
 * is null until set. Because the class implements Serializable, the whole object can be passed
 * between Android components or stored and later restored, as long as its form stays compatible
 * with the serialVersionUID.
 */
package com.zalmedor.XINSHOW.utils;

import java.io.Serializable;

public class MemberModelItemList implements Serializable {

	/**
	 * Fixed at 1, so older serialized data still loads after compatible field changes. Changing
	 * this value makes data written before the change fail to read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Both vote limits are strings, so any numeric comparison needs a parse step first and must
	 * handle null or non-numeric text.
	 */
	private String voteLimitUp;
	private String status;
	/**
	 * The date fields (end, create, modify) have no enforced format; whatever text was set is
	 * returned unchanged.
	 */
	private String endDate;
	private String voteLimitDown;
	private String voteTitle;
	private String userAccounts;
	private String userId;
	private String type;
	private String createDate;
	private String modifyDate;
	private String voteId;
	private String openScope;
	/**
	 * isOpen is text, not a boolean, and its getter is getIsOpen, so bean-style tools see a
	 * property named "isOpen".
	 */
	private String isOpen;
	private String scopeType;
	private String voteSubTitle;

	public String getVoteLimitUp() {
		return voteLimitUp;
	}

	public void setVoteLimitUp(String voteLimitUp) {
		this.voteLimitUp = voteLimitUp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVoteLimitDown() {
		return voteLimitDown;
	}

	public void setVoteLimitDown(String voteLimitDown) {
		this.voteLimitDown = voteLimitDown;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getUserAccounts() {
		return userAccounts;
	}

	public void setUserAccounts(String userAccounts) {
		this.userAccounts = userAccounts;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getVoteSubTitle() {
		return voteSubTitle;
	}

	public void setVoteSubTitle(String voteSubTitle) {
		this.voteSubTitle = voteSubTitle;
	}

	public String getScopeType() {
		return scopeType;
	}

	public void setScopeType(String scopeType) {
		this.scopeType = scopeType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getOpenScope() {
		return openScope;
	}

	public void setOpenScope(String openScope) {
		this.openScope = openScope;
	}

	public String getVoteId() {
		return voteId;
	}
	
	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}
	
}
