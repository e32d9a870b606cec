/*
 * Id and industry-name pair for one industry entry, both Strings with plain accessors and no
 * checks.
 */
package com.zendenor.fhtNative.entity;

/**
 * 完善资料时可关注的行业。
 */
public class ConllectIndustryEntity {
	private String id;
	private String industryname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndustryname() {
		return industryname;
	}

	public void setIndustryname(String industryname) {
		this.industryname = industryname;
	}
}
