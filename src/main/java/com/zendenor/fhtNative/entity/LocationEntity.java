/*
 * Name and address pair for one place entry, both Strings with plain accessors and no checks.
 */
package com.zendenor.fhtNative.entity;

/**
 * 位置选择列表中的一项：名称和地址。
 */
public class LocationEntity {
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
