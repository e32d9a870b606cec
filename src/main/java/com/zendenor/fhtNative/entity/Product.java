/*
 * Serializable product record that serves both as product detail and as a cart line. It holds ids,
 * company details, title, keywords, content, price and counts, category id and title paths,
 * contact fields, two image lists, poster details, a quantity and a selection flag. Values are
 * stored as given, and nothing is parsed or computed. Because no serialVersionUID is declared,
 * changing the field set breaks reading copies serialized earlier.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 产品；isselect 是购物车中的选中状态。
 */
public class Product implements Serializable {
	private String productId;
	private String companyId;
	private String companyName;
	private String keyWords;
	private String content;
	private String title;
	private String clickCount;
	/**
	 * price is a String, so any total must parse it first; the class never multiplies it by a
	 * quantity.
	 */
	private String price;
	private String favCount;
	private String categoryId;
	/**
	 * categoryPathTitle and categoryPathId are stored separately from each other and from
	 * categoryId, and nothing checks that they describe the same path.
	 */
	private String categoryPathTitle;
	/**
	 * isFav is a String flag and favCount a String count, and the class does not keep them in
	 * step.
	 */
	private String isFav;
	/**
	 * num and productnumber are two separate String fields, and setting one never changes the
	 * other.
	 */
	private String num;
	private String relatedIds;
	private String categoryPathId;
	private String contact;
	private String tel;
	private String fax;
	private String email;
	/**
	 * Both image lists are stored and returned by reference, not copied, so edits made after a
	 * setter call are visible through the getter. For serialization to succeed, the list objects
	 * passed in must themselves be serializable, as ArrayList is.
	 */
	private List<String> detailimages;
	private List<String> publicityimages;
	/**
	 * firstPicUrl and picUrl are independent, and neither is filled from the image lists.
	 */
	private String firstPicUrl;
	private String userid;
	private String alias;
	private String companyUrl;
	private String exCompanyName;
	private String exCompanyJob;
	private String exCompanyPackageIcon;
	private String picUrl;
	private String productnumber;
	private boolean isselect; // 购物车中是否选中

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryPathTitle() {
		return categoryPathTitle;
	}

	public void setCategoryPathTitle(String categoryPathTitle) {
		this.categoryPathTitle = categoryPathTitle;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setRelatedIds(String relatedIds) {
		this.relatedIds = relatedIds;
	}

	public String getCategoryPathId() {
		return categoryPathId;
	}

	public void setCategoryPathId(String categoryPathId) {
		this.categoryPathId = categoryPathId;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<String> getDetailimages() {
		return detailimages;
	}

	public void setDetailimages(List<String> detailimages) {
		this.detailimages = detailimages;
	}

	public List<String> getPublicityimages() {
		return publicityimages;
	}

	public void setPublicityimages(List<String> publicityimages) {
		this.publicityimages = publicityimages;
	}

	public String getFirstPicUrl() {
		return firstPicUrl;
	}

	public void setFirstPicUrl(String firstPicUrl) {
		this.firstPicUrl = firstPicUrl;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public void setExCompanyName(String exCompanyName) {
		this.exCompanyName = exCompanyName;
	}

	public void setExCompanyJob(String exCompanyJob) {
		this.exCompanyJob = exCompanyJob;
	}

	public void setExCompanyPackageIcon(String exCompanyPackageIcon) {
		this.exCompanyPackageIcon = exCompanyPackageIcon;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getProductnumber() {
		return productnumber;
	}

	public void setProductnumber(String productnumber) {
		this.productnumber = productnumber;
	}

	/**
	 * Under JavaBeans naming, isIsselect and setIsselect expose a boolean property called
	 * isselect, and a new Product starts unselected.
	 */
	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	public String getIsFav() {
		return isFav;
	}
}
