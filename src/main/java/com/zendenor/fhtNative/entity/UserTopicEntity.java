/*
 * Describes one topic with its text, counts, owner icon and id, and two flags for whether it is
 * followed and whether it belongs to the current user; it is Serializable, and every field is a
 * String or boolean.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

public class UserTopicEntity implements Serializable{
	private String topicName;//话题
	private String topicLeader;//话题简介
	private String readerNum;//阅读话题人数
	private String discussNum;//讨论话题人数
	private String fansNum;//关注话题人数
	private String topicDetail;//话题详情
	private String icon;//该话题所属用户头像
	private String userId;//该话题所属用户id
	private boolean isAttention;//是否已被关注
	/**
	 * The explicit false equals the default, so both flags start false; their setters drop the is
	 * prefix, e.g. setMySelf.
	 */
	private boolean isMySelf=false;//是否是我自己
	
	public boolean isMySelf() {
		return isMySelf;
	}
	public void setMySelf(boolean isMySelf) {
		this.isMySelf = isMySelf;
	}
	public boolean isAttention() {
		return isAttention;
	}
	public void setAttention(boolean isAttention) {
		this.isAttention = isAttention;
	}
	public String getTopicName() {
		return topicName;
	}
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	public String getTopicLeader() {
		return topicLeader;
	}
	public void setTopicLeader(String topicLeader) {
		this.topicLeader = topicLeader;
	}
	/**
	 * Counts are Strings that stay null until set, so they need a null check and parsing before
	 * arithmetic or numeric comparison.
	 */
	public String getReaderNum() {
		return readerNum;
	}
	public void setReaderNum(String readerNum) {
		this.readerNum = readerNum;
	}
	public String getDiscussNum() {
		return discussNum;
	}
	public void setDiscussNum(String discussNum) {
		this.discussNum = discussNum;
	}
	public String getFansNum() {
		return fansNum;
	}
	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
	public String getTopicDetail() {
		return topicDetail;
	}
	public void setTopicDetail(String topicDetail) {
		this.topicDetail = topicDetail;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
