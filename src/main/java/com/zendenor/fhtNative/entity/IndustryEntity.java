/*
 * One industry node with an id, a name, a parentid and a level, all stored as Strings.
 */
package com.zendenor.fhtNative.entity;

/**
 * 行业；level "1" 为一级行业，二级行业的 parentid 指向一级行业的 id。
 */
public class IndustryEntity {
	private String id;
	private String name;
	/**
	 * parentid and level are Strings, so building a tree from them means comparing with equals.
	 * Nothing here checks that parentid names a real entry.
	 */
	private String parentid;
	private String level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
