/*
 * Wraps a single content String, which stays null until setContent is called.
 */
package com.zendenor.fhtNative.entity;

/**
 * 长微博详情。
 */
public class LongBlogDetailEntity {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
