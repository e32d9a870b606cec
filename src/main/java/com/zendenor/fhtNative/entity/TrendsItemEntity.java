/*
 * Holds one feed post as plain fields: server values such as ids, text, image links, voice info
 * and counts, plus local screen state for voice playback, forward and long-post mode, and sending.
 * Every method only reads or writes one field, so nothing here checks, converts or derives a
 * value. Count fields are Strings, and only commitCount, forwardCount and praiseCount start at
 * "0"; quoteCount, CommentNums and zanNum start null. Lists are shared by reference: getters
 * return the stored list and setters keep the list passed in, so changing a returned list changes
 * this item.
 */
package com.zendenor.fhtNative.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Feed item for one post, holding server fields and local view state; it is Serializable, so every
 * non-transient field type must be serializable or serializing an item fails.
 */
public class TrendsItemEntity implements Serializable{
	private String id;
	private String toCUid;
	private String toCOUid;//被评论的原始微博用户ID
	private String fromUid;
	private String addTime;
	private String icon;
	private String longBlogTitle;
	private String isDig;
	private String longBlogIcon;
	private String longBlogName;
	private String longBlogContent;
	private String companyName;
	private String content;
	/**
	 * Null until setBlogTextList is called, as are forwardTextList, praiseTextList and
	 * imageUrlLis, so readers must check for null before iterating them.
	 */
	private ArrayList<BlogTextTypeEntity> blogTextList;
	private String miniBlog;
	private String forwardBlog;
	private ArrayList<BlogTextTypeEntity> forwardTextList;
	private ArrayList<BlogTextTypeEntity> praiseTextList;
	private String originalMid;
	private String userId;//作者id
	private String longBlogId;
	private ArrayList<String> imageUrlLis;
	private String location;
	private String voice;
	private String voiceGuid;
	private String zanNum;
	private String vipImg;
	private String originalName;
	private String originalIcon;
	private String ExCompanyName;
	private String ExCompanyJob;
	private String ExCompanyPackageIcon;
	/**
	 * Starts as an empty list, so getTrendDetailList returns an empty list rather than null unless
	 * null is passed to the setter.
	 */
	private List<TrendsDetailEntity> trendDetailList = new ArrayList<>();
	/**
	 * The "0" default lets a count show as zero before the server fills it; being a String, it
	 * must be parsed before any arithmetic, e.g. "0" parsed to 0, then plus 1.
	 */
	private String commitCount = "0";
	private String forwardCount = "0";
	private String praiseCount = "0";
	private String phoneType;
	private String originalPhoneType;
	private String transmitContent;
	private String quoteCount;//引用数量
	/**
	 * Starts null, unlike the three counts above; its capital C is why the setter assigns it
	 * without this.
	 */
	private String CommentNums;//评论数量

	private int position;
	private boolean isSc;
	/**
	 * Defaults to 1, so a new item reads as successful until setStatus(0) is called.
	 */
	private int status=1;//0是有错误，1是成功
	
	//以下是本地界面的数据
	private boolean isPlaying=false;
	private int currentIndex;
	private int totalTime;
	/**
	 * Codes are Strings, so compare with equals, e.g. "1".equals(getVoiceDownStatus()); ==
	 * compares object identity, not text.
	 */
	private String voiceDownStatus="0";//0是未播放，-1是未下载，1是已下载，2是已播放
	private boolean isTransmit=false;
	private boolean isLongBlog=false;
	/**
	 * Starts empty, as does danyeList, so both getters return a list unless a setter was given
	 * null.
	 */
	private ArrayList<Product> productList = new ArrayList<>();//产品列表
	private ArrayList<DanYeEntity> danyeList = new ArrayList<>();//微博蛋页
	/**
	 * Bitmaps of images to upload; Bitmap is not Serializable, so the list is transient and is not
	 * kept when an item is serialized.
	 */
	private transient ArrayList<Bitmap> imageBitmaps;//上传图片bitmap
	/**
	 * Like the other local flags here, it stays as set until changed, since nothing in this class
	 * resets it.
	 */
	private boolean isSending=false;//是否正在发送微博
	public String getMiniBlog() {
		return miniBlog;
	}
	public void setMiniBlog(String miniBlog) {
		this.miniBlog = miniBlog;
	}
	public String getForwardBlog() {
		return forwardBlog;
	}
	public void setForwardBlog(String forwardBlog) {
		this.forwardBlog = forwardBlog;
	}
	public String getLongBlogId() {
		return longBlogId;
	}
	public void setLongBlogId(String longBlogId) {
		this.longBlogId = longBlogId;
	}
	public String getVoiceDownStatus() {
		return voiceDownStatus;
	}
	public void setVoiceDownStatus(String voiceDownStatus) {
		this.voiceDownStatus = voiceDownStatus;
	}
	/**
	 * Boolean accessors drop the is prefix: the field isTransmit is read by isTransmit() and
	 * written by setTransmit(), and isLongBlog, isSc, isPlaying and isSending follow the same
	 * pattern.
	 */
	public boolean isTransmit() {
		return isTransmit;
	}
	public void setTransmit(boolean isTransmit) {
		this.isTransmit = isTransmit;
	}
	public String getOriginalIcon() {
		return originalIcon;
	}
	public void setOriginalIcon(String originalIcon) {
		this.originalIcon = originalIcon;
	}
	public ArrayList<Bitmap> getImageBitmaps() {
		return imageBitmaps;
	}
	/**
	 * Keeps the caller's list itself, so later changes to that list show up here; as the field is
	 * transient, it is null after deserialization until set again.
	 */
	public void setImageBitmaps(ArrayList<Bitmap> imageBitmaps) {
		this.imageBitmaps = imageBitmaps;
	}
	public boolean isSending() {
		return isSending;
	}
	public void setSending(boolean isSending) {
		this.isSending = isSending;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Returns the live list, so adding a Product to the result adds it to this item.
	 */
	public ArrayList<Product> getProductList() {
		return productList;
	}
	/**
	 * Replaces the default empty list; passing null makes getProductList return null.
	 */
	public void setProductList(ArrayList<Product> productList) {
		this.productList = productList;
	}
	public boolean isLongBlog() {
		return isLongBlog;
	}
	public void setLongBlog(boolean isLongBlog) {
		this.isLongBlog = isLongBlog;
	}
	public String getLongBlogTitle() {
		return longBlogTitle;
	}
	public void setLongBlogTitle(String longBlogTitle) {
		this.longBlogTitle = longBlogTitle;
	}
	public String getLongBlogIcon() {
		return longBlogIcon;
	}
	public void setLongBlogIcon(String longBlogIcon) {
		this.longBlogIcon = longBlogIcon;
	}
	public String getLongBlogName() {
		return longBlogName;
	}
	public void setLongBlogName(String longBlogName) {
		this.longBlogName = longBlogName;
	}
	public String getLongBlogContent() {
		return longBlogContent;
	}
	public void setLongBlogContent(String longBlogContent) {
		this.longBlogContent = longBlogContent;
	}
	public boolean isSc() {
		return isSc;
	}
	public void setSc(boolean isSc) {
		this.isSc = isSc;
	}
	public String getQuoteCount() {
		return quoteCount;
	}
	public void setQuoteCount(String quoteCount) {
		this.quoteCount = quoteCount;
	}
	public String getCommentNums() {
		return CommentNums;
	}
	/**
	 * Parameter and field differ in case, so this plain assignment writes the field; renaming the
	 * parameter to CommentNums would make it assign to itself.
	 */
	public void setCommentNums(String commentNums) {
		CommentNums = commentNums;
	}
	public String getOriginalName() {
		return originalName;
	}
	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * isPlaying, currentIndex and totalTime start at false, 0 and 0 and change only through their
	 * setters.
	 */
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	public int getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}

	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getTransmitContent() {
		return transmitContent;
	}
	public void setTransmitContent(String transmitContent) {
		this.transmitContent = transmitContent;
	}
	public String getIsDig() {
		return isDig;
	}
	public void setIsDig(String isDig) {
		this.isDig = isDig;
	}
	public String getToCUid() {
		return toCUid;
	}
	public void setToCUid(String toCUid) {
		this.toCUid = toCUid;
	}
	public String getOriginalMid() {
		return originalMid;
	}
	public void setOriginalMid(String originalMid) {
		this.originalMid = originalMid;
	}

