/*
 * Mutable, serializable record of one company: profile and contact strings, a double location,
 * counters, enterprise-version extras and two UI flags for selection and following. The getters
 * and setters do no checks, conversion or defaulting, so a value read back is exactly what was
 * last stored, or null, 0, 0.0 or false if it was never set. Most numeric-looking values, such as
 * the fan and follow counts, are Strings, while TotalCount is an int, so callers must treat the
 * two kinds differently.
 */
package com.zendenor.fhtNative.entity;

import java.io.Serializable;

/**
 * Every instance field is a String, double, int or boolean, and none is transient, so Java
 * serialization writes all of them, including the isChecked and isGuanzhu flags.
 */
public class CompanyNewEntity implements Serializable {
	private String CompanyId;
	private String CompanyName;// 弹层中的条目
	private String BusinessModel;
	private String CompanyContent;
	private String ContactContent;
	private String Contact;// 弹层中的条目
	private String Mobile;
	private String Tel;
	private String Fax;
	private String Email;
	private String LogoUrl;// 弹层中的条目
	private String Address;
	/**
	 * Longitude and Latitude default to 0.0, so a company with no stored location reads as the
	 * point 0, 0; nothing here marks a location as missing.
	 */
	private double Longitude;
	private double Latitude;
	private String RegionId;
	private String IndustryId;
	private String CreateTime;// 弹层中的条目
	private String UpdateTime;
	/**
	 * FanCount and AttenCount are kept as text, and comparing them as Strings orders "100" before
	 * "20", so parse them before sorting or adding.
	 */
	private String FanCount;
	private String AttenCount;
	private String CompanyDomain;
	private String CompanyCode;
	private String CompanyType;
	private String CompanyUrl;
	private String BeianNo;
	private String TemplateId;
	private String UserFanCount;
	private String Agentid;
	private String LogoShowType;
	// 是否选中
	private boolean isChecked;
	// 是否关注某公司
	private boolean isGuanzhu;

	private String userid;

	/**
	 * Unlike the String counters, this count is an int and reads 0 when it has never been set.
	 */
	private int TotalCount;// 弹层中的条目

	// 发送类型
	private int sendType;

	// 企业头像
	private String userPicUrl;

	// 企业版名
	private String ExCompanyName;
	// 企业版职位
	private String ExCompanyJob;
	// 企业版图标
	private String ExCompanyPackageIcon;

	/**
	 * Alias and ReAlias are separate fields, and neither accessor falls back to the other when its
	 * own value is null.
	 */
	private String Alias;
	private String AdminUserId;
	private String ReAlias;

	/**
	 * Public compile-time constants 1 and 2; Java inlines them into any class that reads them, so
	 * changing a value means recompiling those callers.
	 */
	public static final int TYPE_MESSAGE = 1;
	public static final int TYPE_EMAIL = 2;
	
	public String getReAlias() {
		return ReAlias;
	}



	public void setReAlias(String reAlias) {
		ReAlias = reAlias;
	}



	public String getAlias() {
		return Alias;
	}



	public void setAlias(String alias) {
		Alias = alias;
	}



	public String getAdminUserId() {
		return AdminUserId;
	}



	public void setAdminUserId(String adminUserId) {
		AdminUserId = adminUserId;
	}



	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * UI selection state is stored alongside the company data, and no other setter here clears it,
	 * so a reused object keeps its last value.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Follow state works the same way: it is false until setGuanzhu is called and is carried
	 * through serialization with the rest of the fields.
	 */
	public boolean isGuanzhu() {
		return isGuanzhu;
	}

	public void setGuanzhu(boolean isGuanzhu) {
		this.isGuanzhu = isGuanzhu;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getBusinessModel() {
		return BusinessModel;
	}

	public void setBusinessModel(String businessModel) {
		BusinessModel = businessModel;
	}

	public String getCompanyContent() {
		return CompanyContent;
	}

	public void setCompanyContent(String companyContent) {
		CompanyContent = companyContent;
	}

	public String getContactContent() {
		return ContactContent;
	}

	public void setContactContent(String contactContent) {
		ContactContent = contactContent;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public String getRegionId() {
		return RegionId;
	}

	public void setRegionId(String regionId) {
		RegionId = regionId;
	}

	public String getIndustryId() {
		return IndustryId;
	}

	public void setIndustryId(String industryId) {
		IndustryId = industryId;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getFanCount() {
		return FanCount;
	}

	public void setFanCount(String fanCount) {
		FanCount = fanCount;
	}

	public String getAttenCount() {
		return AttenCount;
	}

	public void setAttenCount(String attenCount) {
		AttenCount = attenCount;
	}

	public String getCompanyDomain() {
		return CompanyDomain;
	}

	public void setCompanyDomain(String companyDomain) {
		CompanyDomain = companyDomain;
	}

	public String getCompanyCode() {
		return CompanyCode;
	}

	public void setCompanyCode(String companyCode) {
		CompanyCode = companyCode;
	}

	public String getCompanyType() {
		return CompanyType;
	}

	public void setCompanyType(String companyType) {
		CompanyType = companyType;
	}

	public String getCompanyUrl() {
		return CompanyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		CompanyUrl = companyUrl;
	}

	public String getBeianNo() {
		return BeianNo;
	}

	public void setBeianNo(String beianNo) {
		BeianNo = beianNo;
	}

	public String getTemplateId() {
		return TemplateId;
	}

	public void setTemplateId(String templateId) {
		TemplateId = templateId;
	}

	/**
	 * UserFanCount is a separate String from FanCount, and neither setter updates the other.
	 */
	public String getUserFanCount() {
		return UserFanCount;
	}

	public void setUserFanCount(String userFanCount) {
		UserFanCount = userFanCount;
	}

	public String getAgentid() {
		return Agentid;
	}

	public void setAgentid(String agentid) {
		Agentid = agentid;
	}

	public String getLogoShowType() {
		return LogoShowType;
	}

	public void setLogoShowType(String logoShowType) {
		LogoShowType = logoShowType;
	}

	/**
	 * userPicUrl and LogoUrl are two independent image strings; each getter returns null rather
	 * than the other value when its own field is unset.
	 */
	public String getUserPicUrl() {
		return userPicUrl;
	}

	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}

	/**
	 * The three ExCompany fields are set one at a time, so a record can hold a name without a job
	 * or an icon.
	 */
	public String getExCompanyName() {
		return ExCompanyName;
	}

	public void setExCompanyName(String exCompanyName) {
		ExCompanyName = exCompanyName;
	}

	public String getExCompanyJob() {
		return ExCompanyJob;
	}

	public void setExCompanyJob(String exCompanyJob) {
		ExCompanyJob = exCompanyJob;
	}

	public String getExCompanyPackageIcon() {
		return ExCompanyPackageIcon;
	}

	public void setExCompanyPackageIcon(String exCompanyPackageIcon) {
		ExCompanyPackageIcon = exCompanyPackageIcon;
	}

}
