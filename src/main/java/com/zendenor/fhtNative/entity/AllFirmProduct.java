/*
 * Top-level cart snapshot made of a list of per-company groups plus overall count and money
 * totals. It is Serializable so the whole tree of FirmProduct and Product objects can be
 * serialized together.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车：按公司分组的产品及合计；作为 extra 传给确认订单页，所以是 Serializable。
 */
public class AllFirmProduct implements Serializable {
	private List<FirmProduct> firmproductlist;
	/**
	 * count_money and count_number are stored as given, not summed from firmproductlist, so
	 * whoever changes the list must set them again.
	 */
	private String count_money;
	private String count_number;

	public List<FirmProduct> getFirmproductlist() {
		return firmproductlist;
	}

	public void setFirmproductlist(List<FirmProduct> firmproductlist) {
		this.firmproductlist = firmproductlist;
	}

	public void setCount_money(String count_money) {
		this.count_money = count_money;
	}

	public void setCount_number(String count_number) {
		this.count_number = count_number;
	}
}
