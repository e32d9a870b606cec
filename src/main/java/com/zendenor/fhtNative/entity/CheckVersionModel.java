/*
 * Mutable result of a version check, with every field held as a String.
 */
package com.zendenor.fhtNative.entity;

/**
 * 检查版本的实体
 * 
 */
public class CheckVersionModel {
	/**
	 * All five fields start as empty strings rather than null, so a getter returns "" until a
	 * setter stores something else, including null.
	 */
	private String status = "";// 请求检查更新后获取的状态
	private String msg = "";// 请求更新后获取的返回值
	private String versionNum = "";// 获取的升级版本
	private String apkURL = "";// 终端应用的下载路径
	private String dataMsg="";

	
	public String getDataMsg() {
		return dataMsg;
	}

	public void setDataMsg(String dataMsg) {
		this.dataMsg = dataMsg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}

	public String getApkURL() {
		return apkURL;
	}

	public void setApkURL(String apkURL) {
		this.apkURL = apkURL;
	}

}
