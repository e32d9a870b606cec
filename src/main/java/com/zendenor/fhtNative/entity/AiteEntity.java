/*
 * Mutable row for the @ popup list; setFlg stores any int unchecked, and a fresh object reads 0, a
 * value that none of the four listed kinds uses.
 */
package com.zendenor.fhtNative.entity;

/**
 * 在@弹层中的item实体类
 * 
 */
public class AiteEntity {
	// 1.没有任何组，2.没有任何记录，3.真实记录，4.更多记录
	private int flg;
	private String nameStr;
	private String persionalUrlStr;

	public int getFlg() {
		return flg;
	}

	public void setFlg(int flg) {
		this.flg = flg;
	}

	public String getNameStr() {
		return nameStr;
	}

	public void setNameStr(String nameStr) {
		this.nameStr = nameStr;
	}

	public String getPersionalUrlStr() {
		return persionalUrlStr;
	}

	public void setPersionalUrlStr(String persionalUrlStr) {
		this.persionalUrlStr = persionalUrlStr;
	}

}