	public String getOriginalPhoneType() {
		return originalPhoneType;
	}
	public void setOriginalPhoneType(String originalPhoneType) {
		this.originalPhoneType = originalPhoneType;
	}
	public String getToCOUid() {
		return toCOUid;
	}
	public void setToCOUid(String toCOUid) {
		this.toCOUid = toCOUid;
	}
	public String getFromUid() {
		return fromUid;
	}
	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ArrayList<BlogTextTypeEntity> getBlogTextList() {
		return blogTextList;
	}
	public void setBlogTextList(ArrayList<BlogTextTypeEntity> blogTextList) {
		this.blogTextList = blogTextList;
	}
	/**
	 * Returns null when no image links were set, since this list has no default.
	 */
	public ArrayList<String> getImageUrlLis() {
		return imageUrlLis;
	}
	public void setImageUrlLis(ArrayList<String> imageUrlLis) {
		this.imageUrlLis = imageUrlLis;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public String getZanNum() {
		return zanNum;
	}
	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}
	public String getVoiceGuid() {
		return voiceGuid;
	}
	public void setVoiceGuid(String voiceGuid) {
		this.voiceGuid = voiceGuid;
	}
	public String getVipImg() {
		return vipImg;
	}
	public void setVipImg(String vipImg) {
		this.vipImg = vipImg;
	}
	public String getExCompanyName() {
		return ExCompanyName;
	}
	/**
	 * Same case pattern as setCommentNums: ExCompanyName, ExCompanyJob and ExCompanyPackageIcon
	 * are written without this.
	 */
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
	/**
	 * Returns the stored list, at first the empty one from the field, so callers can append
	 * details in place.
	 */
	public List<TrendsDetailEntity> getTrendDetailList() {
		return trendDetailList;
	}
	public void setTrendDetailList(List<TrendsDetailEntity> trendDetailList) {
		this.trendDetailList = trendDetailList;
	}
	public String getCommitCount() {
		return commitCount;
	}
	/**
	 * Accepts any String, including null or non-numeric text, and the "0" default is lost once a
	 * value is set.
	 */
	public void setCommitCount(String commitCount) {
		this.commitCount = commitCount;
	}
	public String getForwardCount() {
		return forwardCount;
	}
	public void setForwardCount(String forwardCount) {
		this.forwardCount = forwardCount;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public ArrayList<BlogTextTypeEntity> getForwardTextList() {
		return forwardTextList;
	}
	public void setForwardTextList(ArrayList<BlogTextTypeEntity> forwardTextList) {
		this.forwardTextList = forwardTextList;
	}
	public ArrayList<BlogTextTypeEntity> getPraiseTextList() {
		return praiseTextList;
	}
	public void setPraiseTextList(ArrayList<BlogTextTypeEntity> praiseTextList) {
		this.praiseTextList = praiseTextList;
	}
	/**
	 * Returns the live list, so changes to it change this item.
	 */
	public ArrayList<DanYeEntity> getDanyeList() {
		return danyeList;
	}
	public void setDanyeList(ArrayList<DanYeEntity> danyeList) {
		this.danyeList = danyeList;
	}
	
}
