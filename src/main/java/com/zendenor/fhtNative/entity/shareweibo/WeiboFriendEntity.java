/*
 * Describes one friend from a Sina or Tencent account. The selected flag tracks whether the friend
 * is ticked in an invite list.
 */
package com.zendenor.fhtNative.entity.shareweibo;

/**
 * 新浪或腾讯微博好友；selected 是邀请列表中的选中状态。
 */
public class WeiboFriendEntity {
	/**
	 * Starts false for every new object; only setSelected changes it.
	 */
	private boolean isSelected;
	private String name;
	private String tencentId;
	private String avatar_hd;
	private String gender;
	/**
	 * A boxed Long, so it stays null when no Sina id was set, while the Tencent id is kept as a
	 * String; gender and sinaId have setters only.
	 */
	private Long sinaId;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTencentId() {
		return tencentId;
	}

	public void setTencentId(String tencentId) {
		this.tencentId = tencentId;
	}

	public String getAvatar_hd() {
		return avatar_hd;
	}

	public void setAvatar_hd(String avatar_hd) {
		this.avatar_hd = avatar_hd;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setSinaId(Long sinaId) {
		this.sinaId = sinaId;
	}
}
