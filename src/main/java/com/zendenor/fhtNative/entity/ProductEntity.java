/*
 * Holds one product from a company's product list as a plain mutable bean that callers fill
 * through the setters. Only the product id, title, picture URL and num can be read back, since
 * they are the only fields with getters. Every value, counts and price included, is stored as a
 * String exactly as given, with no parsing, validation or default, so any field never set stays
 * null.
 */
package com.zendenor.fhtNative.entity;

/**
 * 企业产品列表中的一项。
 */
public class ProductEntity {
	private String categoryId;
	private String clickCount;
	private String companyId;
	private String content;
	private String creater;
	private String createTime;
	private String favCount;
	private String keyWords;
	private String num;
	private String picUrl;
	/**
	 * Kept as text, so any arithmetic or formatting on the price needs an explicit parse by the
	 * caller, which must cope with null or non-numeric values.
	 */
	private String price;
	private String prime;
	/**
	 * The main readable identifier; nothing here enforces that it is present or unique.
	 */
	private String productId;
	private String relatedIds;
	private String sortNo;
	private String state;
	private String title;
	private String totalCount;
	private String updateTime;

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrime(String prime) {
		this.prime = prime;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setRelatedIds(String relatedIds) {
		this.relatedIds = relatedIds;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
