/*
 * Turns JSON response strings into the app's feed, comment, group, search, industry, topic and
 * micro-page entities, and stores feed posts through WeiboDBManager. The feed parsers walk a blog
 * array. For each post whose OriginalMID is not "0", they look up the forwarded original in a
 * second array by BlogID. Header fields come from the forwarding post, while media, products,
 * long-blog data and rich text come from the original. Shared helpers longBlogEntity,
 * getProductEntity, getDanyeEntity and getVoiceName fill parts of a TrendsItemEntity. getBlogList
 * parses a feed and then hands each post to blogInsertDb on a background thread; getMiniBlogEntity
 * rebuilds an entity from the pair of JSON strings that blogInsertDb stores. All methods are
 * static, and the class keeps only string constants, so no call depends on an earlier one.
 */
package com.zendenor.fhtNative.common.json;

import android.content.Context;
import android.util.Log;

import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.WeiboDBManager;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.BusAndUserInfoEntity;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.entity.ConllectIndustryEntity;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.entity.GroupEntity;
import com.zendenor.fhtNative.entity.GroupUserEntity;
import com.zendenor.fhtNative.entity.IndustryEntity;
import com.zendenor.fhtNative.entity.LongBlogDetailEntity;
import com.zendenor.fhtNative.entity.MyCommentEntity;
import com.zendenor.fhtNative.entity.MyzanEntity;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.SearchResult;
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.entity.UserTopicEntity;
import com.zendenor.fhtNative.entity.WeiboDBEntity;
import com.zendenor.fhtNative.framework.time.TimestampUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static parsing methods; there is no instance state, only the constants below.
 */
public class ParseJsonTrends {

	/**
	 * Key of the post array inside the Data object, read by the feed parsers, getTtendsDetail and
	 * getTransmitList.
	 */
	private static final String MINIBLOG = "MiniBlog";
	private static final String IMAGE = "Image";
	private static final String MUSIC = "Music";
	/**
	 * Top-level envelope key used through this constant by the feed parsers and getTtendsDetail;
	 * the other methods spell "Data" inline.
	 */
	private static final String DATA = "Data";
	/**
	 * Log tag for the parse failures reported with Log.e and Log.d below.
	 */
	public static final String TAG = "ParseJsonTrends";

	/**
	 * Separator that blogInsertDb places between a forwarding post's JSON and its original's JSON
	 * when both go into one stored string. For the two halves to be separable again, this text
	 * must not appear inside either JSON text.
	 */
	public static final String MINI_FORWARD_BLOG_SPILT = "mini_forward_blog_spilt";
	
