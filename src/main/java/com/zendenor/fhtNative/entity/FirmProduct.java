/*
 * Serializable group of cart products that belong to one company, together with the company id and
 * name and this group's count and money totals.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中一家公司的产品及小计；金额和数量以字符串保存。
 */
public class FirmProduct implements Serializable {
	private String companyId;
	/**
	 * The list is stored by reference, not copied, so edits made to it after setProductlist are
	 * seen through getProductlist.
	 */
	private List<Product> productlist;
	private String name;
	/**
	 * count_number and count_money are not derived from productlist, so after products are added,
	 * removed or changed the caller must recompute them and set them again.
	 */
	private String count_number;
	private String count_money;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public List<Product> getProductlist() {
		return productlist;
	}

	public void setProductlist(List<Product> productlist) {
		this.productlist = productlist;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount_number() {
		return count_number;
	}

	public void setCount_number(String count_number) {
		this.count_number = count_number;
	}

	public String getCount_money() {
		return count_money;
	}

	public void setCount_money(String count_money) {
		this.count_money = count_money;
	}
}
