/*
 * Mutable record of one department: its id, title, admin user id, parent id, an access address,
 * layer, status and order, all held as Strings with plain accessors.
 */
package com.zendenor.fhtNative.entity;

public class ContactDeptEntity {
	private String Departmentid;
	private String Title;
	private String AdminUserid;
	private String Parentid;
	private String PowerUrl;
	/**
	 * Layer and Orders are text, so sorting by them as Strings puts "10" before "9"; parse them to
	 * int first when order matters.
	 */
	private String Layer;
	private String Status;
	private String Orders;

	public String getDepartmentid() {
		return Departmentid;
	}

	public void setDepartmentid(String departmentid) {
		Departmentid = departmentid;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAdminUserid() {
		return AdminUserid;
	}

	public void setAdminUserid(String adminUserid) {
		AdminUserid = adminUserid;
	}

	/**
	 * getParentid returns exactly what was stored, passing both null and an empty string through
	 * unchanged.
	 */
	public String getParentid() {
		return Parentid;
	}

	public void setParentid(String parentid) {
		Parentid = parentid;
	}

	public String getPowerUrl() {
		return PowerUrl;
	}

	public void setPowerUrl(String powerUrl) {
		PowerUrl = powerUrl;
	}

	public String getLayer() {
		return Layer;
	}

	public void setLayer(String layer) {
		Layer = layer;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getOrders() {
		return Orders;
	}

	public void setOrders(String orders) {
		Orders = orders;
	}

	
}
