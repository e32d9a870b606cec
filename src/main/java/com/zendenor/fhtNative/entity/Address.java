/*
 * Serializable record of one saved delivery address, holding the receiver, phone, address text,
 * postcode and two flag fields, all as Strings. No serialVersionUID is declared, so the JVM
 * derives one from the class shape. Adding, removing or retyping a field therefore stops instances
 * serialized before the change from being read back.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 收货地址；在地址列表和编辑页之间作为 extra "address" 传递，所以是 Serializable。
 */
public class Address implements Serializable {
	private String id;
	private String userid;
	private String consignee;
	private String tel;
	private String address;
	private String zipCode;
	/**
	 * isDefault and isDelete are text flags, not booleans, and the class gives no meaning to their
	 * values.
	 */
	private String isDefault;
	private String isDelete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
}
