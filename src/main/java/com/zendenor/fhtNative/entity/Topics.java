/*
 * Holds one topic as an id and a name, both plain Strings with no validation.
 */
package com.zendenor.fhtNative.entity;

/**
 * 话题：id 和标题。
 */
public class Topics {
	private String id;
	private String name;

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
}
