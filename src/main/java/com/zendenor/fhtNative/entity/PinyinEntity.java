/*
 * List entry for one contact: display name, name id, IM user name, alias, avatar, company-and-job
 * text, a badge icon and a URL, plus a selection flag that the list toggles.
 */
package com.zendenor.fhtNative.entity;

/**
 * 按拼音分组的联系人列表中的一项；isSelected 是列表中的选中状态。
 */
public class PinyinEntity {
	private String name;
	private String nameId;
	private String exCompanyPackageIcon;
	/**
	 * imUserName and nameId are separate identifiers, and the class keeps no link between them.
	 */
	private String imUserName;
	private String alias;
	private String avatar;
	private String companyAndJobName;
	// 是否选中
	public boolean isSelected;
	/**
	 * url is separate from avatar, and neither falls back to the other.
	 */
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameId() {
		return nameId;
	}

	public void setNameId(String nameId) {
		this.nameId = nameId;
	}

	public String getExCompanyPackageIcon() {
		return exCompanyPackageIcon;
	}

	public void setExCompanyPackageIcon(String exCompanyPackageIcon) {
		this.exCompanyPackageIcon = exCompanyPackageIcon;
	}

	public String getImUserName() {
		return imUserName;
	}

	public void setImUserName(String imUserName) {
		this.imUserName = imUserName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCompanyAndJobName() {
		return companyAndJobName;
	}

	public void setCompanyAndJobName(String companyAndJobName) {
		this.companyAndJobName = companyAndJobName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
