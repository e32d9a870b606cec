/*
 * Holds the values returned for one confirmed order: order id, trade number, subject, body, total
 * fee, company and account fields, all stored as Strings without checks.
 */
package com.zendenor.fhtNative.entity;

/**
 * 确认订单后服务器返回的支付参数（支付宝）。
 */
public class AffirmIndent {
	private String id;
	private String out_trade_no;
	private String subject;
	private String body;
	/**
	 * total_fee is text, so any arithmetic on it needs the caller to parse it first.
	 */
	private String total_fee;
	private String companyid;
	private String pid;
	private String key;
	private String alipayAccount;

	public void setId(String id) {
		this.id = id;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getId() {
		return id;
	}
}
