/*
 * Serializable description of one DanYe item: id, title, picture, link, QR code URL, content,
 * type, click count, open flag and share value, all as Strings. With no serialVersionUID declared,
 * changing the field set changes the computed id, and copies serialized before the change can no
 * longer be read.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 蛋页（单页）：标题、封面图、链接和二维码。
 */
public class DanYeEntity implements Serializable {
	private String id;
	private String picture;
	private String title;
	private String qrCodeUrl;
	private String url;
	private String content;
	private String type;
	/**
	 * click is text rather than a number, so counting up means parsing it, adding and setting it
	 * back.
	 */
	private String click;
	/**
	 * isOpen and share are stored as given, and the class attaches no meaning to their values.
	 */
	private String isOpen;
	private String share;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public void setShare(String share) {
		this.share = share;
	}
}