	/**
	 * 微博列表整理
	 */
	public static ArrayList<TrendsItemEntity> getTrendsList(boolean fromDongtai, String json, boolean isMyShoucang) {
		// Builds one TrendsItemEntity per post, in array order. With fromDongtai set, it reads
		// MiniBlog and ForwardBlog, under Data when isMyShoucang is set and under Data.Data
		// otherwise; without fromDongtai it reads Table1 and Table6 under Data. A forwarding post
		// whose original is missing from the forward array yields no entity, so the result can be
		// shorter than the input.
		ArrayList<TrendsItemEntity> mList = new ArrayList<TrendsItemEntity>();

		// These stay null if the envelope parse below throws. The loop expects mArrayBlog to be
		// set, and for forwarding posts it also expects mTransmitBlog.
		JSONArray mArrayBlog = null;
		JSONArray mArrayText = null;
		JSONArray mTransmitBlog = null;

		try {
			JSONObject mJson = new JSONObject(json);
			JSONObject mJson1 = mJson.optJSONObject(DATA);
			// Feed layout is {Data:{Data:{MiniBlog,ForwardBlog}}}. The isMyShoucang response sits
			// one level higher as {Data:{MiniBlog,ForwardBlog}}, so the inner step is skipped for
			// it.
			if (fromDongtai) {
				if(!isMyShoucang)
				{
					mJson1 = mJson1.optJSONObject(DATA);
				}
				mArrayBlog = mJson1.optJSONArray(MINIBLOG);
				mTransmitBlog = mJson1.optJSONArray("ForwardBlog");
			} else {
				// Tabular layout: Table1 holds the posts and Table6 the forwarded originals they
				// point to.
				mArrayBlog = mJson1.optJSONArray("Table1");
				mTransmitBlog = mJson1.optJSONArray("Table6");
			}
		} catch (Exception e) {
			// Envelope errors are only logged; nothing is thrown to the caller from this block.
			Log.e(TAG, "Exception = " + e.getMessage());
		}

		// Each post is handled on its own. The image and text lists are created inside the loop,
		// so two entities never share a list instance.
		for (int i = 0; i < mArrayBlog.length(); i++) {
			// Reset for each post, so rich-text items decoded for an earlier post are not attached
			// to a post that has no DecodeContent.
			mArrayText = null;
			ArrayList<String> mImageLis = new ArrayList<String>();
			ArrayList<BlogTextTypeEntity> mTxtList = new ArrayList<BlogTextTypeEntity>();
			JSONObject mItem = mArrayBlog.optJSONObject(i);
			// OriginalMID "0" marks an original post. Any other value, including the empty string
			// optString returns for a missing key, sends the post down the forwarding path.
			String OriginalMID = mItem.optString("OriginalMID");
			boolean isTransmit = true;
			if (OriginalMID.equals("0")) {
				isTransmit = false;
			}
			if (isTransmit) {
				// Linear search of the forward array for the entry whose BlogID equals
				// OriginalMID, so the cost grows with posts times forwards. Example: OriginalMID
				// "42" against forward BlogIDs "17" and "42" matches at m = 1.
				for (int m = 0; m < mTransmitBlog.length(); m++) {
					JSONObject mItemJson = mTransmitBlog.optJSONObject(m);
					// The long-blog flag is read from the forwarded original, not from the
					// forwarding post.
					String IsMaxBlog = mItemJson.optString("IsMaxBlog");
					if (OriginalMID.equals(mItemJson.optString("BlogID"))) {
						TrendsItemEntity mEntity = new TrendsItemEntity();

						// Only the exact string "1" counts as a long blog. If JsonMaxBlog fails to
						// parse, mLongBlogJson stays null and longBlogEntity leaves the entity
						// unchanged.
						if ("1".equals(IsMaxBlog)) {
							JSONObject mLongBlogJson = null;
							try {
								mLongBlogJson = new JSONObject(mItemJson.optString("JsonMaxBlog"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							longBlogEntity(mLongBlogJson, mEntity);
						}
						// DecodeContent is itself a JSON string whose items array holds the
						// rich-text segments. It is taken from the original, so the segments
						// describe the forwarded text.
						String decodeContent = mItemJson.optString("DecodeContent");
						if ((decodeContent != null) && (decodeContent.length() > 0)) {
							JSONObject mTxtJson = null;
							try {
								mTxtJson = new JSONObject(decodeContent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mArrayText = mTxtJson.optJSONArray("items");

						}

						// Avatar, alias, ids, device, digg flag, counts and content come from the
						// forwarding post mItem. The Original* fields, location and music length
						// come from the forwarded original mItemJson.
						mEntity.setIcon(mItem.optString("PicUrl"));
						mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
						mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
						mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
						mEntity.setOriginalIcon(mItemJson.optString("PicUrl"));
						mEntity.setCompanyName(mItem.optString("Alias"));
						mEntity.setId(mItem.optString("BlogID"));
						mEntity.setLocation(mItemJson.optString("BlogLocation"));
						mEntity.setUserId(mItem.optString("UserID"));
						mEntity.setPhoneType(mItem.optString("FromID"));
						mEntity.setIsDig(mItem.optString("IsDigg"));
						mEntity.setQuoteCount(mItem.optString("QuoteCount"));
						// optInt yields 0 when the original has no MusicPlayTime.
						mEntity.setTotalTime(mItemJson.optInt("MusicPlayTime"));
						mEntity.setOriginalPhoneType(mItemJson.optString("FromID"));
						mEntity.setCommentNums(mItem.optString("CommentNums"));
						mEntity.setContent(mItem.optString("Content"));
						mEntity.setOriginalMid(OriginalMID);
						// Both raw JSON texts are kept on the entity; blogInsertDb writes them to
						// the database joined by MINI_FORWARD_BLOG_SPILT.
						mEntity.setMiniBlog(mItem.toString());
						mEntity.setForwardBlog(mItemJson.toString());
						mEntity.setTransmit(true);
						// Status falls back to 1 when the post carries no Status key.
						mEntity.setStatus(mItem.optInt("Status",1));

						// JsonProduct is a JSON array held in a string. If it fails to parse, the
						// array stays null, and getProductEntity turns null or empty input into a
						// null product list.
						if (!Utility.isNull(mItemJson.optString("JsonProduct"))) {
							JSONArray mArray = null;
							try {
								mArray = new JSONArray(mItemJson.optString("JsonProduct"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mEntity.setProductList(getProductEntity(mArray));
						}
						/*************************
						 * @des 添加蛋页数据
						 */
						if (!Utility.isNull(mItemJson.optString("JsonWeiView"))) {
							// Micro-page data follows the same pattern: JsonWeiView is parsed as
							// an array and mapped by getDanyeEntity, which returns null when there
							// is nothing to map.
							JSONArray mArrayDanYe = null;
							try {
								mArrayDanYe = new JSONArray(mItemJson.optString("JsonWeiView"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
						}
						
						// When isMyShoucang is set, every entity is flagged without reading
						// IsFavorite.
						if(isMyShoucang)
						{
							mEntity.setSc(true);
						}
						else
						{
							try {
								// On this path IsFavorite is parsed as an integer and any positive
								// value sets the flag, so "2" gives true, while the original-post
								// path compares against "1" and would give false. A missing or
								// non-numeric value makes parseInt throw; the exception is
								// swallowed and Sc keeps the entity's default.
								if (mItem.optString("IsFavorite") != null && Integer.parseInt(mItem.optString("IsFavorite")) > 0) {
									mEntity.setSc(true);
								} else {
									mEntity.setSc(false);
								}
							} catch (Exception e) {
								
							}
						}

						// Name and user id of the original's author. Original posts set ToCOUid to
						// "0" instead.
						mEntity.setOriginalName(mItemJson.optString("Alias"));
						mEntity.setToCOUid(mItemJson.optString("UserID"));
						// TransmitContent repeats the forwarding post's own Content, which Content
						// already holds.
						mEntity.setTransmitContent(mItem.optString("Content"));
						// imgUrl is a comma-separated list. String.split keeps a leading empty
						// entry but drops trailing ones, so "a.jpg,b.jpg," yields two URLs and
						// ",a.jpg" yields "" and "a.jpg".
						String imgUrl = mItemJson.optString("imgUrl");
						if ((imgUrl != null) && (imgUrl.length() > 0)) {
							mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
						}

						String musicUrl = mItemJson.optString("musicUrl");
						if ((musicUrl != null) && (musicUrl.length() > 0)) {
							// Only the first of several comma-separated audio URLs is kept. split
							// returns an empty array for a string made only of commas, such as
							// ",", and in that case the raw string is stored as the voice.
							String[] mVoc = musicUrl.split(",");
							if (mVoc != null && mVoc.length > 0) {
								mEntity.setVoice(mVoc[0]);
							} else {
								mEntity.setVoice(musicUrl);
							}
						}

						// The image list is set even when empty, so the entity never holds null
						// here.
						mEntity.setImageUrlLis(mImageLis);
						// Each decoded rich-text item becomes a BlogTextTypeEntity carrying its
						// content, id and type strings, in the order the items array gives.
						if (mArrayText != null && mArrayText.length() > 0) {
							for (int n = 0; n < mArrayText.length(); n++) {
								JSONObject mTxt = mArrayText.optJSONObject(n);
								BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
								blogTxtEntity.setContent(mTxt.optString("content"));
								blogTxtEntity.setId(mTxt.optString("id"));
								blogTxtEntity.setType(mTxt.optString("type"));
								mTxtList.add(blogTxtEntity);
							}
						}
						// Set even when no items were decoded, giving callers an empty list rather
						// than null.
						mEntity.setBlogTextList(mTxtList);

						mEntity.setZanNum(mItem.optString("LikeNums"));
						mEntity.setAddTime(mItem.optString("AddedTime"));
						// getVoiceName takes the last path segment of the voice URL; with no
						// musicUrl the voice is null and the name becomes "".
						mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
						
						
						// forwardList is a nested JSON string shaped {ForwardList:{Count,
						// List:[{Alias, UserId}]}}. Each user becomes a People-type segment so the
						// names can be shown as a run of text.
						String forwardListText = mItem.optString("forwardList");
						if (!StringUtils.isEmpty(forwardListText)) {
							try {
								JSONObject jsonObject_forward = new JSONObject(forwardListText);
								jsonObject_forward = jsonObject_forward.optJSONObject("ForwardList");
								// Count is kept as the string the server sent; it is not checked
								// against the length of List.
								String forwardCount = jsonObject_forward.optString("Count");
								mEntity.setForwardCount(forwardCount);

								JSONArray jsonArray_forwardText = jsonObject_forward.optJSONArray("List");
								if (jsonArray_forwardText != null && jsonArray_forwardText.length() > 0) {
									ArrayList<BlogTextTypeEntity> mTxtList_forward = new ArrayList<BlogTextTypeEntity>();
									for (int f = 0; f < jsonArray_forwardText.length(); f++) {
										JSONObject mTxt = jsonArray_forwardText.optJSONObject(f);
										BlogTextTypeEntity blogTxtEntity_forward = new BlogTextTypeEntity();
										// A full-width comma is prefixed to every name after the
										// first. For users A, B, C the segment contents are "A",
										// "，B", "，C".
										if (f > 0) {
											blogTxtEntity_forward.setContent("，" + mTxt.optString("Alias"));
										} else {
											blogTxtEntity_forward.setContent(mTxt.optString("Alias"));
										}
										blogTxtEntity_forward.setId(mTxt.optString("UserId"));
										blogTxtEntity_forward.setType("People");
										mTxtList_forward.add(blogTxtEntity_forward);
									}
									mEntity.setForwardTextList(mTxtList_forward);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// praiseList has the same shape as forwardList, under the PraiseList key.
						String praiseListText = mItem.optString("praiseList");
						if (!StringUtils.isEmpty(praiseListText)) {
							try {
								JSONObject jsonObject_praise = new JSONObject(praiseListText);
								jsonObject_praise = jsonObject_praise.optJSONObject("PraiseList");
								String praiseCount = jsonObject_praise.optString("Count");
								mEntity.setPraiseCount(praiseCount);

								JSONArray jsonArray_praiseText = jsonObject_praise.optJSONArray("List");
								if (jsonArray_praiseText != null && jsonArray_praiseText.length() > 0) {
									ArrayList<BlogTextTypeEntity> mTxtList_praise = new ArrayList<BlogTextTypeEntity>();
									for (int p = 0; p < jsonArray_praiseText.length(); p++) {
										JSONObject mTxt = jsonArray_praiseText.optJSONObject(p);
										BlogTextTypeEntity blogTxtEntity_praise = new BlogTextTypeEntity();
										// Here the comma is appended to every name except the
										// last: A, B, C give "A，", "B，", "C". Joined, both styles
										// read the same as the forward list.
										if (p == jsonArray_praiseText.length() - 1) {
											blogTxtEntity_praise.setContent(mTxt.optString("Alias"));
										} else {
											blogTxtEntity_praise.setContent(mTxt.optString("Alias") + "，");
										}
										blogTxtEntity_praise.setId(mTxt.optString("UserId"));
										blogTxtEntity_praise.setType("People");
										mTxtList_praise.add(blogTxtEntity_praise);
									}
									mEntity.setPraiseTextList(mTxtList_praise);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// commentList holds {CommentList:{Count, List}}. Each comment keeps only
						// the author name as title, the text and the author id, and the count goes
						// to setCommitCount.
						String commentListText = mItem.optString("commentList");
						if (!StringUtils.isEmpty(commentListText)) {
							try {
								JSONObject jsonObject_comment = new JSONObject(commentListText);
								jsonObject_comment = jsonObject_comment.optJSONObject("CommentList");
								String commentCount = jsonObject_comment.optString("Count");
								mEntity.setCommitCount(commentCount);

								JSONArray jsonArray_commentText = jsonObject_comment.optJSONArray("List");
								if (jsonArray_commentText != null && jsonArray_commentText.length() > 0) {
									ArrayList<TrendsDetailEntity> commentList = new ArrayList<TrendsDetailEntity>();
									for (int c = 0; c < jsonArray_commentText.length(); c++) {
										JSONObject commentObject = jsonArray_commentText.optJSONObject(c);
										TrendsDetailEntity mEntity_comment = new TrendsDetailEntity();
										// Comment entries are TrendsDetailEntity objects like
										// those from getCommentList, but without time, icon or
										// company fields.
										mEntity_comment.setTitle(commentObject.optString("FromUserName"));
										mEntity_comment.setContent(commentObject.optString("Content"));
										mEntity_comment.setUserId(commentObject.optString("FromUserID"));
										commentList.add(mEntity_comment);
									}
									mEntity.setTrendDetailList(commentList);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// The entity is added only on a match, and break stops at the first
						// matching forward entry. With no match, the forwarding post produces no
						// entity at all.
						mList.add(mEntity);
						break;
					}
				}
			} else {
				// Original post: every field, including media, products and rich text, comes from
				// the post itself.
				TrendsItemEntity mEntity = new TrendsItemEntity();
				// The post's JSON is kept for blogInsertDb; no ForwardBlog string is set on this
				// path.
				mEntity.setMiniBlog(mItem.toString());
				String IsMaxBlog = mItem.optString("IsMaxBlog");
				if ("1".equals(IsMaxBlog)) {
					JSONObject mLongBlogJson = null;
					try {
						mLongBlogJson = new JSONObject(mItem.optString("JsonMaxBlog"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					longBlogEntity(mLongBlogJson, mEntity);
				}
				String decodeContent = mItem.optString("DecodeContent");
				if ((decodeContent != null) && (decodeContent.length() > 0)) {
					JSONObject mTxtJson = null;
					try {
						mTxtJson = new JSONObject(decodeContent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mArrayText = mTxtJson.optJSONArray("items");
				}
				
				// Same override as on the forwarding path: isMyShoucang marks every entity.
				if(isMyShoucang)
				{
					mEntity.setSc(true);
				}
				else
				{
					// Original posts count as favourites only when IsFavorite is exactly "1"; "2"
					// or "true" give false.
					if (mItem.optString("IsFavorite") != null && mItem.optString("IsFavorite").equals("1")) {
						mEntity.setSc(true);
					} else {
						mEntity.setSc(false);
					}
				}

				mEntity.setIcon(mItem.optString("PicUrl"));
				mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
				mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
				mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
				mEntity.setCompanyName(mItem.optString("Alias"));
				mEntity.setId(mItem.optString("BlogID"));
				mEntity.setUserId(mItem.optString("UserID"));
				mEntity.setIsDig(mItem.optString("IsDigg"));
				mEntity.setPhoneType(mItem.optString("FromID"));
				mEntity.setQuoteCount(mItem.optString("QuoteCount"));
				mEntity.setCommentNums(mItem.optString("CommentNums"));
				mEntity.setLocation(mItem.optString("BlogLocation"));
				mEntity.setTotalTime(mItem.optInt("MusicPlayTime"));
				mEntity.setContent(mItem.optString("Content"));
				// "0" in OriginalMid and ToCOUid mirrors the input marker that identified this
				// post as original.
				mEntity.setOriginalMid("0");
				mEntity.setTransmit(false);
				mEntity.setToCOUid("0");
				mEntity.setStatus(mItem.optInt("Status",1));

				// Products and micro-page data are read from the post itself here rather than from
				// a forwarded original.
				if (!Utility.isNull(mItem.optString("JsonProduct"))) {
					JSONArray mArray = null;
					try {
						mArray = new JSONArray(mItem.optString("JsonProduct"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setProductList(getProductEntity(mArray));
				}

				/*************************
				 * @des 添加蛋页数据
				 */
				if (!Utility.isNull(mItem.optString("JsonWeiView"))) {
					JSONArray mArrayDanYe = null;
					try {
						mArrayDanYe = new JSONArray(mItem.optString("JsonWeiView"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
				}

				String imgUrl = mItem.optString("imgUrl");
				if ((imgUrl != null) && (imgUrl.length() > 0)) {
					mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
				}

				// Same first-URL rule as on the forwarding path: "x.amr,y.amr" stores "x.amr".
				String musicUrl = mItem.optString("musicUrl");
				if ((musicUrl != null) && (musicUrl.length() > 0)) {
					String[] mVoc = musicUrl.split(",");
					if (mVoc != null && mVoc.length > 0) {
						mEntity.setVoice(mVoc[0]);
					} else {
						mEntity.setVoice(musicUrl);
					}
				}

				mEntity.setImageUrlLis(mImageLis);
				if (mArrayText != null && mArrayText.length() > 0) {
					for (int m = 0; m < mArrayText.length(); m++) {
						JSONObject mTxt = mArrayText.optJSONObject(m);
						BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
						blogTxtEntity.setContent(mTxt.optString("content"));
						blogTxtEntity.setId(mTxt.optString("id"));
						blogTxtEntity.setType(mTxt.optString("type"));
						mTxtList.add(blogTxtEntity);
					}
				}
				mEntity.setBlogTextList(mTxtList);

				mEntity.setZanNum(mItem.optString("LikeNums"));
				mEntity.setAddTime(mItem.optString("AddedTime"));
				mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
				
				// The forward, praise and comment summaries are parsed exactly as on the
				// forwarding path, again from the post itself.
				String forwardListText = mItem.optString("forwardList");
				if (!StringUtils.isEmpty(forwardListText)) {
					try {
						JSONObject jsonObject_forward = new JSONObject(forwardListText);
						jsonObject_forward = jsonObject_forward.optJSONObject("ForwardList");
						String forwardCount = jsonObject_forward.optString("Count");
						mEntity.setForwardCount(forwardCount);

						JSONArray jsonArray_forwardText = jsonObject_forward.optJSONArray("List");
						if (jsonArray_forwardText != null && jsonArray_forwardText.length() > 0) {
							ArrayList<BlogTextTypeEntity> mTxtList_forward = new ArrayList<BlogTextTypeEntity>();
							for (int f = 0; f < jsonArray_forwardText.length(); f++) {
								JSONObject mTxt = jsonArray_forwardText.optJSONObject(f);
								BlogTextTypeEntity blogTxtEntity_forward = new BlogTextTypeEntity();
								if (f > 0) {
									blogTxtEntity_forward.setContent("，" + mTxt.optString("Alias"));
								} else {
									blogTxtEntity_forward.setContent(mTxt.optString("Alias"));
								}
								blogTxtEntity_forward.setId(mTxt.optString("UserId"));
								blogTxtEntity_forward.setType("People");
								mTxtList_forward.add(blogTxtEntity_forward);
							}
							mEntity.setForwardTextList(mTxtList_forward);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				String praiseListText = mItem.optString("praiseList");
				if (!StringUtils.isEmpty(praiseListText)) {
					try {
						JSONObject jsonObject_praise = new JSONObject(praiseListText);
						jsonObject_praise = jsonObject_praise.optJSONObject("PraiseList");
						String praiseCount = jsonObject_praise.optString("Count");
						mEntity.setPraiseCount(praiseCount);

						JSONArray jsonArray_praiseText = jsonObject_praise.optJSONArray("List");
						if (jsonArray_praiseText != null && jsonArray_praiseText.length() > 0) {
							ArrayList<BlogTextTypeEntity> mTxtList_praise = new ArrayList<BlogTextTypeEntity>();
							for (int p = 0; p < jsonArray_praiseText.length(); p++) {
								JSONObject mTxt = jsonArray_praiseText.optJSONObject(p);
								BlogTextTypeEntity blogTxtEntity_praise = new BlogTextTypeEntity();
								if (p == jsonArray_praiseText.length() - 1) {
									blogTxtEntity_praise.setContent(mTxt.optString("Alias"));
								} else {
									blogTxtEntity_praise.setContent(mTxt.optString("Alias") + "，");
								}
								blogTxtEntity_praise.setId(mTxt.optString("UserId"));
								blogTxtEntity_praise.setType("People");
								mTxtList_praise.add(blogTxtEntity_praise);
							}
							mEntity.setPraiseTextList(mTxtList_praise);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				String commentListText = mItem.optString("commentList");
				if (!StringUtils.isEmpty(commentListText)) {
					try {
						JSONObject jsonObject_comment = new JSONObject(commentListText);
						jsonObject_comment = jsonObject_comment.optJSONObject("CommentList");
						String commentCount = jsonObject_comment.optString("Count");
						mEntity.setCommitCount(commentCount);

						JSONArray jsonArray_commentText = jsonObject_comment.optJSONArray("List");
						if (jsonArray_commentText != null && jsonArray_commentText.length() > 0) {
							ArrayList<TrendsDetailEntity> commentList = new ArrayList<TrendsDetailEntity>();
							for (int c = 0; c < jsonArray_commentText.length(); c++) {
								JSONObject commentObject = jsonArray_commentText.optJSONObject(c);
								TrendsDetailEntity mEntity_comment = new TrendsDetailEntity();
								mEntity_comment.setTitle(commentObject.optString("FromUserName"));
								mEntity_comment.setContent(commentObject.optString("Content"));
								mEntity_comment.setUserId(commentObject.optString("FromUserID"));
								commentList.add(mEntity_comment);
							}
							mEntity.setTrendDetailList(commentList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				mList.add(mEntity);
			}
		}
		return mList;
	}
	
	
	/**
	 * Same mapping as getTrendsList, including the Sc override from isMyShoucang. The only
	 * difference is the layout: with fromDongtai, the MiniBlog and ForwardBlog arrays are always
	 * read directly under Data, never under a nested Data.
	 */
	public static ArrayList<TrendsItemEntity> getTrendsListFromUserCenter(boolean fromDongtai, String json, boolean isMyShoucang) {
		ArrayList<TrendsItemEntity> mList = new ArrayList<TrendsItemEntity>();

		JSONArray mArrayBlog = null;
		JSONArray mArrayText = null;
		JSONArray mTransmitBlog = null;

		try {
			JSONObject mJson = new JSONObject(json);
			JSONObject mJson1 = mJson.optJSONObject(DATA);
			// No second Data level is entered here, whatever isMyShoucang is.
			if (fromDongtai) {
				mArrayBlog = mJson1.optJSONArray(MINIBLOG);
				mTransmitBlog = mJson1.optJSONArray("ForwardBlog");
			} else {
				mArrayBlog = mJson1.optJSONArray("Table1");
				mTransmitBlog = mJson1.optJSONArray("Table6");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception = " + e.getMessage());
		}

		// From here on, the handling of each post matches getTrendsList step for step, so a change
		// to one usually needs the same change in the other.
		for (int i = 0; i < mArrayBlog.length(); i++) {
			mArrayText = null;
			ArrayList<String> mImageLis = new ArrayList<String>();
			ArrayList<BlogTextTypeEntity> mTxtList = new ArrayList<BlogTextTypeEntity>();
			JSONObject mItem = mArrayBlog.optJSONObject(i);
			String OriginalMID = mItem.optString("OriginalMID");
			boolean isTransmit = true;
			// Only OriginalMID exactly "0" takes the original-post branch.
			if (OriginalMID.equals("0")) {
				isTransmit = false;
			}
			if (isTransmit) {
				// Forward entries are scanned in order. Because of the break after a match, any
				// later entry with the same BlogID is never read.
				for (int m = 0; m < mTransmitBlog.length(); m++) {
					JSONObject mItemJson = mTransmitBlog.optJSONObject(m);
					String IsMaxBlog = mItemJson.optString("IsMaxBlog");
					if (OriginalMID.equals(mItemJson.optString("BlogID"))) {
						TrendsItemEntity mEntity = new TrendsItemEntity();

						if ("1".equals(IsMaxBlog)) {
							JSONObject mLongBlogJson = null;
							try {
								mLongBlogJson = new JSONObject(mItemJson.optString("JsonMaxBlog"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							longBlogEntity(mLongBlogJson, mEntity);
						}
						// Rich text for a forwarding post comes from the original's DecodeContent;
						// the forwarding post's own DecodeContent is not read.
						String decodeContent = mItemJson.optString("DecodeContent");
						if ((decodeContent != null) && (decodeContent.length() > 0)) {
							JSONObject mTxtJson = null;
							try {
								mTxtJson = new JSONObject(decodeContent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mArrayText = mTxtJson.optJSONArray("items");

						}

						// As in getTrendsList, header fields are taken from the forwarding post
						// and Original* fields from the forwarded entry.
						mEntity.setIcon(mItem.optString("PicUrl"));
						mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
						mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
						mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
						mEntity.setOriginalIcon(mItemJson.optString("PicUrl"));
						mEntity.setCompanyName(mItem.optString("Alias"));
						mEntity.setId(mItem.optString("BlogID"));
						mEntity.setLocation(mItemJson.optString("BlogLocation"));
						mEntity.setUserId(mItem.optString("UserID"));
						mEntity.setPhoneType(mItem.optString("FromID"));
						mEntity.setIsDig(mItem.optString("IsDigg"));
						mEntity.setQuoteCount(mItem.optString("QuoteCount"));
						mEntity.setTotalTime(mItemJson.optInt("MusicPlayTime"));
						mEntity.setOriginalPhoneType(mItemJson.optString("FromID"));
						mEntity.setCommentNums(mItem.optString("CommentNums"));
						mEntity.setContent(mItem.optString("Content"));
						// OriginalMid keeps the matched BlogID, and ToCOUid below keeps the
						// original author's id.
						mEntity.setOriginalMid(OriginalMID);
						mEntity.setMiniBlog(mItem.toString());
						mEntity.setForwardBlog(mItemJson.toString());
						mEntity.setTransmit(true);
						mEntity.setStatus(mItem.optInt("Status",1));

						if (!Utility.isNull(mItemJson.optString("JsonProduct"))) {
							JSONArray mArray = null;
							try {
								mArray = new JSONArray(mItemJson.optString("JsonProduct"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mEntity.setProductList(getProductEntity(mArray));
						}
						/*************************
						 * @des 添加蛋页数据
						 */
						if (!Utility.isNull(mItemJson.optString("JsonWeiView"))) {
							JSONArray mArrayDanYe = null;
							try {
								mArrayDanYe = new JSONArray(mItemJson.optString("JsonWeiView"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
						}
						
						// isMyShoucang bypasses IsFavorite on this path as well.
						if(isMyShoucang)
						{
							mEntity.setSc(true);
						}
						else
						{
							try {
								// A positive integer marks the post as a favourite; an unparsable
								// value leaves Sc at its default.
								if (mItem.optString("IsFavorite") != null && Integer.parseInt(mItem.optString("IsFavorite")) > 0) {
									mEntity.setSc(true);
								} else {
									mEntity.setSc(false);
								}
							} catch (Exception e) {
								
							}
						}

						mEntity.setOriginalName(mItemJson.optString("Alias"));
						mEntity.setToCOUid(mItemJson.optString("UserID"));
						mEntity.setTransmitContent(mItem.optString("Content"));
						// Images shown for a forwarding post are the original's images.
						String imgUrl = mItemJson.optString("imgUrl");
						if ((imgUrl != null) && (imgUrl.length() > 0)) {
							mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
						}

						// The voice clip likewise comes from the original.
						String musicUrl = mItemJson.optString("musicUrl");
						if ((musicUrl != null) && (musicUrl.length() > 0)) {
							String[] mVoc = musicUrl.split(",");
							if (mVoc != null && mVoc.length > 0) {
								mEntity.setVoice(mVoc[0]);
							} else {
								mEntity.setVoice(musicUrl);
							}
						}

						mEntity.setImageUrlLis(mImageLis);
						if (mArrayText != null && mArrayText.length() > 0) {
							for (int n = 0; n < mArrayText.length(); n++) {
								JSONObject mTxt = mArrayText.optJSONObject(n);
								BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
								blogTxtEntity.setContent(mTxt.optString("content"));
								blogTxtEntity.setId(mTxt.optString("id"));
								blogTxtEntity.setType(mTxt.optString("type"));
								mTxtList.add(blogTxtEntity);
							}
						}
						mEntity.setBlogTextList(mTxtList);

						// Like count and time stay those of the forwarding post.
						mEntity.setZanNum(mItem.optString("LikeNums"));
						mEntity.setAddTime(mItem.optString("AddedTime"));
						mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
						
						
						// The summaries below are read from the forwarding post, not the original.
						String forwardListText = mItem.optString("forwardList");
						if (!StringUtils.isEmpty(forwardListText)) {
							try {
								JSONObject jsonObject_forward = new JSONObject(forwardListText);
								jsonObject_forward = jsonObject_forward.optJSONObject("ForwardList");
								String forwardCount = jsonObject_forward.optString("Count");
								mEntity.setForwardCount(forwardCount);

								JSONArray jsonArray_forwardText = jsonObject_forward.optJSONArray("List");
								if (jsonArray_forwardText != null && jsonArray_forwardText.length() > 0) {
									ArrayList<BlogTextTypeEntity> mTxtList_forward = new ArrayList<BlogTextTypeEntity>();
									for (int f = 0; f < jsonArray_forwardText.length(); f++) {
										JSONObject mTxt = jsonArray_forwardText.optJSONObject(f);
										BlogTextTypeEntity blogTxtEntity_forward = new BlogTextTypeEntity();
										if (f > 0) {
											blogTxtEntity_forward.setContent("，" + mTxt.optString("Alias"));
										} else {
											blogTxtEntity_forward.setContent(mTxt.optString("Alias"));
										}
										blogTxtEntity_forward.setId(mTxt.optString("UserId"));
										blogTxtEntity_forward.setType("People");
										mTxtList_forward.add(blogTxtEntity_forward);
									}
									mEntity.setForwardTextList(mTxtList_forward);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Praise names end with a full-width comma except the last one.
						String praiseListText = mItem.optString("praiseList");
						if (!StringUtils.isEmpty(praiseListText)) {
							try {
								JSONObject jsonObject_praise = new JSONObject(praiseListText);
								jsonObject_praise = jsonObject_praise.optJSONObject("PraiseList");
								String praiseCount = jsonObject_praise.optString("Count");
								mEntity.setPraiseCount(praiseCount);

								JSONArray jsonArray_praiseText = jsonObject_praise.optJSONArray("List");
								if (jsonArray_praiseText != null && jsonArray_praiseText.length() > 0) {
									ArrayList<BlogTextTypeEntity> mTxtList_praise = new ArrayList<BlogTextTypeEntity>();
									for (int p = 0; p < jsonArray_praiseText.length(); p++) {
										JSONObject mTxt = jsonArray_praiseText.optJSONObject(p);
										BlogTextTypeEntity blogTxtEntity_praise = new BlogTextTypeEntity();
										if (p == jsonArray_praiseText.length() - 1) {
											blogTxtEntity_praise.setContent(mTxt.optString("Alias"));
										} else {
											blogTxtEntity_praise.setContent(mTxt.optString("Alias") + "，");
										}
										blogTxtEntity_praise.setId(mTxt.optString("UserId"));
										blogTxtEntity_praise.setType("People");
										mTxtList_praise.add(blogTxtEntity_praise);
									}
									mEntity.setPraiseTextList(mTxtList_praise);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// Comments keep author name, text and author id only.
						String commentListText = mItem.optString("commentList");
						if (!StringUtils.isEmpty(commentListText)) {
							try {
								JSONObject jsonObject_comment = new JSONObject(commentListText);
								jsonObject_comment = jsonObject_comment.optJSONObject("CommentList");
								String commentCount = jsonObject_comment.optString("Count");
								mEntity.setCommitCount(commentCount);

								JSONArray jsonArray_commentText = jsonObject_comment.optJSONArray("List");
								if (jsonArray_commentText != null && jsonArray_commentText.length() > 0) {
									ArrayList<TrendsDetailEntity> commentList = new ArrayList<TrendsDetailEntity>();
									for (int c = 0; c < jsonArray_commentText.length(); c++) {
										JSONObject commentObject = jsonArray_commentText.optJSONObject(c);
										TrendsDetailEntity mEntity_comment = new TrendsDetailEntity();
										mEntity_comment.setTitle(commentObject.optString("FromUserName"));
										mEntity_comment.setContent(commentObject.optString("Content"));
										mEntity_comment.setUserId(commentObject.optString("FromUserID"));
										commentList.add(mEntity_comment);
									}
									mEntity.setTrendDetailList(commentList);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// As in getTrendsList, a forwarding post without a matching original adds
						// nothing.
						mList.add(mEntity);
						break;
					}
				}
			} else {
				// Original-post branch, field for field the same as in getTrendsList.
				TrendsItemEntity mEntity = new TrendsItemEntity();
				mEntity.setMiniBlog(mItem.toString());
				String IsMaxBlog = mItem.optString("IsMaxBlog");
				if ("1".equals(IsMaxBlog)) {
					JSONObject mLongBlogJson = null;
					try {
						mLongBlogJson = new JSONObject(mItem.optString("JsonMaxBlog"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					longBlogEntity(mLongBlogJson, mEntity);
				}
				String decodeContent = mItem.optString("DecodeContent");
				if ((decodeContent != null) && (decodeContent.length() > 0)) {
					JSONObject mTxtJson = null;
					try {
						mTxtJson = new JSONObject(decodeContent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mArrayText = mTxtJson.optJSONArray("items");
				}
				
				if(isMyShoucang)
				{
					mEntity.setSc(true);
				}
				else
				{
					// Only the exact string "1" marks an original post as a favourite.
					if (mItem.optString("IsFavorite") != null && mItem.optString("IsFavorite").equals("1")) {
						mEntity.setSc(true);
					} else {
						mEntity.setSc(false);
					}
				}

				mEntity.setIcon(mItem.optString("PicUrl"));
				mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
				mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
				mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
				mEntity.setCompanyName(mItem.optString("Alias"));
				mEntity.setId(mItem.optString("BlogID"));
				mEntity.setUserId(mItem.optString("UserID"));
				mEntity.setIsDig(mItem.optString("IsDigg"));
				mEntity.setPhoneType(mItem.optString("FromID"));
				mEntity.setQuoteCount(mItem.optString("QuoteCount"));
				mEntity.setCommentNums(mItem.optString("CommentNums"));
				mEntity.setLocation(mItem.optString("BlogLocation"));
				mEntity.setTotalTime(mItem.optInt("MusicPlayTime"));
				mEntity.setContent(mItem.optString("Content"));
				// "0" markers for OriginalMid and ToCOUid, as in getTrendsList.
				mEntity.setOriginalMid("0");
				mEntity.setTransmit(false);
				mEntity.setToCOUid("0");
				mEntity.setStatus(mItem.optInt("Status",1));

				if (!Utility.isNull(mItem.optString("JsonProduct"))) {
					JSONArray mArray = null;
					try {
						mArray = new JSONArray(mItem.optString("JsonProduct"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setProductList(getProductEntity(mArray));
				}

				/*************************
				 * @des 添加蛋页数据
				 */
				if (!Utility.isNull(mItem.optString("JsonWeiView"))) {
					JSONArray mArrayDanYe = null;
					try {
						mArrayDanYe = new JSONArray(mItem.optString("JsonWeiView"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
				}

				// Comma-separated image list split into separate URLs.
				String imgUrl = mItem.optString("imgUrl");
				if ((imgUrl != null) && (imgUrl.length() > 0)) {
					mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
				}

				String musicUrl = mItem.optString("musicUrl");
				if ((musicUrl != null) && (musicUrl.length() > 0)) {
					String[] mVoc = musicUrl.split(",");
					if (mVoc != null && mVoc.length > 0) {
						mEntity.setVoice(mVoc[0]);
					} else {
						mEntity.setVoice(musicUrl);
					}
				}

				mEntity.setImageUrlLis(mImageLis);
				if (mArrayText != null && mArrayText.length() > 0) {
					for (int m = 0; m < mArrayText.length(); m++) {
						JSONObject mTxt = mArrayText.optJSONObject(m);
						BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
						blogTxtEntity.setContent(mTxt.optString("content"));
						blogTxtEntity.setId(mTxt.optString("id"));
						blogTxtEntity.setType(mTxt.optString("type"));
						mTxtList.add(blogTxtEntity);
					}
				}
				mEntity.setBlogTextList(mTxtList);

				mEntity.setZanNum(mItem.optString("LikeNums"));
				mEntity.setAddTime(mItem.optString("AddedTime"));
				mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
				

				
				// Forward summary: names get a leading full-width comma from the second one on.
				String forwardListText = mItem.optString("forwardList");
				if (!StringUtils.isEmpty(forwardListText)) {
					try {
						JSONObject jsonObject_forward = new JSONObject(forwardListText);
						jsonObject_forward = jsonObject_forward.optJSONObject("ForwardList");
						String forwardCount = jsonObject_forward.optString("Count");
						mEntity.setForwardCount(forwardCount);

						JSONArray jsonArray_forwardText = jsonObject_forward.optJSONArray("List");
						if (jsonArray_forwardText != null && jsonArray_forwardText.length() > 0) {
							ArrayList<BlogTextTypeEntity> mTxtList_forward = new ArrayList<BlogTextTypeEntity>();
							for (int f = 0; f < jsonArray_forwardText.length(); f++) {
								JSONObject mTxt = jsonArray_forwardText.optJSONObject(f);
								BlogTextTypeEntity blogTxtEntity_forward = new BlogTextTypeEntity();
								if (f > 0) {
									blogTxtEntity_forward.setContent("，" + mTxt.optString("Alias"));
								} else {
									blogTxtEntity_forward.setContent(mTxt.optString("Alias"));
								}
								blogTxtEntity_forward.setId(mTxt.optString("UserId"));
								blogTxtEntity_forward.setType("People");
								mTxtList_forward.add(blogTxtEntity_forward);
							}
							mEntity.setForwardTextList(mTxtList_forward);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				String praiseListText = mItem.optString("praiseList");
				if (!StringUtils.isEmpty(praiseListText)) {
					try {
						JSONObject jsonObject_praise = new JSONObject(praiseListText);
						jsonObject_praise = jsonObject_praise.optJSONObject("PraiseList");
						String praiseCount = jsonObject_praise.optString("Count");
						mEntity.setPraiseCount(praiseCount);

						JSONArray jsonArray_praiseText = jsonObject_praise.optJSONArray("List");
						if (jsonArray_praiseText != null && jsonArray_praiseText.length() > 0) {
							ArrayList<BlogTextTypeEntity> mTxtList_praise = new ArrayList<BlogTextTypeEntity>();
							for (int p = 0; p < jsonArray_praiseText.length(); p++) {
								JSONObject mTxt = jsonArray_praiseText.optJSONObject(p);
								BlogTextTypeEntity blogTxtEntity_praise = new BlogTextTypeEntity();
								if (p == jsonArray_praiseText.length() - 1) {
									blogTxtEntity_praise.setContent(mTxt.optString("Alias"));
								} else {
									blogTxtEntity_praise.setContent(mTxt.optString("Alias") + "，");
								}
								blogTxtEntity_praise.setId(mTxt.optString("UserId"));
								blogTxtEntity_praise.setType("People");
								mTxtList_praise.add(blogTxtEntity_praise);
							}
							mEntity.setPraiseTextList(mTxtList_praise);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				String commentListText = mItem.optString("commentList");
				if (!StringUtils.isEmpty(commentListText)) {
					try {
						JSONObject jsonObject_comment = new JSONObject(commentListText);
						jsonObject_comment = jsonObject_comment.optJSONObject("CommentList");
						String commentCount = jsonObject_comment.optString("Count");
						mEntity.setCommitCount(commentCount);

						JSONArray jsonArray_commentText = jsonObject_comment.optJSONArray("List");
						if (jsonArray_commentText != null && jsonArray_commentText.length() > 0) {
							ArrayList<TrendsDetailEntity> commentList = new ArrayList<TrendsDetailEntity>();
							for (int c = 0; c < jsonArray_commentText.length(); c++) {
								JSONObject commentObject = jsonArray_commentText.optJSONObject(c);
								TrendsDetailEntity mEntity_comment = new TrendsDetailEntity();
								mEntity_comment.setTitle(commentObject.optString("FromUserName"));
								mEntity_comment.setContent(commentObject.optString("Content"));
								mEntity_comment.setUserId(commentObject.optString("FromUserID"));
								commentList.add(mEntity_comment);
							}
							mEntity.setTrendDetailList(commentList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Every original post yields exactly one entity.
				mList.add(mEntity);
			}
		}
		return mList;
	}

	/**
	 * Here Data is an array rather than an object: index 0 holds the forwarded originals and index
	 * 1 the posts. Entities are built as in getTrendsList, but without the raw MiniBlog and
	 * ForwardBlog strings and without forward, praise and comment summaries. Sc is always read
	 * from IsFavorite.
	 */
	public static ArrayList<TrendsItemEntity> getMyDongtaiTrendsList(String json) {
		ArrayList<TrendsItemEntity> mList = new ArrayList<TrendsItemEntity>();

		JSONArray mArrayBlog = null;
		JSONArray mArrayText = null;
		JSONArray mTransmitBlog = null;

		try {
			JSONObject mJson = new JSONObject(json);

			// optJSONArray returns null when Data is missing or is an object, and the following
			// getJSONArray calls then fail into the catch below.
			JSONArray dataArray = mJson.optJSONArray("Data");

			// The order is fixed by position: posts at 1, originals at 0. getJSONArray throws when
			// an index is absent or not an array; the exception is logged and the arrays stay
			// null.
			mArrayBlog = dataArray.getJSONArray(1);
			mTransmitBlog = dataArray.getJSONArray(0);

		} catch (Exception e) {
			Log.e(TAG, "getMyDongtaiTrendsList e -- >" + e.getMessage());
		}

		// The loop expects both arrays from the block above.
		for (int i = 0; i < mArrayBlog.length(); i++) {
			mArrayText = null;
			ArrayList<String> mImageLis = new ArrayList<String>();
			ArrayList<BlogTextTypeEntity> mTxtList = new ArrayList<BlogTextTypeEntity>();
			JSONObject mItem = mArrayBlog.optJSONObject(i);
			String OriginalMID = mItem.optString("OriginalMID");
			boolean isTransmit = true;
			if (OriginalMID.equals("0")) {
				isTransmit = false;
			}
			if (isTransmit) {
				// Same BlogID search as the other feed parsers, stopping at the first match.
				for (int m = 0; m < mTransmitBlog.length(); m++) {
					JSONObject mItemJson = mTransmitBlog.optJSONObject(m);
					String IsMaxBlog = mItemJson.optString("IsMaxBlog");
					if (OriginalMID.equals(mItemJson.optString("BlogID"))) {
						TrendsItemEntity mEntity = new TrendsItemEntity();

						if ("1".equals(IsMaxBlog)) {
							JSONObject mLongBlogJson = null;
							try {
								mLongBlogJson = new JSONObject(mItemJson.optString("JsonMaxBlog"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							longBlogEntity(mLongBlogJson, mEntity);
						}
						// Rich-text segments come from the original's DecodeContent.
						String decodeContent = mItemJson.optString("DecodeContent");
						if ((decodeContent != null) && (decodeContent.length() > 0)) {
							JSONObject mTxtJson = null;
							try {
								mTxtJson = new JSONObject(decodeContent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mArrayText = mTxtJson.optJSONArray("items");

						}

						mEntity.setIcon(mItem.optString("PicUrl"));
						mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
						mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
						mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
						mEntity.setOriginalIcon(mItemJson.optString("PicUrl"));
						mEntity.setCompanyName(mItem.optString("Alias"));
						mEntity.setId(mItem.optString("BlogID"));
						mEntity.setLocation(mItemJson.optString("BlogLocation"));
						mEntity.setUserId(mItem.optString("UserID"));
						mEntity.setPhoneType(mItem.optString("FromID"));
						mEntity.setIsDig(mItem.optString("IsDigg"));
						mEntity.setQuoteCount(mItem.optString("QuoteCount"));
						mEntity.setTotalTime(mItemJson.optInt("MusicPlayTime"));
						mEntity.setOriginalPhoneType(mItemJson.optString("FromID"));
						mEntity.setCommentNums(mItem.optString("CommentNums"));
						mEntity.setContent(mItem.optString("Content"));
						// Neither setMiniBlog nor setForwardBlog is called in this method, so
						// these entities carry no raw JSON for blogInsertDb.
						mEntity.setOriginalMid(OriginalMID);
						mEntity.setTransmit(true);
						// Status defaults to 1 here too.
						mEntity.setStatus(mItem.optInt("Status",1));

						if (!Utility.isNull(mItemJson.optString("JsonProduct"))) {
							JSONArray mArray = null;
							try {
								mArray = new JSONArray(mItemJson.optString("JsonProduct"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mEntity.setProductList(getProductEntity(mArray));
						}
						/*************************
						 * @des 添加蛋页数据
						 */
						if (!Utility.isNull(mItemJson.optString("JsonWeiView"))) {
							JSONArray mArrayDanYe = null;
							try {
								mArrayDanYe = new JSONArray(mItemJson.optString("JsonWeiView"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
						}
						
						// Positive-integer favourite rule of the forwarding path; a non-numeric
						// IsFavorite leaves the default.
						try {
							if (mItem.optString("IsFavorite") != null && Integer.parseInt(mItem.optString("IsFavorite")) > 0) {
								mEntity.setSc(true);
							} else {
								mEntity.setSc(false);
							}
						} catch (Exception e) {
							
						}

						// Author and id of the forwarded original.
						mEntity.setOriginalName(mItemJson.optString("Alias"));
						mEntity.setToCOUid(mItemJson.optString("UserID"));
						mEntity.setTransmitContent(mItem.optString("Content"));
						// Images come from the original, split on commas.
						String imgUrl = mItemJson.optString("imgUrl");
						if ((imgUrl != null) && (imgUrl.length() > 0)) {
							mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
						}

						String musicUrl = mItemJson.optString("musicUrl");
						if ((musicUrl != null) && (musicUrl.length() > 0)) {
							String[] mVoc = musicUrl.split(",");
							if (mVoc != null && mVoc.length > 0) {
								mEntity.setVoice(mVoc[0]);
							} else {
								mEntity.setVoice(musicUrl);
							}
						}

						mEntity.setImageUrlLis(mImageLis);
						if (mArrayText != null && mArrayText.length() > 0) {
							for (int n = 0; n < mArrayText.length(); n++) {
								JSONObject mTxt = mArrayText.optJSONObject(n);
								BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
								blogTxtEntity.setContent(mTxt.optString("content"));
								blogTxtEntity.setId(mTxt.optString("id"));
								blogTxtEntity.setType(mTxt.optString("type"));
								mTxtList.add(blogTxtEntity);
							}
						}
						// Empty list rather than null when there were no segments.
						mEntity.setBlogTextList(mTxtList);

						mEntity.setZanNum(mItem.optString("LikeNums"));
						mEntity.setAddTime(mItem.optString("AddedTime"));
						mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
						// The entity is complete here; this list reads no forward, praise or
						// comment summaries.
						mList.add(mEntity);
						break;
					}
				}
			} else {
				// Original post built from its own fields; no raw JSON is stored on the entity.
				TrendsItemEntity mEntity = new TrendsItemEntity();
				String IsMaxBlog = mItem.optString("IsMaxBlog");
				if ("1".equals(IsMaxBlog)) {
					JSONObject mLongBlogJson = null;
					try {
						mLongBlogJson = new JSONObject(mItem.optString("JsonMaxBlog"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					longBlogEntity(mLongBlogJson, mEntity);
				}
				String decodeContent = mItem.optString("DecodeContent");
				if ((decodeContent != null) && (decodeContent.length() > 0)) {
					JSONObject mTxtJson = null;
					try {
						mTxtJson = new JSONObject(decodeContent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mArrayText = mTxtJson.optJSONArray("items");
				}
				// Only IsFavorite "1" counts for original posts.
				if (mItem.optString("IsFavorite") != null && mItem.optString("IsFavorite").equals("1")) {
					mEntity.setSc(true);
				} else {
					mEntity.setSc(false);
				}

				mEntity.setIcon(mItem.optString("PicUrl"));
				mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
				mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
				mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
				mEntity.setCompanyName(mItem.optString("Alias"));
				mEntity.setId(mItem.optString("BlogID"));
				mEntity.setUserId(mItem.optString("UserID"));
				mEntity.setIsDig(mItem.optString("IsDigg"));
				mEntity.setPhoneType(mItem.optString("FromID"));
				mEntity.setQuoteCount(mItem.optString("QuoteCount"));
				mEntity.setCommentNums(mItem.optString("CommentNums"));
				mEntity.setLocation(mItem.optString("BlogLocation"));
				mEntity.setTotalTime(mItem.optInt("MusicPlayTime"));
				mEntity.setContent(mItem.optString("Content"));
				// "0" markers as in the other feed parsers.
				mEntity.setOriginalMid("0");
				mEntity.setTransmit(false);
				mEntity.setToCOUid("0");
				mEntity.setStatus(mItem.optInt("Status",1));

				if (!Utility.isNull(mItem.optString("JsonProduct"))) {
					JSONArray mArray = null;
					try {
						mArray = new JSONArray(mItem.optString("JsonProduct"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setProductList(getProductEntity(mArray));
				}

				/*************************
				 * @des 添加蛋页数据
				 */
				if (!Utility.isNull(mItem.optString("JsonWeiView"))) {
					JSONArray mArrayDanYe = null;
					try {
						mArrayDanYe = new JSONArray(mItem.optString("JsonWeiView"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
				}

				// Comma-separated image URLs, trailing empties dropped by split.
				String imgUrl = mItem.optString("imgUrl");
				if ((imgUrl != null) && (imgUrl.length() > 0)) {
					mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
				}

				String musicUrl = mItem.optString("musicUrl");
				if ((musicUrl != null) && (musicUrl.length() > 0)) {
					String[] mVoc = musicUrl.split(",");
					if (mVoc != null && mVoc.length > 0) {
						mEntity.setVoice(mVoc[0]);
					} else {
						mEntity.setVoice(musicUrl);
					}
				}

				mEntity.setImageUrlLis(mImageLis);
				if (mArrayText != null && mArrayText.length() > 0) {
					for (int m = 0; m < mArrayText.length(); m++) {
						JSONObject mTxt = mArrayText.optJSONObject(m);
						BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
						blogTxtEntity.setContent(mTxt.optString("content"));
						blogTxtEntity.setId(mTxt.optString("id"));
						blogTxtEntity.setType(mTxt.optString("type"));
						mTxtList.add(blogTxtEntity);
					}
				}
				mEntity.setBlogTextList(mTxtList);

				mEntity.setZanNum(mItem.optString("LikeNums"));
				mEntity.setAddTime(mItem.optString("AddedTime"));
				mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
				// One entity per original post, with no summaries attached.
				mList.add(mEntity);
			}
		}
		return mList;
	}

	/**
	 * Reads MiniBlog and ForwardBlog directly under Data, like getTrendsListFromUserCenter with
	 * fromDongtai. It has no isMyShoucang switch and keeps no raw MiniBlog or ForwardBlog strings,
	 * but it does parse the forward, praise and comment summaries.
	 */
	public static ArrayList<TrendsItemEntity> getWeiboTrendsList(String json) {
		ArrayList<TrendsItemEntity> mList = new ArrayList<TrendsItemEntity>();

		JSONArray mArrayBlog = null;
		JSONArray mArrayText = null;
		JSONArray mTransmitBlog = null;

		try {
			JSONObject mJson = new JSONObject(json);
			JSONObject mJson1 = mJson.optJSONObject(DATA);
			// Both arrays are expected to sit side by side in the same Data object.
			mArrayBlog = mJson1.optJSONArray(MINIBLOG);
			mTransmitBlog = mJson1.optJSONArray("ForwardBlog");
		} catch (Exception e) {
			Log.e(TAG, "Exception = " + e.getMessage());
		}

		// Per-post lists are recreated each time, and mArrayText is reset so that no text carries
		// over.
		for (int i = 0; i < mArrayBlog.length(); i++) {
			mArrayText = null;
			ArrayList<String> mImageLis = new ArrayList<String>();
			ArrayList<BlogTextTypeEntity> mTxtList = new ArrayList<BlogTextTypeEntity>();
			JSONObject mItem = mArrayBlog.optJSONObject(i);
			String OriginalMID = mItem.optString("OriginalMID");
			boolean isTransmit = true;
			if (OriginalMID.equals("0")) {
				isTransmit = false;
			}
			if (isTransmit) {
				for (int m = 0; m < mTransmitBlog.length(); m++) {
					JSONObject mItemJson = mTransmitBlog.optJSONObject(m);
					String IsMaxBlog = mItemJson.optString("IsMaxBlog");
					// A forwarding post is kept only if some ForwardBlog entry has a BlogID equal
					// to its OriginalMID.
					if (OriginalMID.equals(mItemJson.optString("BlogID"))) {
						TrendsItemEntity mEntity = new TrendsItemEntity();

						if ("1".equals(IsMaxBlog)) {
							JSONObject mLongBlogJson = null;
							try {
								mLongBlogJson = new JSONObject(mItemJson.optString("JsonMaxBlog"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							longBlogEntity(mLongBlogJson, mEntity);
						}
						String decodeContent = mItemJson.optString("DecodeContent");
						if ((decodeContent != null) && (decodeContent.length() > 0)) {
							JSONObject mTxtJson = null;
							try {
								mTxtJson = new JSONObject(decodeContent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mArrayText = mTxtJson.optJSONArray("items");

						}

						mEntity.setIcon(mItem.optString("PicUrl"));
						mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
						mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
						mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
						mEntity.setOriginalIcon(mItemJson.optString("PicUrl"));
						mEntity.setCompanyName(mItem.optString("Alias"));
						mEntity.setId(mItem.optString("BlogID"));
						mEntity.setLocation(mItemJson.optString("BlogLocation"));
						mEntity.setUserId(mItem.optString("UserID"));
						mEntity.setPhoneType(mItem.optString("FromID"));
						mEntity.setIsDig(mItem.optString("IsDigg"));
						mEntity.setQuoteCount(mItem.optString("QuoteCount"));
						mEntity.setTotalTime(mItemJson.optInt("MusicPlayTime"));
						mEntity.setOriginalPhoneType(mItemJson.optString("FromID"));
						mEntity.setCommentNums(mItem.optString("CommentNums"));
						mEntity.setContent(mItem.optString("Content"));
						mEntity.setOriginalMid(OriginalMID);
						// The raw-JSON setters used by getTrendsList are not called here, so
						// blogInsertDb would store null text for these entities.
						mEntity.setTransmit(true);
						mEntity.setStatus(mItem.optInt("Status",1));

						if (!Utility.isNull(mItemJson.optString("JsonProduct"))) {
							JSONArray mArray = null;
							try {
								mArray = new JSONArray(mItemJson.optString("JsonProduct"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mEntity.setProductList(getProductEntity(mArray));
						}
						/*************************
						 * @des 添加蛋页数据
						 */
						if (!Utility.isNull(mItemJson.optString("JsonWeiView"))) {
							JSONArray mArrayDanYe = null;
							try {
								mArrayDanYe = new JSONArray(mItemJson.optString("JsonWeiView"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
						}
						
						// Favourite flag from a positive IsFavorite, with parse failures ignored.
						try {
							if (mItem.optString("IsFavorite") != null && Integer.parseInt(mItem.optString("IsFavorite")) > 0) {
								mEntity.setSc(true);
							} else {
								mEntity.setSc(false);
							}
						} catch (Exception e) {
							
						}

						// Name, user id and content of the original are split across OriginalName,
						// ToCOUid and TransmitContent.
						mEntity.setOriginalName(mItemJson.optString("Alias"));
						mEntity.setToCOUid(mItemJson.optString("UserID"));
						mEntity.setTransmitContent(mItem.optString("Content"));
						String imgUrl = mItemJson.optString("imgUrl");
						if ((imgUrl != null) && (imgUrl.length() > 0)) {
							mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
						}

						String musicUrl = mItemJson.optString("musicUrl");
						if ((musicUrl != null) && (musicUrl.length() > 0)) {
							String[] mVoc = musicUrl.split(",");
							if (mVoc != null && mVoc.length > 0) {
								mEntity.setVoice(mVoc[0]);
							} else {
								mEntity.setVoice(musicUrl);
							}
						}

						mEntity.setImageUrlLis(mImageLis);
						if (mArrayText != null && mArrayText.length() > 0) {
							for (int n = 0; n < mArrayText.length(); n++) {
								JSONObject mTxt = mArrayText.optJSONObject(n);
								BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
								blogTxtEntity.setContent(mTxt.optString("content"));
								blogTxtEntity.setId(mTxt.optString("id"));
								blogTxtEntity.setType(mTxt.optString("type"));
								mTxtList.add(blogTxtEntity);
							}
						}
						mEntity.setBlogTextList(mTxtList);

						mEntity.setZanNum(mItem.optString("LikeNums"));
						mEntity.setAddTime(mItem.optString("AddedTime"));
						mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
						
						
						// Forward summary of the forwarding post itself: count plus People
						// segments with full-width comma prefixes.
						String forwardListText = mItem.optString("forwardList");
						if (!StringUtils.isEmpty(forwardListText)) {
							try {
								JSONObject jsonObject_forward = new JSONObject(forwardListText);
								jsonObject_forward = jsonObject_forward.optJSONObject("ForwardList");
								String forwardCount = jsonObject_forward.optString("Count");
								mEntity.setForwardCount(forwardCount);

								JSONArray jsonArray_forwardText = jsonObject_forward.optJSONArray("List");
								if (jsonArray_forwardText != null && jsonArray_forwardText.length() > 0) {
									ArrayList<BlogTextTypeEntity> mTxtList_forward = new ArrayList<BlogTextTypeEntity>();
									for (int f = 0; f < jsonArray_forwardText.length(); f++) {
										JSONObject mTxt = jsonArray_forwardText.optJSONObject(f);
										BlogTextTypeEntity blogTxtEntity_forward = new BlogTextTypeEntity();
										if (f > 0) {
											blogTxtEntity_forward.setContent("，" + mTxt.optString("Alias"));
										} else {
											blogTxtEntity_forward.setContent(mTxt.optString("Alias"));
										}
										blogTxtEntity_forward.setId(mTxt.optString("UserId"));
										blogTxtEntity_forward.setType("People");
										mTxtList_forward.add(blogTxtEntity_forward);
									}
									mEntity.setForwardTextList(mTxtList_forward);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						String praiseListText = mItem.optString("praiseList");
						if (!StringUtils.isEmpty(praiseListText)) {
							try {
								JSONObject jsonObject_praise = new JSONObject(praiseListText);
								jsonObject_praise = jsonObject_praise.optJSONObject("PraiseList");
								String praiseCount = jsonObject_praise.optString("Count");
								mEntity.setPraiseCount(praiseCount);

								JSONArray jsonArray_praiseText = jsonObject_praise.optJSONArray("List");
								if (jsonArray_praiseText != null && jsonArray_praiseText.length() > 0) {
									ArrayList<BlogTextTypeEntity> mTxtList_praise = new ArrayList<BlogTextTypeEntity>();
									for (int p = 0; p < jsonArray_praiseText.length(); p++) {
										JSONObject mTxt = jsonArray_praiseText.optJSONObject(p);
										BlogTextTypeEntity blogTxtEntity_praise = new BlogTextTypeEntity();
										if (p == jsonArray_praiseText.length() - 1) {
											blogTxtEntity_praise.setContent(mTxt.optString("Alias"));
										} else {
											blogTxtEntity_praise.setContent(mTxt.optString("Alias") + "，");
										}
										blogTxtEntity_praise.setId(mTxt.optString("UserId"));
										blogTxtEntity_praise.setType("People");
										mTxtList_praise.add(blogTxtEntity_praise);
									}
									mEntity.setPraiseTextList(mTxtList_praise);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						String commentListText = mItem.optString("commentList");
						if (!StringUtils.isEmpty(commentListText)) {
							try {
								JSONObject jsonObject_comment = new JSONObject(commentListText);
								jsonObject_comment = jsonObject_comment.optJSONObject("CommentList");
								String commentCount = jsonObject_comment.optString("Count");
								mEntity.setCommitCount(commentCount);

								JSONArray jsonArray_commentText = jsonObject_comment.optJSONArray("List");
								if (jsonArray_commentText != null && jsonArray_commentText.length() > 0) {
									ArrayList<TrendsDetailEntity> commentList = new ArrayList<TrendsDetailEntity>();
									for (int c = 0; c < jsonArray_commentText.length(); c++) {
										JSONObject commentObject = jsonArray_commentText.optJSONObject(c);
										TrendsDetailEntity mEntity_comment = new TrendsDetailEntity();
										mEntity_comment.setTitle(commentObject.optString("FromUserName"));
										mEntity_comment.setContent(commentObject.optString("Content"));
										mEntity_comment.setUserId(commentObject.optString("FromUserID"));
										commentList.add(mEntity_comment);
									}
									mEntity.setTrendDetailList(commentList);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// Added once, on the first match, and the search then stops.
						mList.add(mEntity);
						break;
					}
				}
			} else {
				// Original post; Sc is set from IsFavorite "1" below.
				TrendsItemEntity mEntity = new TrendsItemEntity();
				String IsMaxBlog = mItem.optString("IsMaxBlog");
				if ("1".equals(IsMaxBlog)) {
					JSONObject mLongBlogJson = null;
					try {
						mLongBlogJson = new JSONObject(mItem.optString("JsonMaxBlog"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					longBlogEntity(mLongBlogJson, mEntity);
				}
				String decodeContent = mItem.optString("DecodeContent");
				if ((decodeContent != null) && (decodeContent.length() > 0)) {
					JSONObject mTxtJson = null;
					try {
						mTxtJson = new JSONObject(decodeContent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mArrayText = mTxtJson.optJSONArray("items");
				}
				// Exact "1" comparison, unlike the integer test on the forwarding path.
				if (mItem.optString("IsFavorite") != null && mItem.optString("IsFavorite").equals("1")) {
					mEntity.setSc(true);
				} else {
					mEntity.setSc(false);
				}

				mEntity.setIcon(mItem.optString("PicUrl"));
				mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
				mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
				mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
				mEntity.setCompanyName(mItem.optString("Alias"));
				mEntity.setId(mItem.optString("BlogID"));
				mEntity.setUserId(mItem.optString("UserID"));
				mEntity.setIsDig(mItem.optString("IsDigg"));
				mEntity.setPhoneType(mItem.optString("FromID"));
				mEntity.setQuoteCount(mItem.optString("QuoteCount"));
				mEntity.setCommentNums(mItem.optString("CommentNums"));
				mEntity.setLocation(mItem.optString("BlogLocation"));
				mEntity.setTotalTime(mItem.optInt("MusicPlayTime"));
				mEntity.setContent(mItem.optString("Content"));
				// Original posts are marked with "0" so they can be told apart from forwarding
				// ones later.
				mEntity.setOriginalMid("0");
				mEntity.setTransmit(false);
				mEntity.setToCOUid("0");
				mEntity.setStatus(mItem.optInt("Status",1));

				if (!Utility.isNull(mItem.optString("JsonProduct"))) {
					JSONArray mArray = null;
					try {
						mArray = new JSONArray(mItem.optString("JsonProduct"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setProductList(getProductEntity(mArray));
				}

				/*************************
				 * @des 添加蛋页数据
				 */
				if (!Utility.isNull(mItem.optString("JsonWeiView"))) {
					JSONArray mArrayDanYe = null;
					try {
						mArrayDanYe = new JSONArray(mItem.optString("JsonWeiView"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
				}

				String imgUrl = mItem.optString("imgUrl");
				if ((imgUrl != null) && (imgUrl.length() > 0)) {
					mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
				}

				String musicUrl = mItem.optString("musicUrl");
				if ((musicUrl != null) && (musicUrl.length() > 0)) {
					String[] mVoc = musicUrl.split(",");
					if (mVoc != null && mVoc.length > 0) {
						mEntity.setVoice(mVoc[0]);
					} else {
						mEntity.setVoice(musicUrl);
					}
				}

				mEntity.setImageUrlLis(mImageLis);
				if (mArrayText != null && mArrayText.length() > 0) {
					for (int m = 0; m < mArrayText.length(); m++) {
						JSONObject mTxt = mArrayText.optJSONObject(m);
						BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
						blogTxtEntity.setContent(mTxt.optString("content"));
						blogTxtEntity.setId(mTxt.optString("id"));
						blogTxtEntity.setType(mTxt.optString("type"));
						mTxtList.add(blogTxtEntity);
					}
				}
				mEntity.setBlogTextList(mTxtList);

				mEntity.setZanNum(mItem.optString("LikeNums"));
				mEntity.setAddTime(mItem.optString("AddedTime"));
				mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
				
				// Summaries parsed from the post itself, in the same forward, praise, comment
				// order as elsewhere.
				String forwardListText = mItem.optString("forwardList");
				if (!StringUtils.isEmpty(forwardListText)) {
					try {
						JSONObject jsonObject_forward = new JSONObject(forwardListText);
						jsonObject_forward = jsonObject_forward.optJSONObject("ForwardList");
						String forwardCount = jsonObject_forward.optString("Count");
						mEntity.setForwardCount(forwardCount);

						JSONArray jsonArray_forwardText = jsonObject_forward.optJSONArray("List");
						if (jsonArray_forwardText != null && jsonArray_forwardText.length() > 0) {
							ArrayList<BlogTextTypeEntity> mTxtList_forward = new ArrayList<BlogTextTypeEntity>();
							for (int f = 0; f < jsonArray_forwardText.length(); f++) {
								JSONObject mTxt = jsonArray_forwardText.optJSONObject(f);
								BlogTextTypeEntity blogTxtEntity_forward = new BlogTextTypeEntity();
								if (f > 0) {
									blogTxtEntity_forward.setContent("，" + mTxt.optString("Alias"));
								} else {
									blogTxtEntity_forward.setContent(mTxt.optString("Alias"));
								}
								blogTxtEntity_forward.setId(mTxt.optString("UserId"));
								blogTxtEntity_forward.setType("People");
								mTxtList_forward.add(blogTxtEntity_forward);
							}
							mEntity.setForwardTextList(mTxtList_forward);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				String praiseListText = mItem.optString("praiseList");
				if (!StringUtils.isEmpty(praiseListText)) {
					try {
						JSONObject jsonObject_praise = new JSONObject(praiseListText);
						jsonObject_praise = jsonObject_praise.optJSONObject("PraiseList");
						String praiseCount = jsonObject_praise.optString("Count");
						mEntity.setPraiseCount(praiseCount);

						JSONArray jsonArray_praiseText = jsonObject_praise.optJSONArray("List");
						if (jsonArray_praiseText != null && jsonArray_praiseText.length() > 0) {
							ArrayList<BlogTextTypeEntity> mTxtList_praise = new ArrayList<BlogTextTypeEntity>();
							for (int p = 0; p < jsonArray_praiseText.length(); p++) {
								JSONObject mTxt = jsonArray_praiseText.optJSONObject(p);
								BlogTextTypeEntity blogTxtEntity_praise = new BlogTextTypeEntity();
								if (p == jsonArray_praiseText.length() - 1) {
									blogTxtEntity_praise.setContent(mTxt.optString("Alias"));
								} else {
									blogTxtEntity_praise.setContent(mTxt.optString("Alias") + "，");
								}
								blogTxtEntity_praise.setId(mTxt.optString("UserId"));
								blogTxtEntity_praise.setType("People");
								mTxtList_praise.add(blogTxtEntity_praise);
							}
							mEntity.setPraiseTextList(mTxtList_praise);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				String commentListText = mItem.optString("commentList");
				if (!StringUtils.isEmpty(commentListText)) {
					try {
						JSONObject jsonObject_comment = new JSONObject(commentListText);
						jsonObject_comment = jsonObject_comment.optJSONObject("CommentList");
						String commentCount = jsonObject_comment.optString("Count");
						mEntity.setCommitCount(commentCount);

						JSONArray jsonArray_commentText = jsonObject_comment.optJSONArray("List");
						if (jsonArray_commentText != null && jsonArray_commentText.length() > 0) {
							ArrayList<TrendsDetailEntity> commentList = new ArrayList<TrendsDetailEntity>();
							for (int c = 0; c < jsonArray_commentText.length(); c++) {
								JSONObject commentObject = jsonArray_commentText.optJSONObject(c);
								TrendsDetailEntity mEntity_comment = new TrendsDetailEntity();
								mEntity_comment.setTitle(commentObject.optString("FromUserName"));
								mEntity_comment.setContent(commentObject.optString("Content"));
								mEntity_comment.setUserId(commentObject.optString("FromUserID"));
								commentList.add(mEntity_comment);
							}
							mEntity.setTrendDetailList(commentList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Every original post produces an entity, even when it has no media or text.
				mList.add(mEntity);
			}
		}
		return mList;
	}

	/**
	 * Copies a long-blog summary from the parsed JsonMaxBlog object onto mEntity in place and
	 * returns that same entity; every call in this class ignores the return value. A null object
	 * returns null and leaves mEntity untouched, so a JsonMaxBlog that failed to parse simply
	 * leaves the long-blog fields unset.
	 */
	public static TrendsItemEntity longBlogEntity(JSONObject mJson, TrendsItemEntity mEntity) {
		if (mJson == null) {
			return null;
		} else {
			try {
				mJson.optJSONObject("Data");
				// The long-blog flag is raised before the fields are copied, so the entity is
				// marked even if a later setter throws and the catch swallows it.
				mEntity.setLongBlog(true);
				mEntity.setLongBlogContent(mJson.optString("content"));
				mEntity.setLongBlogIcon(mJson.optString("picurl"));
				mEntity.setLongBlogId(mJson.optString("id"));
				// The title key fills both LongBlogName and LongBlogTitle.
				mEntity.setLongBlogName(mJson.optString("title"));
				mEntity.setLongBlogTitle(mJson.optString("title"));
			} catch (Exception e) {
			}
		}
		return mEntity;
	}

	/**
	 * 获取商品列表
	 * 
	 * @param mJsonArray
	 * @return
	 */
	private static ArrayList<Product> getProductEntity(JSONArray mJsonArray) {
		// Maps each element's picture, id, title and content to a Product, with content going to
		// KeyWords. Null or empty input returns null rather than an empty list, so an entity's
		// product list may be null.
		if (mJsonArray == null || mJsonArray.length() == 0) {
			return null;
		} else {
			ArrayList<Product> productList = new ArrayList<Product>();
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mJson = mJsonArray.optJSONObject(i);
				Product mProduct = new Product();
				mProduct.setPicUrl(mJson.optString("picture"));
				mProduct.setProductId(mJson.optString("id"));
				mProduct.setTitle(mJson.optString("title"));
				mProduct.setKeyWords(mJson.optString("content"));
				productList.add(mProduct);
			}
			return productList;
		}
	}

	/**
	 * @des 获取蛋页数据
	 * @param mJsonArray
	 * @return
	 */
	private static ArrayList<DanYeEntity> getDanyeEntity(JSONArray mJsonArray) {
		// Maps the lower-case keys id, picture, title, barcode (stored as the QR code URL), url
		// and content to DanYeEntity. Null or empty input returns null. getWeiViewList fills the
		// same type from capitalised keys.
		if (mJsonArray == null || mJsonArray.length() == 0) {
			return null;
		} else {
			ArrayList<DanYeEntity> danyeList = new ArrayList<DanYeEntity>();
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mJson = mJsonArray.optJSONObject(i);
				DanYeEntity danye = new DanYeEntity();
				danye.setId(mJson.optString("id"));
				danye.setPicture(mJson.optString("picture"));
				danye.setTitle(mJson.optString("title"));
				danye.setQrCodeUrl(mJson.optString("barcode"));
				danye.setUrl(mJson.optString("url"));
				danye.setContent(mJson.optString("content"));
				danye.setType(mJson.optString("content"));
				danyeList.add(danye);
			}
			return danyeList;
		}
	}

	/**
	 * 获取分组列表
	 */
	public static ArrayList<GroupEntity> getGroupList(String json) 
	{
		// The whole raw response is written to the debug log before parsing.
		Log.d(TAG, "json = " + json);
		JSONObject mJson;
		// Invalid JSON returns this list while it is still empty.
		ArrayList<GroupEntity> mList = new ArrayList<GroupEntity>();
		try 
		{
			mJson = new JSONObject(json);
		} 
		catch (Exception e) 
		{
			return mList;
		}
		try 
		{
			// Data is expected to be an array of groups. An exception part-way through is
			// swallowed, and the groups added so far are returned.
			JSONArray mJsonArray = mJson.optJSONArray("Data");

			for (int i = 0; i < mJsonArray.length(); i++) 
			{
				JSONObject mItem = mJsonArray.optJSONObject(i);
				GroupEntity mEntity = new GroupEntity();
				mEntity.setId(mItem.optString("UserGroupid"));
				// The first group is always shown under a fixed label instead of its Title, while
				// its UserGroupid and MSum are still used.
				if (i == 0) 
				{
					mEntity.setName("全部");
				} 
				else 
				{
					mEntity.setName(mItem.optString("Title"));
				}
				mEntity.setmMemNum(mItem.optString("MSum"));
				mList.add(mEntity);
			}

		}
		catch (Exception e) {
		}
		return mList;
	}

	/**
	 * isSearch selects the Company array, otherwise the Data array. Returns null, not an empty
	 * list, both when that array is missing or empty and when parsing throws, so callers must
	 * check for null. Counts come from FanCount and AttenCount.
	 */
	public static List<SearchResult> analysisSearchResult(String json, boolean isSearch) {
		ArrayList<SearchResult> mList = null;
		JSONObject mJson;
		try 
		{
			mJson = new JSONObject(json);

			JSONArray mJsonArray = null;
			if (isSearch) 
			{
				if (mJson.optJSONArray("Company") != null) {
					mJsonArray = mJson.optJSONArray("Company");
				}
			} 
			else
			{
				if (mJson.optJSONArray("Data") != null) {
					mJsonArray = mJson.optJSONArray("Data");
				}
			}

			if ((mJsonArray == null) || (mJsonArray.length() <= 0)) 
			{ /* 没有搜索结果 */
				// mList is still null at this point.
				return mList;
			} 
			else 
			{
				mList = new ArrayList<SearchResult>();
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mItem = mJsonArray.optJSONObject(i);
					SearchResult mEntity = new SearchResult();
					// setmIocn receives the PicUrl image, and setPackageIco receives
					// ExCompanyPackageIcon.
					mEntity.setmIocn(mItem.optString("PicUrl"));
					mEntity.setmCompanyName(mItem.optString("CompanyName"));
					mEntity.setFansCount(mItem.optString("FanCount"));
					mEntity.setAttentionCount(mItem.optString("AttenCount"));
					mEntity.setmCompanyId(mItem.optString("CompanyId"));
					mEntity.setIsAttention(mItem.optString("IsAttention"));
					mEntity.setIsSNSAttention(mItem.optString("IsSNSAttention"));
					mEntity.setAdminUserId(mItem.optString("AdminUserId"));
					mEntity.setAddress(mItem.optString("Address"));
					mEntity.setPackageIco(mItem.optString("ExCompanyPackageIcon"));
					mList.add(mEntity);
				}
				return mList;
			}

		} 
		catch (Exception e) 
		{
			mList = null;
		}

		return mList;
	}

	/**
	 * Same flow and null returns as analysisSearchResult. The only difference is the count keys:
	 * FansCount for fans and FollowCount for the attention count.
	 */
	public static List<SearchResult> analysisSearchCompany(String json, boolean isSearch) 
	{
		ArrayList<SearchResult> mList = null;
		JSONObject mJson;
		try {
			mJson = new JSONObject(json);

			JSONArray mJsonArray = null;
			if (isSearch) {
				if (mJson.optJSONArray("Company") != null) {
					mJsonArray = mJson.optJSONArray("Company");
				}
			} else {
				if (mJson.optJSONArray("Data") != null) {
					mJsonArray = mJson.optJSONArray("Data");
				}
			}

			if ((mJsonArray == null) || (mJsonArray.length() <= 0)) { /*
																	 * 没有搜索结果
																	 */
				return mList;
			} else {
				mList = new ArrayList<SearchResult>();
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mItem = mJsonArray.optJSONObject(i);
					SearchResult mEntity = new SearchResult();
					mEntity.setmIocn(mItem.optString("PicUrl"));
					mEntity.setmCompanyName(mItem.optString("CompanyName"));
					mEntity.setFansCount(mItem.optString("FansCount"));
					mEntity.setAttentionCount(mItem.optString("FollowCount"));
					mEntity.setmCompanyId(mItem.optString("CompanyId"));
					mEntity.setIsAttention(mItem.optString("IsAttention"));
					mEntity.setIsSNSAttention(mItem.optString("IsSNSAttention"));
					mEntity.setAdminUserId(mItem.optString("AdminUserId"));
					mEntity.setAddress(mItem.optString("Address"));
					mEntity.setPackageIco(mItem.optString("ExCompanyPackageIcon"));
					mList.add(mEntity);
				}

				return mList;
			}

		} catch (Exception e) {
			// Any failure, including one part-way through the loop, discards the entries already
			// built.
			mList = null;
		}

		return mList;
	}

	/**
	 * 微博的文字列表
	 */
	public static ArrayList<BlogTextTypeEntity> getTrendsItemList(String json) {
		// Parses a DecodeContent-style string {items:[{content,id,type}]} on its own. An
		// unparsable string gives an empty list, and a failure part-way keeps the items already
		// added.
		ArrayList<BlogTextTypeEntity> mTxtList = new ArrayList<BlogTextTypeEntity>();
		try {
			JSONObject mObject = new JSONObject(json);
			JSONArray mArray = mObject.optJSONArray("items");
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mItem = mArray.optJSONObject(i);
				BlogTextTypeEntity mEntity = new BlogTextTypeEntity();
				mEntity.setContent(mItem.optString("content"));
				mEntity.setId(mItem.optString("id"));
				mEntity.setType(mItem.optString("type"));
				mTxtList.add(mEntity);
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception = " + e.getMessage());
		}
		return mTxtList;
	}

	// <--------------------------------------------------获取组内用户列表------------------------------------------->

	/**
	 * @des 获取组内用户列表
	 * @param json
	 * @return
	 */
	public static ArrayList<GroupUserEntity> getGroupUser(String json) {
		// One GroupUserEntity per Data element, using ReAlias as name, PicUrl and Userid. Any
		// exception ends parsing and keeps the members already added.
		ArrayList<GroupUserEntity> userList = new ArrayList<GroupUserEntity>();
		JSONObject mJson;
		try {

			mJson = new JSONObject(json);
			mJson.optString("Code");
			JSONArray mArray = mJson.optJSONArray("Data");

			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mObject = mArray.optJSONObject(i);
				GroupUserEntity mEntity = new GroupUserEntity();
				mEntity.setName(mObject.optString("ReAlias"));
				mEntity.setIcon(mObject.optString("PicUrl"));
				mEntity.setId(mObject.optString("Userid"));
				userList.add(mEntity);
			}

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		return userList;
	}
	

	// <--------------------------------------------------获取评论------------------------------------------->

	public static ArrayList<TrendsDetailEntity> getCommentList(String json) {
		// Data is an array of comments. The author name becomes the title, AddedTime the publish
		// time and FromUserPicUrl the icon.
		ArrayList<TrendsDetailEntity> userList = new ArrayList<TrendsDetailEntity>();
		try {
			JSONObject mJson = new JSONObject(json);
			JSONArray mArray = mJson.optJSONArray("Data");
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mObject = mArray.optJSONObject(i);
				TrendsDetailEntity mEntity = new TrendsDetailEntity();
				mEntity.setTitle(mObject.optString("FromUserName"));
				mEntity.setContent(mObject.optString("Content"));
				mEntity.setUserId(mObject.optString("FromUserID"));
				mEntity.setPublishTime(mObject.optString("AddedTime"));
				mEntity.setIcon(mObject.optString("FromUserPicUrl"));
				mEntity.setExCompanyName(mObject.optString("ExCompanyName"));
				mEntity.setExCompanyJob(mObject.optString("ExCompanyJob"));
				mEntity.setExCompanyPackageIcon(mObject.optString("ExCompanyPackageIcon"));
				userList.add(mEntity);
			}

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		return userList;
	}

	// <--------------------------------------------------获取转发列表------------------------------------------->

	/**
	 * 获取转发列表
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<TrendsDetailEntity> getTransmitList(String json) {
		// Unlike getCommentList, the posts sit in Data.MiniBlog, and Alias, UserID and PicUrl
		// describe each forwarding user.
		ArrayList<TrendsDetailEntity> userList = new ArrayList<TrendsDetailEntity>();
		try {

			JSONObject mData = new JSONObject(json);
			JSONObject mJson = mData.optJSONObject("Data");
			JSONArray mArray = mJson.optJSONArray(MINIBLOG);
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mObject = mArray.optJSONObject(i);
				TrendsDetailEntity mEntity = new TrendsDetailEntity();
				mEntity.setTitle(mObject.optString("Alias"));
				mEntity.setContent(mObject.optString("Content"));
				mEntity.setUserId(mObject.optString("UserID"));
				mEntity.setPublishTime(mObject.optString("AddedTime"));
				mEntity.setIcon(mObject.optString("PicUrl"));
				mEntity.setExCompanyName(mObject.optString("ExCompanyName"));
				mEntity.setExCompanyJob(mObject.optString("ExCompanyJob"));
				mEntity.setExCompanyPackageIcon(mObject.optString("ExCompanyPackageIcon"));
				userList.add(mEntity);
			}

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		return userList;
	}

	// <--------------------------------------------------被赞列表------------------------------------------->

	public static ArrayList<TrendsDetailEntity> getZanList(String json) {
		// DiggTime serves as the publish time; no content is set for these entries.
		ArrayList<TrendsDetailEntity> userList = new ArrayList<TrendsDetailEntity>();
		try {

			JSONObject mData = new JSONObject(json);
			JSONArray mArray = mData.optJSONArray("Data");
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mObject = mArray.optJSONObject(i);
				TrendsDetailEntity mEntity = new TrendsDetailEntity();
				mEntity.setTitle(mObject.optString("Alias"));
				mEntity.setUserId(mObject.optString("UserID"));
				mEntity.setPublishTime(mObject.optString("DiggTime"));
				mEntity.setIcon(mObject.optString("PicUrl"));
				mEntity.setExCompanyName(mObject.optString("ExCompanyName"));
				mEntity.setExCompanyJob(mObject.optString("ExCompanyJob"));
				mEntity.setExCompanyPackageIcon(mObject.optString("ExCompanyPackageIcon"));
				userList.add(mEntity);
			}

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		return userList;
	}

	// <--------------------------------------------------获取主营行业列表------------------------------------------->

	/**
	 * 获取主营行业列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<IndustryEntity> GetBusIndustryList(String json) {
		// ParentId and Level are kept as strings alongside each flat entry; no tree is built here.
		List<IndustryEntity> entities = new ArrayList<IndustryEntity>();
		try {

			JSONObject mData = new JSONObject(json);
			JSONArray mArray = mData.optJSONArray("Data");
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mObject = mArray.optJSONObject(i);
				IndustryEntity entity = new IndustryEntity();
				entity.setId(mObject.optString("IndustryId"));
				entity.setName(mObject.optString("IndustryName"));
				entity.setParentid(mObject.optString("ParentId"));
				entity.setLevel(mObject.optString("Level"));
				entities.add(entity);
			}

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		return entities;
	}

	// <--------------------------------------------------获取关注行业列表------------------------------------------->

	public static List<ConllectIndustryEntity> getIndustryConList(String json) {
		// CollectId becomes the id and Alias the industry name.
		List<ConllectIndustryEntity> entities = new ArrayList<ConllectIndustryEntity>();
		try {

			JSONObject mData = new JSONObject(json);
			JSONArray mArray = mData.optJSONArray("Data");
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mObject = mArray.optJSONObject(i);
				ConllectIndustryEntity entity = new ConllectIndustryEntity();
				entity.setId(mObject.optString("CollectId"));
				entity.setIndustryname(mObject.optString("Alias"));
				entities.add(entity);
			}

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		return entities;
	}

	// <--------------------------------------------------获取用户中心列表------------------------------------------->

	public static List<BusAndUserInfoEntity> getBusandUserList(String json) {
		// IsFollow is kept as the raw string the server sends.
		List<BusAndUserInfoEntity> entities = new ArrayList<BusAndUserInfoEntity>();
		try {
			JSONObject mObj = new JSONObject(json);
			JSONArray mArray = mObj.optJSONArray("Data");
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mJson = mArray.optJSONObject(i);
				BusAndUserInfoEntity entity = new BusAndUserInfoEntity();
				entity.setFansCount(mJson.optString("FansCount"));
				entity.setName(mJson.optString("Name"));
				entity.setPicUrl(mJson.optString("PicUrl"));
				entity.setUserId(mJson.optString("UserId"));
				entity.setIsFollow(mJson.optString("IsFollow"));
				entities.add(entity);
			}

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		return entities;
	}

	// <--------------------------------------------------获取我的企叭列表------------------------------------------->

	public static CompanyNewEntity getCompanyEntity(String json) {
		// Stays null unless Data is a JSON object, because getJSONObject throws otherwise and the
		// exception is logged.
		CompanyNewEntity entity = null;
		try {
			JSONObject mJson = new JSONObject(json).getJSONObject("Data");
			if (mJson != null) {
				entity = new CompanyNewEntity();
				entity.setCompanyId(mJson.optString("CompanyId", ""));
				entity.setCompanyName(mJson.optString("CompanyName", ""));
				entity.setLogoUrl(mJson.optString("LogoUrl", ""));
				entity.setCompanyUrl(mJson.optString("CompanyUrl", ""));
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		return entity;
	}

	/**
	 * Returns the part of voiceUrl after its last '/': "a/b/c.amr" gives "c.amr", and a string
	 * without '/' is returned whole. split drops trailing empty segments, so "a/b/" gives "b". "/"
	 * splits into an empty array; the index -1 then throws and "" is returned, as for null.
	 */
	private static String getVoiceName(String voiceUrl) {
		String name = "";
		if (voiceUrl != null) {
			String[] nameS = voiceUrl.split("/");
			try {
				name = nameS[nameS.length - 1];
			} catch (Exception e) {
			}
		}
		return name;
	}

	/**
	 * 获取话题详情
	 * 
	 * @param json
	 * @return
	 */
	public static UserTopicEntity getTopicDetail(String json) {
		// Always returns an entity, left empty when Data is missing, empty or unreadable.
		UserTopicEntity mEntity = new UserTopicEntity();

		try 
		{
			JSONObject object = new JSONObject(json);
			JSONObject mJson = null;
			String isFollow = "";
			try {
				JSONArray mJsonArray = object.optJSONArray("Data");
				if ((mJsonArray == null) || (mJsonArray.length() <= 0)) {
					return mEntity;
				}
				// Only the first topic in the Data array is read.
				mJson = mJsonArray.optJSONObject(0);
				isFollow = mJson.optString("isFollow");
			} catch (Exception e) {
				return mEntity;
			}
			mEntity.setDiscussNum(mJson.optString("CommentNums"));
			mEntity.setFansNum(mJson.optString("LikeNums"));
			mEntity.setReaderNum(mJson.optString("ReadNums"));
			mEntity.setTopicDetail(mJson.optString("Remark"));
			mEntity.setTopicLeader(mJson.optString("UserAlias"));
			mEntity.setTopicName(mJson.optString("Title"));
			mEntity.setIcon(mJson.optString("TopicPicUrl"));
			mEntity.setUserId(mJson.optString("Userid"));
			mEntity.setFansNum(mJson.optString("FansCount"));
			// isFollow "1" sets attention. "-1" marks the topic as the user's own and leaves
			// attention false. Any other value sets attention false and leaves MySelf unchanged.
			if (!Utility.isNull(isFollow) && isFollow.equals("1")) {
				mEntity.setAttention(true);
			} else {
				mEntity.setAttention(false);
			}
			if (!Utility.isNull(isFollow) && isFollow.equals("-1")) {
				mEntity.setMySelf(true);
			}

		} catch (Exception e) {

		}
		return mEntity;
	}

	/**
	 * Reads only Data.Content. A JSON syntax error is printed and the empty entity is returned.
	 */
	public static LongBlogDetailEntity getLongBlogDetail(String json) {
		LongBlogDetailEntity mEntity = new LongBlogDetailEntity();
		try {
			JSONObject mJson = new JSONObject(json);
			JSONObject mItem = mJson.optJSONObject("Data");
			mEntity.setContent(mItem.optString("Content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mEntity;
	}

	/**
	 * Returns null when Data is missing, when any element lacks a MiniBlog array, or on any other
	 * exception; items already parsed are then discarded. Otherwise it returns one MyzanEntity per
	 * Data element, in order.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<MyzanEntity> getMyzanList(String json) {
		ArrayList<MyzanEntity> zanList = null;
		try {
			JSONObject dataJson = new JSONObject(json);
			JSONArray dataArray = dataJson.getJSONArray("Data");
			if (dataArray != null) {
				zanList = new ArrayList();
				int iLen = dataArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject jsonObj = dataArray.getJSONObject(i);
					// 赞
					MyzanEntity entity = new MyzanEntity();
					entity.setAddedTime(jsonObj.optString("AddedTime"));
					entity.setZanAlias(jsonObj.optString("Alias"));
					entity.setZanLetterID(jsonObj.optInt("LetterID"));
					entity.setZanUserID(jsonObj.optInt("UserID"));
					entity.setZanPicUrl(jsonObj.optString("PicUrl"));
					entity.setExCompanyPackageIconZan(jsonObj.optString("ExCompanyPackageIcon"));
					entity.setExCompanyNameZan(jsonObj.optString("ExCompanyName"));
					entity.setExCompanyJobZan(jsonObj.optString("ExCompanyJob"));

					// getJSONArray throws when MiniBlog is absent, which fails the whole list.
					JSONArray weiboArray = jsonObj.getJSONArray("MiniBlog");
					if (weiboArray != null) {
						// Blog fields are filled only when MiniBlog holds exactly one element.
						// With zero or several elements, the entity keeps only the fields of the
						// user who gave the like.
						if (weiboArray.length() == 1) {
							JSONObject weiboObj = weiboArray.getJSONObject(0);
							// 微博
							entity.setWeiboAlias(weiboObj.optString("Alias"));
							entity.setWeiboUserid(weiboObj.optInt("UserID"));
							entity.setWeiboPicurl(weiboObj.optString("PicUrl"));
							entity.setBlogId(weiboObj.optInt("BlogID"));
							entity.setExCompanyPackageIconWeibo(weiboObj.optString("ExCompanyPackageIcon"));
							entity.setExCompanyNameWeibo(weiboObj.optString("ExCompanyName"));
							entity.setExCompanyJobWeibo(weiboObj.optString("ExCompanyJob"));
							// Any non-zero IsMaxBlog counts as a long blog here, whereas the feed
							// parsers require the string "1".
							entity.setMaxBlog(weiboObj.optInt("IsMaxBlog") != 0);

							// imageUrl
							String imgURL = weiboObj.optString("imgUrl");
							if ((imgURL != null) && (imgURL.length() > 0)) {
								// Only the first image URL is kept: "a.jpg,b.jpg" gives "a.jpg".
								if (imgURL.contains(",")) {
									String[] imgURLs = imgURL.split(",");
									imgURL = imgURLs[0];
								}
								entity.setWeiboImageUrl(imgURL);
							}
							
							// DecodeContent
							String DecodeContent = weiboObj
									.optString("DecodeContent");
							// An empty DecodeContent is skipped, because the JSONObject
							// constructor would throw on it and null the whole list.
							if (DecodeContent != null && DecodeContent.length() > 0) {
								JSONObject contentOBJ = new JSONObject(
										DecodeContent);
								JSONArray contentArray = contentOBJ
										.optJSONArray("items");
								if (contentArray != null) {
									ArrayList<BlogTextTypeEntity> mTxtList = new ArrayList<BlogTextTypeEntity>();
									int jLen = contentArray.length();
									for (int j = 0; j < jLen; j++) {
										JSONObject mTxt = contentArray
												.optJSONObject(j);
										BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
										blogTxtEntity.setContent(mTxt
												.optString("content"));
										blogTxtEntity.setId(mTxt
												.optString("id"));
										blogTxtEntity.setType(mTxt
												.optString("type"));

										mTxtList.add(blogTxtEntity);
									}

									entity.setWeiboTextList(mTxtList);
								}
							}

						}
					}
					zanList.add(entity);
				}
			}
		} catch (Exception e) {
			zanList = null;
			e.printStackTrace();
		}
		return zanList;
	}

	/**
	 * Joins two tables. Table1 posts are indexed by BlogID, then each comment in Table is matched
	 * to its post through OriginID. Missing Data, Table1 or Table, or any other failure, returns
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<MyCommentEntity> getMyCommentList(String json) 
	{
		ArrayList<MyCommentEntity> commentList = null;
		try 
		{
			JSONObject dataJson = new JSONObject(json);
			JSONObject dataObj = dataJson.getJSONObject("Data");
			if (dataObj != null) 
			{
				// The map is filled before comments are read, so a comment finds its post
				// regardless of where the post sits in Table1.
				HashMap<Integer, JSONObject> blogMap = new HashMap<Integer, JSONObject>();

				JSONArray table1 = dataObj.getJSONArray("Table1");
				if (table1 != null) 
				{
					for (int i = 0; i < table1.length(); i++) 
					{
						JSONObject weiboObj = table1.getJSONObject(i);
						// A later post with the same BlogID replaces an earlier one, and optInt
						// maps a missing BlogID to 0.
						blogMap.put(weiboObj.optInt("BlogID"), weiboObj);
					}
				}
				
				commentList = new ArrayList();
				JSONArray table0 = dataObj.getJSONArray("Table");
				if (table0 != null) 
				{
					
					for (int i = 0; i < table0.length(); i++) 
					{
						JSONObject commentObj = table0.getJSONObject(i);
						MyCommentEntity entity = new MyCommentEntity();
						entity.setAddedTime(commentObj.optString("AddedTime"));
						entity.setAlias(commentObj.optString("Alias"));
						entity.setLetterID(commentObj.optInt("LetterID"));
						entity.setUserID(commentObj.optInt("UserID"));
						entity.setOriginID(commentObj.optInt("OriginID"));
						entity.setPicUrl(commentObj.optString("PicUrl"));
						entity.setExCompanyPackageIcon(commentObj.optString("ExCompanyPackageIcon"));
						entity.setExCompanyName(commentObj.optString("ExCompanyName"));
						entity.setExCompanyJob(commentObj.optString("ExCompanyJob"));

						// The int OriginID is boxed to match the map's Integer keys. A comment
						// whose post is absent keeps only its own fields.
						JSONObject weiboObj = blogMap.get(entity.getOriginID());

						if (weiboObj != null) 
						{
							// 微博
							entity.setWeiboAlias(weiboObj.optString("Alias"));
							entity.setWeiboUserid(weiboObj.optInt("UserID"));
							entity.setWeiboPicurl(weiboObj.optString("PicUrl"));
							entity.setBlogId(weiboObj.optInt("BlogID"));
							entity.setExCompanyPackageIconWeibo(weiboObj.optString("ExCompanyPackageIcon"));
							entity.setExCompanyNameWeibo(weiboObj.optString("ExCompanyName"));
							entity.setExCompanyJobWeibo(weiboObj.optString("ExCompanyJob"));
							entity.setMaxBlog(weiboObj.optInt("IsMaxBlog") != 0);

							// DecodeContent
							String DecodeContent = weiboObj.optString("DecodeContent");
							// An empty DecodeContent is skipped, as in getMyzanList, so it does
							// not fail the whole list.
							if (DecodeContent != null && DecodeContent.length() > 0) 
							{
								JSONObject contentOBJ = new JSONObject(DecodeContent);
								JSONArray contentArray = contentOBJ.optJSONArray("items");
								if (contentArray != null) 
								{
									ArrayList<BlogTextTypeEntity> mTxtList = new ArrayList<BlogTextTypeEntity>();
								
									int jLen = contentArray.length();
									for (int j = 0; j < jLen; j++) 
									{
										JSONObject mTxt = contentArray.optJSONObject(j);
										BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
										blogTxtEntity.setContent(mTxt.optString("content"));
										blogTxtEntity.setId(mTxt.optString("id"));
										blogTxtEntity.setType(mTxt.optString("type"));

										mTxtList.add(blogTxtEntity);
									}

									entity.setWeiboTextList(mTxtList);
								}
							}
						}

						commentList.add(entity);
					}
				}
			}
		} catch (Exception e) 
		{
			commentList = null;
			e.printStackTrace();
		}
		return commentList;
	}

	/**
	 * Builds a single entity from the first post in Data.MiniBlog. For a forwarding post, only the
	 * first ForwardBlog entry is compared; if its BlogID differs from OriginalMID, the entity
	 * comes back with no fields set. Unlike the list parsers, it sets no Status, no raw JSON
	 * strings and no comment summary.
	 */
	public static TrendsItemEntity getTtendsDetail(String json) {
		TrendsItemEntity mEntity = new TrendsItemEntity();

		JSONArray mArrayBlog = null;
		JSONArray mArrayText = null;
		JSONArray mTransmitBlog = null;

		try {
			JSONObject mJson = new JSONObject(json);
			JSONObject mJson1 = mJson.optJSONObject(DATA);
			mArrayBlog = mJson1.optJSONArray(MINIBLOG);
			mTransmitBlog = mJson1.optJSONArray("ForwardBlog");
		} catch (Exception e) {
			Log.e(TAG, "Exception = " + e.getMessage());
		}

		ArrayList<String> mImageLis = new ArrayList<String>();
		ArrayList<BlogTextTypeEntity> mTxtList = new ArrayList<BlogTextTypeEntity>();
		// Only index 0 is read; any further posts in the response are ignored.
		JSONObject mItem = mArrayBlog.optJSONObject(0);
		String OriginalMID = mItem.optString("OriginalMID");
		boolean isTransmit = true;
		if (OriginalMID.equals("0")) {
			isTransmit = false;
		}
		if (isTransmit) {
			// The forwarded original is expected at index 0 of ForwardBlog; no search is done.
			JSONObject mItemJson = mTransmitBlog.optJSONObject(0);
			String IsMaxBlog = mItemJson.optString("IsMaxBlog");
			if (OriginalMID.equals(mItemJson.optString("BlogID"))) {
				if ("1".equals(IsMaxBlog)) {
					JSONObject mLongBlogJson = null;
					try {
						mLongBlogJson = new JSONObject(mItemJson.optString("JsonMaxBlog"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					longBlogEntity(mLongBlogJson, mEntity);
				}
				String decodeContent = mItemJson.optString("DecodeContent");
				if ((decodeContent != null) && (decodeContent.length() > 0)) {
					JSONObject mTxtJson = null;
					try {
						mTxtJson = new JSONObject(decodeContent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mArrayText = mTxtJson.optJSONArray("items");

				}

				mEntity.setIcon(mItem.optString("PicUrl"));
				mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
				mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
				mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
				mEntity.setOriginalIcon(mItemJson.optString("PicUrl"));
				mEntity.setCompanyName(mItem.optString("Alias"));
				mEntity.setId(mItem.optString("BlogID"));
				mEntity.setLocation(mItemJson.optString("BlogLocation"));
				mEntity.setUserId(mItem.optString("UserID"));
				mEntity.setPhoneType(mItem.optString("FromID"));
				mEntity.setOriginalPhoneType(mItemJson.optString("FromID"));
				mEntity.setIsDig(mItem.optString("IsDigg"));
				mEntity.setQuoteCount(mItem.optString("QuoteCount"));
				mEntity.setTotalTime(mItemJson.optInt("MusicPlayTime"));
				mEntity.setCommentNums(mItem.optString("CommentNums"));
				mEntity.setContent(mItem.optString("Content"));
				mEntity.setOriginalMid(OriginalMID);
				mEntity.setTransmit(true);

				if (!Utility.isNull(mItemJson.optString("JsonProduct"))) {
					JSONArray mArray = null;
					try {
						mArray = new JSONArray(mItemJson.optString("JsonProduct"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setProductList(getProductEntity(mArray));
				}
				/*************************
				 * @des 添加蛋页数据
				 */
				if (!Utility.isNull(mItemJson.optString("JsonWeiView"))) {
					JSONArray mArrayDanYe = null;
					try {
						mArrayDanYe = new JSONArray(mItemJson.optString("JsonWeiView"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
				}
				// Favourite flag uses the positive-integer rule of the forwarding path.
				try {
					if (mItem.optString("IsFavorite") != null && Integer.parseInt(mItem.optString("IsFavorite")) > 0) {
						mEntity.setSc(true);
					} else {
						mEntity.setSc(false);
					}
				} catch (Exception e) {
					
				}

				mEntity.setOriginalName(mItemJson.optString("Alias"));
				mEntity.setToCOUid(mItemJson.optString("UserID"));
				mEntity.setTransmitContent(mItem.optString("Content"));
				String imgUrl = mItemJson.optString("imgUrl");
				if ((imgUrl != null) && (imgUrl.length() > 0)) {
					mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
				}

				String musicUrl = mItemJson.optString("musicUrl");
				if ((musicUrl != null) && (musicUrl.length() > 0)) {
					String[] mVoc = musicUrl.split(",");
					if (mVoc != null && mVoc.length > 0) {
						mEntity.setVoice(mVoc[0]);
					} else {
						mEntity.setVoice(musicUrl);
					}
				}

				mEntity.setImageUrlLis(mImageLis);
				if (mArrayText != null && mArrayText.length() > 0) {
					for (int n = 0; n < mArrayText.length(); n++) {
						JSONObject mTxt = mArrayText.optJSONObject(n);
						BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
						blogTxtEntity.setContent(mTxt.optString("content"));
						blogTxtEntity.setId(mTxt.optString("id"));
						blogTxtEntity.setType(mTxt.optString("type"));
						mTxtList.add(blogTxtEntity);
					}
				}
				mEntity.setBlogTextList(mTxtList);

				mEntity.setZanNum(mItem.optString("LikeNums"));
				mEntity.setAddTime(mItem.optString("AddedTime"));
				mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
				
				// Forward and praise summaries are filled as in the list parsers, but commentList
				// is not read here.
				String forwardListText = mItem.optString("forwardList");
				if (!StringUtils.isEmpty(forwardListText)) {
					try {
						JSONObject jsonObject_forward = new JSONObject(forwardListText);
						jsonObject_forward = jsonObject_forward.optJSONObject("ForwardList");
						String forwardCount = jsonObject_forward.optString("Count");
						mEntity.setForwardCount(forwardCount);

						JSONArray jsonArray_forwardText = jsonObject_forward.optJSONArray("List");
						if (jsonArray_forwardText != null && jsonArray_forwardText.length() > 0) {
							ArrayList<BlogTextTypeEntity> mTxtList_forward = new ArrayList<BlogTextTypeEntity>();
							for (int f = 0; f < jsonArray_forwardText.length(); f++) {
								JSONObject mTxt = jsonArray_forwardText.optJSONObject(f);
								BlogTextTypeEntity blogTxtEntity_forward = new BlogTextTypeEntity();
								if (f > 0) {
									blogTxtEntity_forward.setContent("，" + mTxt.optString("Alias"));
								} else {
									blogTxtEntity_forward.setContent(mTxt.optString("Alias"));
								}
								blogTxtEntity_forward.setId(mTxt.optString("UserId"));
								blogTxtEntity_forward.setType("People");
								mTxtList_forward.add(blogTxtEntity_forward);
							}
							mEntity.setForwardTextList(mTxtList_forward);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				String praiseListText = mItem.optString("praiseList");
				if (!StringUtils.isEmpty(praiseListText)) {
					try {
						JSONObject jsonObject_praise = new JSONObject(praiseListText);
						jsonObject_praise = jsonObject_praise.optJSONObject("PraiseList");
						String praiseCount = jsonObject_praise.optString("Count");
						mEntity.setPraiseCount(praiseCount);

						JSONArray jsonArray_praiseText = jsonObject_praise.optJSONArray("List");
						if (jsonArray_praiseText != null && jsonArray_praiseText.length() > 0) {
							ArrayList<BlogTextTypeEntity> mTxtList_praise = new ArrayList<BlogTextTypeEntity>();
							for (int p = 0; p < jsonArray_praiseText.length(); p++) {
								JSONObject mTxt = jsonArray_praiseText.optJSONObject(p);
								BlogTextTypeEntity blogTxtEntity_praise = new BlogTextTypeEntity();
								if (p == jsonArray_praiseText.length() - 1) {
									blogTxtEntity_praise.setContent(mTxt.optString("Alias"));
								} else {
									blogTxtEntity_praise.setContent(mTxt.optString("Alias") + "，");
								}
								blogTxtEntity_praise.setId(mTxt.optString("UserId"));
								blogTxtEntity_praise.setType("People");
								mTxtList_praise.add(blogTxtEntity_praise);
							}
							mEntity.setPraiseTextList(mTxtList_praise);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			String IsMaxBlog = mItem.optString("IsMaxBlog");
			if ("1".equals(IsMaxBlog)) {
				JSONObject mLongBlogJson = null;
				try {
					mLongBlogJson = new JSONObject(mItem.optString("JsonMaxBlog"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				longBlogEntity(mLongBlogJson, mEntity);
			}
			String decodeContent = mItem.optString("DecodeContent");
			if ((decodeContent != null) && (decodeContent.length() > 0)) {
				JSONObject mTxtJson = null;
				try {
					mTxtJson = new JSONObject(decodeContent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mArrayText = mTxtJson.optJSONArray("items");
			}
			// Original post: the favourite flag needs IsFavorite exactly "1".
			if (mItem.optString("IsFavorite") != null && mItem.optString("IsFavorite").equals("1")) {
				mEntity.setSc(true);
			} else {
				mEntity.setSc(false);
			}

			mEntity.setIcon(mItem.optString("PicUrl"));
			mEntity.setExCompanyName(mItem.optString("ExCompanyName"));
			mEntity.setExCompanyJob(mItem.optString("ExCompanyJob"));
			mEntity.setExCompanyPackageIcon(mItem.optString("ExCompanyPackageIcon"));
			mEntity.setCompanyName(mItem.optString("Alias"));
			mEntity.setId(mItem.optString("BlogID"));
			mEntity.setUserId(mItem.optString("UserID"));
			mEntity.setIsDig(mItem.optString("IsDigg"));
			mEntity.setPhoneType(mItem.optString("FromID"));
			mEntity.setQuoteCount(mItem.optString("QuoteCount"));
			mEntity.setCommentNums(mItem.optString("CommentNums"));
			mEntity.setLocation(mItem.optString("BlogLocation"));
			mEntity.setTotalTime(mItem.optInt("MusicPlayTime"));
			mEntity.setContent(mItem.optString("Content"));
			mEntity.setOriginalMid("0");
			mEntity.setTransmit(false);
			mEntity.setToCOUid("0");

			if (!Utility.isNull(mItem.optString("JsonProduct"))) {
				JSONArray mArray = null;
				try {
					mArray = new JSONArray(mItem.optString("JsonProduct"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mEntity.setProductList(getProductEntity(mArray));
			}
			/*************************
			 * @des 添加蛋页数据
			 */
			if (!Utility.isNull(mItem.optString("JsonWeiView"))) {
				JSONArray mArrayDanYe = null;
				try {
					mArrayDanYe = new JSONArray(mItem.optString("JsonWeiView"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
			}

			String imgUrl = mItem.optString("imgUrl");
			if ((imgUrl != null) && (imgUrl.length() > 0)) {
				mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
			}

			String musicUrl = mItem.optString("musicUrl");
			if ((musicUrl != null) && (musicUrl.length() > 0)) {
				String[] mVoc = musicUrl.split(",");
				if (mVoc != null && mVoc.length > 0) {
					mEntity.setVoice(mVoc[0]);
				} else {
					mEntity.setVoice(musicUrl);
				}
			}

			mEntity.setImageUrlLis(mImageLis);
			if (mArrayText != null && mArrayText.length() > 0) {
				for (int m = 0; m < mArrayText.length(); m++) {
					JSONObject mTxt = mArrayText.optJSONObject(m);
					BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
					blogTxtEntity.setContent(mTxt.optString("content"));
					blogTxtEntity.setId(mTxt.optString("id"));
					blogTxtEntity.setType(mTxt.optString("type"));
					mTxtList.add(blogTxtEntity);
				}
			}
			mEntity.setBlogTextList(mTxtList);

			mEntity.setZanNum(mItem.optString("LikeNums"));
			mEntity.setAddTime(mItem.optString("AddedTime"));
			mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
			
			
			String forwardListText = mItem.optString("forwardList");
			if (!StringUtils.isEmpty(forwardListText)) {
				try {
					JSONObject jsonObject_forward = new JSONObject(forwardListText);
					jsonObject_forward = jsonObject_forward.optJSONObject("ForwardList");
					String forwardCount = jsonObject_forward.optString("Count");
					mEntity.setForwardCount(forwardCount);

					JSONArray jsonArray_forwardText = jsonObject_forward.optJSONArray("List");
					if (jsonArray_forwardText != null && jsonArray_forwardText.length() > 0) {
						ArrayList<BlogTextTypeEntity> mTxtList_forward = new ArrayList<BlogTextTypeEntity>();
						for (int f = 0; f < jsonArray_forwardText.length(); f++) {
							JSONObject mTxt = jsonArray_forwardText.optJSONObject(f);
							BlogTextTypeEntity blogTxtEntity_forward = new BlogTextTypeEntity();
							if (f > 0) {
								blogTxtEntity_forward.setContent("，" + mTxt.optString("Alias"));
							} else {
								blogTxtEntity_forward.setContent(mTxt.optString("Alias"));
							}
							blogTxtEntity_forward.setId(mTxt.optString("UserId"));
							blogTxtEntity_forward.setType("People");
							mTxtList_forward.add(blogTxtEntity_forward);
						}
						mEntity.setForwardTextList(mTxtList_forward);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			String praiseListText = mItem.optString("praiseList");
			if (!StringUtils.isEmpty(praiseListText)) {
				try {
					JSONObject jsonObject_praise = new JSONObject(praiseListText);
					jsonObject_praise = jsonObject_praise.optJSONObject("PraiseList");
					String praiseCount = jsonObject_praise.optString("Count");
					mEntity.setPraiseCount(praiseCount);

					JSONArray jsonArray_praiseText = jsonObject_praise.optJSONArray("List");
					if (jsonArray_praiseText != null && jsonArray_praiseText.length() > 0) {
						ArrayList<BlogTextTypeEntity> mTxtList_praise = new ArrayList<BlogTextTypeEntity>();
						for (int p = 0; p < jsonArray_praiseText.length(); p++) {
							JSONObject mTxt = jsonArray_praiseText.optJSONObject(p);
							BlogTextTypeEntity blogTxtEntity_praise = new BlogTextTypeEntity();
							if (p == jsonArray_praiseText.length() - 1) {
								blogTxtEntity_praise.setContent(mTxt.optString("Alias"));
							} else {
								blogTxtEntity_praise.setContent(mTxt.optString("Alias") + "，");
							}
							blogTxtEntity_praise.setId(mTxt.optString("UserId"));
							blogTxtEntity_praise.setType("People");
							mTxtList_praise.add(blogTxtEntity_praise);
						}
						mEntity.setPraiseTextList(mTxtList_praise);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mEntity;
	}

	/**
	 * 
	 * @param mEntity
	 * @param userId
	 *            当前登录用户的id
	 */
	private static void blogInsertDb(Context context, TrendsItemEntity mEntity, String userId) {
		// Null entities are skipped without any insert.
		if (mEntity != null) {
			WeiboDBEntity wbEntity = new WeiboDBEntity();
			// userId is the logged-in user's id, so stored rows are separated per account.
			wbEntity.setUserId(userId);
			wbEntity.setWeiboId(mEntity.getId());
			// TimestampUtils.getTime must return a decimal string, because Long.parseLong rejects
			// anything else. The parsed value becomes the row's time flag.
			wbEntity.setTimeFlag(Long.parseLong(TimestampUtils.getTime(mEntity.getAddTime())));
			if (mEntity.isTransmit())
			{
				// Forwarding posts store both JSON texts as post + MINI_FORWARD_BLOG_SPILT +
				// original, so the two halves can be handed to getMiniBlogEntity separately.
				// Original posts store only their own JSON.
				wbEntity.setJsonStr(mEntity.getMiniBlog() + MINI_FORWARD_BLOG_SPILT + mEntity.getForwardBlog());
			} 
			else 
			{
				wbEntity.setJsonStr(mEntity.getMiniBlog());
			}
			// The insert goes through the WeiboDBManager instance obtained for this context.
			WeiboDBManager.getInstance(context).insertWeibo(wbEntity);
		}
	}

	/**
	 * Parses with getTrendsList(true, json, false), which reads the Data.Data layout and takes Sc
	 * from IsFavorite. The list is returned at once while a new thread stores each entity. The
	 * thread iterates this same list, so it must not be changed structurally until the inserts are
	 * done. The try covers only creating and starting the thread, not the work inside run().
	 */
	public static ArrayList<TrendsItemEntity> getBlogList(final Context context, final String userId, String json) 
	{
		final ArrayList<TrendsItemEntity> mList = getTrendsList(true, json, false);
		try 
		{
			new Thread(new Runnable() {
				public void run() {
					for (TrendsItemEntity mEntity : mList) {
						blogInsertDb(context, mEntity, userId);
					}
				}
			}).start();
		} catch (Exception e) {

		}
		return mList;
	}

	/**
	 * Rebuilds an entity from a stored post JSON and an optional forwarded JSON. Returns null only
	 * when Utility.isNull holds for both strings. If the forwarded JSON does not parse, the post
	 * is treated as original. If it parses but its BlogID differs from the post's OriginalMID, an
	 * empty entity is returned. Status and the forward, praise and comment summaries are never
	 * set.
	 */
	public static TrendsItemEntity getMiniBlogEntity(String miniBlogJson, String forWardBlogJson) 
	{
		if(Utility.isNull(miniBlogJson)&&Utility.isNull(forWardBlogJson))
		{
			return null;
		}
		TrendsItemEntity mEntity = new TrendsItemEntity();

		JSONObject mMiniBlogJson = null;
		JSONObject mForwardJson = null;
		JSONArray mArrayText = null;

		ArrayList<String> mImageLis = new ArrayList<String>();
		ArrayList<BlogTextTypeEntity> mTxtList = new ArrayList<BlogTextTypeEntity>();

		// Both parses share one try block, so a failure on the post JSON also skips parsing the
		// forwarded JSON.
		try {
			mMiniBlogJson = new JSONObject(miniBlogJson);
			mForwardJson = new JSONObject(forWardBlogJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// OriginalMID is used only on the forwarding branch below.
		String OriginalMID = mMiniBlogJson.optString("OriginalMID");
		// The branch depends on whether the forwarded JSON parsed, not on OriginalMID. A stored
		// original post with no forwarded half therefore lands here.
		if (miniBlogJson != null && mForwardJson == null) 
		{
			String IsMaxBlog = mMiniBlogJson.optString("IsMaxBlog");
			if ("1".equals(IsMaxBlog)) 
			{
				JSONObject mLongBlogJson = null;
				try 
				{
					mLongBlogJson = new JSONObject(mMiniBlogJson.optString("JsonMaxBlog"));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				longBlogEntity(mLongBlogJson, mEntity);
			}

			String decodeContent = mMiniBlogJson.optString("DecodeContent");
			if ((decodeContent != null) && (decodeContent.length() > 0)) 
			{
				JSONObject mTxtJson = null;
				try 
				{
					mTxtJson = new JSONObject(decodeContent);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				mArrayText = mTxtJson.optJSONArray("items");
			}

			if (mMiniBlogJson.optString("IsFavorite") != null && mMiniBlogJson.optString("IsFavorite").equals("1")) 
			{
				mEntity.setSc(true);
			} 
			else 
			{
				mEntity.setSc(false);
			}

			mEntity.setIcon(mMiniBlogJson.optString("PicUrl"));
			mEntity.setExCompanyName(mMiniBlogJson.optString("ExCompanyName"));
			mEntity.setExCompanyJob(mMiniBlogJson.optString("ExCompanyJob"));
			mEntity.setExCompanyPackageIcon(mMiniBlogJson.optString("ExCompanyPackageIcon"));
			mEntity.setCompanyName(mMiniBlogJson.optString("Alias"));
			mEntity.setId(mMiniBlogJson.optString("BlogID"));
			mEntity.setUserId(mMiniBlogJson.optString("UserID"));
			mEntity.setIsDig(mMiniBlogJson.optString("IsDigg"));
			mEntity.setPhoneType(mMiniBlogJson.optString("FromID"));
			mEntity.setQuoteCount(mMiniBlogJson.optString("QuoteCount"));
			mEntity.setCommentNums(mMiniBlogJson.optString("CommentNums"));
			mEntity.setLocation(mMiniBlogJson.optString("BlogLocation"));
			mEntity.setTotalTime(mMiniBlogJson.optInt("MusicPlayTime"));
			mEntity.setContent(mMiniBlogJson.optString("Content"));
			mEntity.setOriginalMid("0");
			mEntity.setTransmit(false);
			mEntity.setToCOUid("0");

			if (!Utility.isNull(mMiniBlogJson.optString("JsonProduct"))) 
			{
				JSONArray mArray = null;
				try 
				{
					mArray = new JSONArray(mMiniBlogJson.optString("JsonProduct"));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				mEntity.setProductList(getProductEntity(mArray));
			}
			/*************************
			 * @des 添加蛋页数据
			 */
			if (!Utility.isNull(mMiniBlogJson.optString("JsonWeiView"))) 
			{
				JSONArray mArrayDanYe = null;
				try 
				{
					mArrayDanYe = new JSONArray(mMiniBlogJson.optString("JsonWeiView"));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
			}
			String imgUrl = mMiniBlogJson.optString("imgUrl");
			if ((imgUrl != null) && (imgUrl.length() > 0)) 
			{
				mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
			}

			String musicUrl = mMiniBlogJson.optString("musicUrl");
			if ((musicUrl != null) && (musicUrl.length() > 0)) 
			{
				String[] mVoc = musicUrl.split(",");
				if (mVoc != null && mVoc.length > 0) {
					mEntity.setVoice(mVoc[0]);
				} else {
					mEntity.setVoice(musicUrl);
				}
			}

			mEntity.setImageUrlLis(mImageLis);
			if (mArrayText != null && mArrayText.length() > 0) {
				for (int m = 0; m < mArrayText.length(); m++) {
					JSONObject mTxt = mArrayText.optJSONObject(m);
					BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
					blogTxtEntity.setContent(mTxt.optString("content"));
					blogTxtEntity.setId(mTxt.optString("id"));
					blogTxtEntity.setType(mTxt.optString("type"));
					mTxtList.add(blogTxtEntity);
				}
			}
			mEntity.setBlogTextList(mTxtList);

			mEntity.setZanNum(mMiniBlogJson.optString("LikeNums"));
			mEntity.setAddTime(mMiniBlogJson.optString("AddedTime"));
			mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
		} 
		else if (miniBlogJson != null && mForwardJson != null) 
		{
			String IsMaxBlog = mForwardJson.optString("IsMaxBlog");
			// The stored pair must still match: the forwarded BlogID has to equal the post's
			// OriginalMID, or nothing is filled in.
			if (OriginalMID.equals(mForwardJson.optString("BlogID"))) 
			{
				if ("1".equals(IsMaxBlog)) 
				{
					JSONObject mLongBlogJson = null;
					try 
					{
						mLongBlogJson = new JSONObject(mForwardJson.optString("JsonMaxBlog"));
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					longBlogEntity(mLongBlogJson, mEntity);
				}

				String decodeContent = mForwardJson.optString("DecodeContent");
				if ((decodeContent != null) && (decodeContent.length() > 0)) 
				{
					JSONObject mTxtJson = null;
					try 
					{
						mTxtJson = new JSONObject(decodeContent);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					mArrayText = mTxtJson.optJSONArray("items");

				}

				// Header fields from the post JSON and Original* fields from the forwarded JSON,
				// as in the list parsers.
				mEntity.setIcon(mMiniBlogJson.optString("PicUrl"));
				mEntity.setExCompanyName(mMiniBlogJson.optString("ExCompanyName"));
				mEntity.setExCompanyJob(mMiniBlogJson.optString("ExCompanyJob"));
				mEntity.setExCompanyPackageIcon(mMiniBlogJson.optString("ExCompanyPackageIcon"));
				mEntity.setOriginalIcon(mForwardJson.optString("PicUrl"));
				mEntity.setCompanyName(mMiniBlogJson.optString("Alias"));
				mEntity.setId(mMiniBlogJson.optString("BlogID"));
				mEntity.setLocation(mForwardJson.optString("BlogLocation"));
				mEntity.setUserId(mMiniBlogJson.optString("UserID"));
				mEntity.setPhoneType(mMiniBlogJson.optString("FromID"));
				mEntity.setIsDig(mMiniBlogJson.optString("IsDigg"));
				mEntity.setQuoteCount(mMiniBlogJson.optString("QuoteCount"));
				mEntity.setTotalTime(mForwardJson.optInt("MusicPlayTime"));
				mEntity.setCommentNums(mMiniBlogJson.optString("CommentNums"));
				mEntity.setContent(mMiniBlogJson.optString("Content"));
				mEntity.setOriginalMid(OriginalMID);
				mEntity.setTransmit(true);

				if (!Utility.isNull(mForwardJson.optString("JsonProduct"))) 
				{
					JSONArray mArray = null;
					try 
					{
						mArray = new JSONArray(mForwardJson.optString("JsonProduct"));
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					mEntity.setProductList(getProductEntity(mArray));
				}

				/*************************
				 * @des 添加蛋页数据
				 */
				if (!Utility.isNull(mForwardJson.optString("JsonWeiView"))) 
				{
					JSONArray mArrayDanYe = null;
					try 
					{
						mArrayDanYe = new JSONArray(mForwardJson.optString("JsonWeiView"));
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					mEntity.setDanyeList(getDanyeEntity(mArrayDanYe));
				}

				try 
				{
					// Positive-integer favourite test; a non-numeric value leaves the default.
					if (mMiniBlogJson.optString("IsFavorite") != null && Integer.parseInt(mMiniBlogJson.optString("IsFavorite")) > 0) 
					{
						mEntity.setSc(true);
					} 
					else 
					{
						mEntity.setSc(false);
					}
				} 
				catch (Exception e) 
				{
					
				}

				mEntity.setOriginalName(mForwardJson.optString("Alias"));
				mEntity.setToCOUid(mForwardJson.optString("UserID"));
				mEntity.setTransmitContent(mMiniBlogJson.optString("Content"));
				String imgUrl = mForwardJson.optString("imgUrl");
				if ((imgUrl != null) && (imgUrl.length() > 0)) 
				{
					mImageLis.addAll(Arrays.asList(imgUrl.split(",")));
				}

				String musicUrl = mForwardJson.optString("musicUrl");
				if ((musicUrl != null) && (musicUrl.length() > 0)) 
				{
					String[] mVoc = musicUrl.split(",");
					if (mVoc != null && mVoc.length > 0) 
					{
						mEntity.setVoice(mVoc[0]);
					}
					else
					{
						mEntity.setVoice(musicUrl);
					}
				}
				mEntity.setImageUrlLis(mImageLis);
				if (mArrayText != null && mArrayText.length() > 0) 
				{
					for (int n = 0; n < mArrayText.length(); n++) 
					{
						JSONObject mTxt = mArrayText.optJSONObject(n);
						BlogTextTypeEntity blogTxtEntity = new BlogTextTypeEntity();
						blogTxtEntity.setContent(mTxt.optString("content"));
						blogTxtEntity.setId(mTxt.optString("id"));
						blogTxtEntity.setType(mTxt.optString("type"));
						mTxtList.add(blogTxtEntity);
					}
				}
				mEntity.setBlogTextList(mTxtList);
				mEntity.setZanNum(mMiniBlogJson.optString("LikeNums"));
				mEntity.setAddTime(mMiniBlogJson.optString("AddedTime"));
				mEntity.setVoiceGuid(getVoiceName(mEntity.getVoice()));
			}
		}

		return mEntity;
	}
	
	
	/**
	 * Returns the response as a JSONObject for the caller to read, or null on a syntax error.
	 */
	public static JSONObject getWxTokenCode(String json){
		JSONObject jsonToken=null;
		try {
			jsonToken = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonToken;
	}
	
	/**
	 * Reads capitalised keys (Id, Click, IsOpen, Picture, QrCodeUrl, Share, Title, Url) from the
	 * Data array. A missing Data array or a bad element stops parsing and keeps the entries
	 * already added.
	 */
	public static ArrayList<DanYeEntity> getWeiViewList(String json){
		ArrayList<DanYeEntity> arrayList = new ArrayList<DanYeEntity>();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray mArrayData = object.getJSONArray("Data");
			if(mArrayData!=null && mArrayData.length()>0){
				for(int i=0;i < mArrayData.length();i++){
					JSONObject objectEntity = mArrayData.getJSONObject(i);
					DanYeEntity danYeEntity = new DanYeEntity();
					danYeEntity.setId(objectEntity.optString("Id"));
					danYeEntity.setClick(objectEntity.optString("Click"));
					danYeEntity.setIsOpen(objectEntity.optString("IsOpen"));
					danYeEntity.setPicture(objectEntity.optString("Picture"));
					danYeEntity.setQrCodeUrl(objectEntity.optString("QrCodeUrl"));
					danYeEntity.setShare(objectEntity.optString("Share"));
					danYeEntity.setTitle(objectEntity.optString("Title"));
					danYeEntity.setUrl(objectEntity.optString("Url"));
					arrayList.add(danYeEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}
	
}
