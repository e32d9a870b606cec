/*
 * Holds the detail of one order together with the values handed on for payment: ids, subject and
 * body, product, company, receiver and address, counts, two price fields and account fields. Every
 * value, including state, type and number, is a String that stays null until set. The class holds
 * many setters and a few getters, and it computes nothing.
 */
package com.zendenor.fhtNative.entity;

/**
 * 订单详情及其支付参数。
 */
public class OrderInfo {
	private String orderid;
	private String subject;
	private String body;
	private String picUrl;
	private String pid;
	/**
	 * orderState is a String here, whereas MyOrderEntity keeps order state, type and item count as
	 * ints, so copying between the two needs parsing.
	 */
	private String orderState;
	private String companyName;
	private String companyid;
	private String number;
	/**
	 * total_fee and dingDanTotalPrice are two separate price strings; neither is derived from the
	 * other or from number.
	 */
	private String total_fee;
	private String dingDanTotalPrice;
	/**
	 * consignee, tel and address are set one by one as plain Strings and are not taken from an
	 * Address object.
	 */
	private String consignee;
	private String key;
	private String alipayAccount;
	private String keywords;
	private String tel;
	private String address;
	/**
	 * out_trade_no is kept apart from orderid, and getOut_trade_no returns only what
	 * setOut_trade_no stored.
	 */
	private String out_trade_no;
	private String productid;
	private String productname;
	private String orderType;

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setDingDanTotalPrice(String dingDanTotalPrice) {
		this.dingDanTotalPrice = dingDanTotalPrice;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getDingDanTotalPrice() {
		return dingDanTotalPrice;
	}

	public String getProductname() {
		return productname;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getNumber() {
		return number;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
