/*
 * Serializable summary of one order, holding order ids and number, trade and payment times, buyer
 * and seller company ids, total price, address id, shop link, item title and picture, consigner
 * details, and an int type, state and item count. Nothing is computed: each value is stored
 * exactly as set, and the int fields read 0 until set.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * 我的订单 / 待处理订单；数量、状态和类型为 int。
 */
public class MyOrderEntity implements Serializable {
	/**
	 * orderid and dingDanBianHao are two separate String identifiers, and setting one never fills
	 * the other.
	 */
	private String orderid;
	private String dingDanBianHao;
	private String chengJiaoShiJian;
	private String sellCompanyId;
	private String buyCompanyId;
	/**
	 * The total price is text, so sums or comparisons need parsing first, and it is never derived
	 * from number.
	 */
	private String dingDanTotalPrice;
	private int orderType; // 订单类型
	private String shouHuoAddressId;
	private String fuKuanDateTime;
	private String isDelete;
	private String companyShangPuUrl;
	/**
	 * orderState is an int here, while OrderInfo keeps its order state as a String, so moving a
	 * value between the two needs conversion.
	 */
	private int orderState; // 订单状态
	/**
	 * number is an int here but a String in OrderInfo, and an unset count reads 0.
	 */
	private int number; // 商品数量
	private String title;
	private String picUrl;
	private String consigner;
	private String consignerMoblie;
	/**
	 * consignerTime is stored as text; nothing here parses it or orders it against
	 * chengJiaoShiJian or fuKuanDateTime.
	 */
	private String consignerTime;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getDingDanBianHao() {
		return dingDanBianHao;
	}

	public void setDingDanBianHao(String dingDanBianHao) {
		this.dingDanBianHao = dingDanBianHao;
	}

	public String getChengJiaoShiJian() {
		return chengJiaoShiJian;
	}

	public void setChengJiaoShiJian(String chengJiaoShiJian) {
		this.chengJiaoShiJian = chengJiaoShiJian;
	}

	public void setSellCompanyId(String sellCompanyId) {
		this.sellCompanyId = sellCompanyId;
	}

	public void setBuyCompanyId(String buyCompanyId) {
		this.buyCompanyId = buyCompanyId;
	}

	public String getDingDanTotalPrice() {
		return dingDanTotalPrice;
	}

	public void setDingDanTotalPrice(String dingDanTotalPrice) {
		this.dingDanTotalPrice = dingDanTotalPrice;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setShouHuoAddressId(String shouHuoAddressId) {
		this.shouHuoAddressId = shouHuoAddressId;
	}

	public void setFuKuanDateTime(String fuKuanDateTime) {
		this.fuKuanDateTime = fuKuanDateTime;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public void setCompanyShangPuUrl(String companyShangPuUrl) {
		this.companyShangPuUrl = companyShangPuUrl;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getConsigner() {
		return consigner;
	}

	public void setConsigner(String consigner) {
		this.consigner = consigner;
	}

	public void setConsignerMoblie(String consignerMoblie) {
		this.consignerMoblie = consignerMoblie;
	}

	public String getConsignerTime() {
		return consignerTime;
	}

	public void setConsignerTime(String consignerTime) {
		this.consignerTime = consignerTime;
	}
}
