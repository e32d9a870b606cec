/*
 * Describes one title-bar popup item; number has a getter but no setter, so it always keeps its
 * default of 0.
 */
package com.zendenor.fhtNative.entity;

/**
 * 标题栏弹出菜单的一项：文字、数量和图标资源 id（0 表示无）。
 */
public class TitlePopEntity {
	private String title;
	private int imageRes;
	private int number;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public int getNumber() {
		return number;
	}
}
