/*
 * One typed segment of post text, stored exactly as set with no check that the id fits the type.
 * It is Serializable, so an ArrayList of these segments can itself be serialized.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 动态正文中的一段：普通文字、@的人或公司、话题等，type 区分，id 指向对应对象。
 */
public class BlogTextTypeEntity implements Serializable {
	private String content;
	private String id;
	private String type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
