/*
 * Turns JSON response strings into the app's entity objects, with one static method per kind of
 * response and no state shared between calls except the log tag. Almost every method parses the
 * whole string, finds the payload under "Data", and copies named keys into a new entity per
 * element using the opt getters. The payload is either an array itself or an object holding an
 * "Items" array. Because the opt getters are used, a missing key gives a default value rather than
 * an error. A missing or wrongly typed payload throws inside the try block, and most methods then
 * return null. getSearchAll reuses the product, news and friend parsers, plus two ParseJsonTrends
 * parsers, on one combined response.
 */
package com.zendenor.fhtNative.common;

import android.content.Context;
import android.util.Log;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.AddFriendEntity;
import com.zendenor.fhtNative.entity.Address;
import com.zendenor.fhtNative.entity.AffirmIndent;
import com.zendenor.fhtNative.entity.AllNewsInfo;
import com.zendenor.fhtNative.entity.CheckMessageEntity;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.entity.ContactDeptEntity;
import com.zendenor.fhtNative.entity.ContactDept_PeopleEntity;
import com.zendenor.fhtNative.entity.FirmProduct;
import com.zendenor.fhtNative.entity.MyCloudEntity;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.entity.MyOrderEntity;
import com.zendenor.fhtNative.entity.NewsInfo;
import com.zendenor.fhtNative.entity.OrderInfo;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.ProductEntity;
import com.zendenor.fhtNative.entity.SearchResult;
import com.zendenor.fhtNative.entity.Sort;
import com.zendenor.fhtNative.entity.SysMsgEntity;
import com.zendenor.fhtNative.entity.Topics;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.entity.UserPersionHomeEntity;
import com.zendenor.fhtNative.ui.activity.ProductDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json
 */
public class ParseJson {
	/**
	 * Log tag for the error lines written by many of the list parsers; getUserInfo, getNewsList,
	 * the product parsers and the category parsers log under the fixed tag "Exception" instead.
	 */
	private static final String TAG = "ParseJson";

	/**
	 * 解析我的关注列表
	 */
	public static ArrayList<CompanyNewEntity> parseMyGuanzhuData(String json) {
		// The list stays null until the "Data" array has been read, so a bad response gives null
		// while an empty array gives an empty list. The catch also sets it back to null, so a
		// failure partway through the loop never returns a half-filled list.
		ArrayList<CompanyNewEntity> guanzhuList = null;

		try {
			// 我的关注
			JSONObject orderJson = new JSONObject(json);
			// getJSONArray throws JSONException when "Data" is absent or is not an array, so that
			// case goes straight to the catch rather than to the null test below.
			JSONArray orderArray = orderJson.getJSONArray("Data");
			if (orderArray != null) {
				guanzhuList = new ArrayList<CompanyNewEntity>();
				int iLen = orderArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = orderArray.getJSONObject(i);

					CompanyNewEntity mItemInfo = new CompanyNewEntity();
					// Each text field uses optString, which returns an empty string for a missing
					// key, so a sparse item still produces an entity with every text field set.
					mItemInfo.setAddress(itemJson.optString("Address"));
					mItemInfo.setAgentid(itemJson.optString("Agentid"));
					mItemInfo.setAttenCount(itemJson.optString("AttenCount"));
					mItemInfo.setBeianNo(itemJson.optString("BeianNo"));
					mItemInfo.setBusinessModel(itemJson
							.optString("BusinessModel"));
					mItemInfo.setCompanyCode(itemJson.optString("CompanyCode"));
					mItemInfo.setCompanyContent(itemJson
							.optString("CompanyContent"));
					mItemInfo.setCompanyDomain(itemJson
							.optString("CompanyDomain"));
					mItemInfo.setCompanyId(itemJson.optString("CompanyId"));
					mItemInfo.setCompanyName(itemJson.optString("CompanyName"));
					mItemInfo.setCompanyType(itemJson.optString("CompanyType"));
					mItemInfo.setCompanyUrl(itemJson.optString("CompanyUrl"));
					mItemInfo.setContact(itemJson.optString("Contact"));
					mItemInfo.setContactContent(itemJson
							.optString("ContactContent"));
					mItemInfo.setCreateTime(itemJson.optString("CreateTime"));
					mItemInfo.setEmail(itemJson.optString("Email"));
					mItemInfo.setFanCount(itemJson.optString("FanCount"));
					mItemInfo.setFax(itemJson.optString("Fax"));
					mItemInfo.setIndustryId(itemJson.optString("IndustryId"));
					// optDouble gives NaN, not 0, when Latitude or Longitude is missing or not
					// numeric, so a missing coordinate reaches the entity as NaN.
					mItemInfo.setLatitude(itemJson.optDouble("Latitude"));
					mItemInfo.setLogoShowType(itemJson
							.optString("LogoShowType"));
					mItemInfo.setLogoUrl(itemJson.optString("LogoUrl"));
					mItemInfo.setLongitude(itemJson.optDouble("Longitude"));
					mItemInfo.setMobile(itemJson.optString("Mobile"));
					mItemInfo.setRegionId(itemJson.optString("RegionId"));
					mItemInfo.setTel(itemJson.optString("Tel"));
					mItemInfo.setTemplateId(itemJson.optString("TemplateId"));
					mItemInfo.setTotalCount(itemJson.optInt("TotalCount"));
					mItemInfo.setUpdateTime(itemJson.optString("UpdateTime"));
					mItemInfo.setUserFanCount(itemJson
							.optString("UserFanCount"));
					// The user id is read from "UserId" here, while parseMyGuanzhuData_2 reads
					// "Userid"; the two methods expect keys with different casing for the same
					// field.
					mItemInfo.setUserid(itemJson.optString("UserId"));
					mItemInfo.setAdminUserId(itemJson.optString("AdminUserId"));
					mItemInfo.setUserPicUrl(itemJson.optString("PicUrl"));
					/* 是否已关注 */
					String isGuanzhu = itemJson.optString("IsSNSAttention");
					if (!StringUtils.isEmpty(isGuanzhu)
							&& isGuanzhu.equals("1")) {
						mItemInfo.setGuanzhu(true);
					} else {
						mItemInfo.setGuanzhu(false);
					}
					/* 实名认证 */
					mItemInfo.setExCompanyName(itemJson
							.optString("ExCompanyName"));
					mItemInfo.setExCompanyJob(itemJson
							.optString("ExCompanyJob"));
					mItemInfo.setExCompanyPackageIcon(itemJson
							.optString("ExCompanyPackageIcon"));

					guanzhuList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			guanzhuList = null;
			e.printStackTrace();
			Log.e(TAG, "parseMyGuanzhuData e--> " + e.getMessage());
		}

		return guanzhuList;
	}

	/**
	 * 解析我的关注列表
	 */
	public static ArrayList<CompanyNewEntity> parseMyGuanzhuData_2(String json) {
		// Same traversal as parseMyGuanzhuData with three differences: this variant also reads the
		// remark keys Alias and ReAlias, takes the user id from "Userid", and never reads
		// AdminUserId or IsSNSAttention. The follow flag on these entities is therefore never set
		// by this method.
		ArrayList<CompanyNewEntity> guanzhuList = null;

		try {
			// 我的关注
			JSONObject orderJson = new JSONObject(json);
			JSONArray orderArray = orderJson.getJSONArray("Data");
			if (orderArray != null) {
				guanzhuList = new ArrayList<CompanyNewEntity>();
				int iLen = orderArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = orderArray.getJSONObject(i);

					CompanyNewEntity mItemInfo = new CompanyNewEntity();
					mItemInfo.setAddress(itemJson.optString("Address"));
					mItemInfo.setAgentid(itemJson.optString("Agentid"));
					mItemInfo.setAttenCount(itemJson.optString("AttenCount"));
					mItemInfo.setBeianNo(itemJson.optString("BeianNo"));
					mItemInfo.setBusinessModel(itemJson
							.optString("BusinessModel"));
					mItemInfo.setCompanyCode(itemJson.optString("CompanyCode"));
					mItemInfo.setCompanyContent(itemJson
							.optString("CompanyContent"));
					mItemInfo.setCompanyDomain(itemJson
							.optString("CompanyDomain"));
					mItemInfo.setCompanyId(itemJson.optString("CompanyId"));
					mItemInfo.setCompanyName(itemJson.optString("CompanyName"));
					mItemInfo.setCompanyType(itemJson.optString("CompanyType"));
					mItemInfo.setCompanyUrl(itemJson.optString("CompanyUrl"));
					mItemInfo.setContact(itemJson.optString("Contact"));
					mItemInfo.setContactContent(itemJson
							.optString("ContactContent"));
					mItemInfo.setCreateTime(itemJson.optString("CreateTime"));
					mItemInfo.setEmail(itemJson.optString("Email"));
					mItemInfo.setFanCount(itemJson.optString("FanCount"));
					mItemInfo.setFax(itemJson.optString("Fax"));
					mItemInfo.setIndustryId(itemJson.optString("IndustryId"));
					mItemInfo.setLatitude(itemJson.optDouble("Latitude"));
					mItemInfo.setLogoShowType(itemJson
							.optString("LogoShowType"));
					mItemInfo.setLogoUrl(itemJson.optString("LogoUrl"));
					mItemInfo.setLongitude(itemJson.optDouble("Longitude"));
					mItemInfo.setMobile(itemJson.optString("Mobile"));
					mItemInfo.setRegionId(itemJson.optString("RegionId"));
					mItemInfo.setTel(itemJson.optString("Tel"));
					mItemInfo.setTemplateId(itemJson.optString("TemplateId"));
					mItemInfo.setTotalCount(itemJson.optInt("TotalCount"));
					mItemInfo.setUpdateTime(itemJson.optString("UpdateTime"));
					mItemInfo.setUserFanCount(itemJson
							.optString("UserFanCount"));
					// Lowercase-i "Userid" must match the response exactly; a response that sends
					// "UserId" leaves the id as an empty string here.
					mItemInfo.setUserid(itemJson.optString("Userid"));
					/* 备注 */
					mItemInfo.setAlias(itemJson.optString("Alias"));
					mItemInfo.setReAlias(itemJson.optString("ReAlias"));
					mItemInfo.setUserPicUrl(itemJson.optString("PicUrl"));
					/* 实名认证 */
					mItemInfo.setExCompanyName(itemJson
							.optString("ExCompanyName"));
					mItemInfo.setExCompanyJob(itemJson
							.optString("ExCompanyJob"));
					mItemInfo.setExCompanyPackageIcon(itemJson
							.optString("ExCompanyPackageIcon"));

					guanzhuList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			guanzhuList = null;
			e.printStackTrace();
			Log.e(TAG, "parseMyGuanzhuData_2 e--> " + e.getMessage());
		}

		return guanzhuList;
	}

	/**
	 * 解析我的订单列表
	 */
	public static ArrayList<MyOrderEntity> parseMyOrderData(String json) {
		// Returns one MyOrderEntity per element of the top-level "Data" array, in server order, or
		// null on any parse failure; an empty array gives an empty list.
		ArrayList<MyOrderEntity> orderList = null;

		try {
			// 我的订单
			JSONObject orderJson = new JSONObject(json);
			JSONArray orderArray = orderJson.getJSONArray("Data");
			if (orderArray != null) {
				orderList = new ArrayList<MyOrderEntity>();
				int iLen = orderArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = orderArray.getJSONObject(i);

					MyOrderEntity mItemInfo = new MyOrderEntity();
					mItemInfo.setOrderid(itemJson.optString("Orderid"));
					mItemInfo.setDingDanBianHao(itemJson
							.optString("DingDanBianHao"));
					mItemInfo.setChengJiaoShiJian(itemJson
							.optString("ChengJiaoShiJian"));
					mItemInfo.setSellCompanyId(itemJson
							.optString("SellCompanyId"));
					mItemInfo.setBuyCompanyId(itemJson
							.optString("BuyCompanyId"));
					mItemInfo.setDingDanTotalPrice(itemJson
							.optString("DingDanTotalPrice"));
					// OrderType, OrderState and Num are read with optInt, so a missing key or a
					// non-numeric value becomes 0 and the item is still kept.
					mItemInfo.setOrderType(itemJson.optInt("OrderType"));
					mItemInfo.setShouHuoAddressId(itemJson
							.optString("ShouHuoAddressId"));
					mItemInfo.setFuKuanDateTime(itemJson
							.optString("FuKuanDateTime"));
					mItemInfo.setIsDelete(itemJson.optString("IsDelete"));
					mItemInfo.setCompanyShangPuUrl(itemJson
							.optString("CompanyShangPuUrl"));
					mItemInfo.setOrderState(itemJson.optInt("OrderState"));
					mItemInfo.setNumber(itemJson.optInt("Num"));
					// The order's title and picture come from the company keys CompanyName and
					// LogoUrl, not from product keys, so the list shows the counterpart company
					// for each order.
					mItemInfo.setTitle(itemJson.optString("CompanyName"));
					mItemInfo.setPicUrl(itemJson.optString("LogoUrl"));

					// Consigner fields are copied as strings, including the key spelled
					// "ConsignerMoblie", which must match the response exactly or the mobile stays
					// empty.
					mItemInfo.setConsigner(itemJson.optString("Consigner"));
					mItemInfo.setConsignerMoblie(itemJson
							.optString("ConsignerMoblie"));
					mItemInfo.setConsignerTime(itemJson
							.optString("ConsignerTime"));

					orderList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			orderList = null;
			e.printStackTrace();
			Log.e(TAG, "parseMyOrderData e--> " + e.getMessage());
		}

		return orderList;
	}

	/**
	 * 解析商品处理列表
	 */
	public static ArrayList<MyOrderEntity> parseGoodsHandlerData(String json) {
		// Same mapping as parseMyOrderData except for the order state, but the rows sit one level
		// deeper, under Data.Items.
		ArrayList<MyOrderEntity> orderList = null;

		try {
			// 我的订单
			JSONObject orderJson = new JSONObject(json);
			// Data must be an object here; if the server sends an array under "Data",
			// getJSONObject throws and the method returns null.
			JSONArray orderArray = orderJson.getJSONObject("Data").getJSONArray(
					"Items");
			if (orderArray != null) {
				orderList = new ArrayList<MyOrderEntity>();
				int iLen = orderArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = orderArray.getJSONObject(i);

					MyOrderEntity mItemInfo = new MyOrderEntity();
					mItemInfo.setOrderid(itemJson.optString("Orderid"));
					mItemInfo.setDingDanBianHao(itemJson
							.optString("DingDanBianHao"));
					mItemInfo.setChengJiaoShiJian(itemJson
							.optString("ChengJiaoShiJian"));
					mItemInfo.setSellCompanyId(itemJson
							.optString("SellCompanyId"));
					mItemInfo.setBuyCompanyId(itemJson
							.optString("BuyCompanyId"));
					mItemInfo.setDingDanTotalPrice(itemJson
							.optString("DingDanTotalPrice"));
					mItemInfo.setOrderType(itemJson.optInt("OrderType"));
					mItemInfo.setShouHuoAddressId(itemJson
							.optString("ShouHuoAddressId"));
					mItemInfo.setFuKuanDateTime(itemJson
							.optString("FuKuanDateTime"));
					mItemInfo.setIsDelete(itemJson.optString("IsDelete"));
					mItemInfo.setCompanyShangPuUrl(itemJson
							.optString("CompanyShangPuUrl"));

					// 状态大于1的统一按1处理
					int orderState = itemJson.optInt("OrderState");
					if (orderState > 1) {
						orderState = 1;
					}
					mItemInfo.setOrderState(orderState);
					mItemInfo.setNumber(itemJson.optInt("Num"));
					mItemInfo.setTitle(itemJson.optString("CompanyName"));
					mItemInfo.setPicUrl(itemJson.optString("LogoUrl"));

					mItemInfo.setConsigner(itemJson.optString("Consigner"));
					mItemInfo.setConsignerMoblie(itemJson
							.optString("ConsignerMoblie"));
					mItemInfo.setConsignerTime(itemJson
							.optString("ConsignerTime"));

					orderList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			orderList = null;
			e.printStackTrace();
			Log.e(TAG, "parseMyOrderData e--> " + e.getMessage());
		}

		return orderList;
	}

	/**
	 * 解析企业通信录部门
	 */
	public static ArrayList<ContactDeptEntity> parseContactDept(String json) {
		// Department rows come from the top-level "Data" array, and list order follows the array
		// order. Each key has an explicit empty-string fallback, so absent fields become "".
		ArrayList<ContactDeptEntity> deptList = null;

		try {
			JSONObject orderJson = new JSONObject(json);
			JSONArray deptArray = orderJson.getJSONArray("Data");
			if (deptArray != null) {
				deptList = new ArrayList<ContactDeptEntity>();
				int iLen = deptArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = deptArray.getJSONObject(i);

					ContactDeptEntity mItemInfo = new ContactDeptEntity();
					// Every department field, including ids, layer and sort order, is kept as a
					// string; any numeric comparison is left to the caller.
					mItemInfo.setAdminUserid(itemJson
							.optString("AdminUserid", ""));
					mItemInfo.setDepartmentid(itemJson
							.optString("Departmentid", ""));
					mItemInfo.setLayer(itemJson.optString("Layer", ""));
					mItemInfo.setOrders(itemJson.optString("Orders", ""));
					mItemInfo.setParentid(itemJson.optString("Parentid", ""));
					mItemInfo.setPowerUrl(itemJson.optString("PowerUrl", ""));
					mItemInfo.setStatus(itemJson.optString("Status", ""));
					mItemInfo.setTitle(itemJson.optString("Title", ""));

					deptList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			deptList = null;
			e.printStackTrace();
			Log.e(TAG, "parseContactDept e--> " + e.getMessage());
		}

		return deptList;
	}

	/**
	 * 解析企业通信录部门人员
	 */
	public static ArrayList<ContactDept_PeopleEntity> parseContactDeptPeople(
			String json) {
		// People rows come from the top-level "Data" array; parseDepartmentPeople further down
		// copies the same keys from Data.Items instead.
		ArrayList<ContactDept_PeopleEntity> peopleList = null;

		try {
			JSONObject orderJson = new JSONObject(json);
			JSONArray deptArray = orderJson.getJSONArray("Data");
			if (deptArray != null) {
				peopleList = new ArrayList<ContactDept_PeopleEntity>();
				int iLen = deptArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = deptArray.getJSONObject(i);

					ContactDept_PeopleEntity mItemInfo = new ContactDept_PeopleEntity();
					mItemInfo.setAddedTime(itemJson.optString("AddedTime", ""));
					mItemInfo.setAlias(itemJson.optString("Alias", ""));
					mItemInfo
							.setDepartmentid(itemJson.optString("Departmentid",
									""));
					mItemInfo.setDepartmentUserid(itemJson.optString(
							"DepartmentUserid", ""));
					mItemInfo.setEmail(itemJson.optString("Email", ""));
					mItemInfo.setJob(itemJson.optString("Job", ""));
					mItemInfo.setMobile(itemJson.optString("Mobile", ""));
					mItemInfo.setPwd(itemJson.optString("Pwd", ""));
					mItemInfo.setStatus(itemJson.optString("Status", ""));
					mItemInfo.setTel(itemJson.optString("Tel", ""));
					mItemInfo.setTrueName(itemJson.optString("TrueName", ""));
					mItemInfo.setUserid(itemJson.optString("Userid", ""));
					mItemInfo.setPicUrl(itemJson.optString("PicUrl", ""));
					// The user name is read from lowercase "userName", unlike the capitalised keys
					// around it, so the key's case must match the response.
					mItemInfo.setUserName(itemJson.optString("userName", ""));
					/* 添加职位 */
					mItemInfo.setJobTitle(itemJson.optString("JobTitle", ""));
					// Jobid is the only numeric field in this mapping; optInt with fallback 0
					// turns a missing or non-numeric job id into 0.
					mItemInfo.setJobid(itemJson.optInt("Jobid", 0));

					peopleList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			peopleList = null;
			e.printStackTrace();
			Log.e(TAG, "parseContactDeptPeople e--> " + e.getMessage());
		}

		return peopleList;
	}

	/**
	 * 解析企业商品
	 */
	public static ArrayList<ProductEntity> parseContactProduct(Context mContext,
			String json) {
		// Every product field, including click count, price, stock and total count, is kept as a
		// string with an empty fallback. The Context is used only to show the error toast from the
		// catch block.
		ArrayList<ProductEntity> productList = null;

		try {
			JSONObject orderJson = new JSONObject(json);
			JSONArray deptArray = orderJson.getJSONArray("Data");
			if (deptArray != null) {
				productList = new ArrayList<ProductEntity>();
				int iLen = deptArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = deptArray.getJSONObject(i);

					ProductEntity mItemInfo = new ProductEntity();
					mItemInfo
							.setCategoryId(itemJson.optString("CategoryId", ""));
					mItemInfo
							.setClickCount(itemJson.optString("ClickCount", ""));
					mItemInfo.setCompanyId(itemJson.optString("CompanyId", ""));
					mItemInfo.setContent(itemJson.optString("Content", ""));
					mItemInfo.setCreater(itemJson.optString("Creater", ""));
					mItemInfo
							.setCreateTime(itemJson.optString("CreateTime", ""));
					mItemInfo.setFavCount(itemJson.optString("FavCount", ""));
					mItemInfo.setKeyWords(itemJson.optString("KeyWords", ""));
					mItemInfo.setNum(itemJson.optString("Num", ""));
					mItemInfo.setPicUrl(itemJson.optString("PicUrl", ""));
					mItemInfo.setPrice(itemJson.optString("Price", ""));
					mItemInfo.setPrime(itemJson.optString("Prime", ""));
					mItemInfo.setProductId(itemJson.optString("ProductId", ""));
					mItemInfo
							.setRelatedIds(itemJson.optString("RelatedIds", ""));
					mItemInfo.setSortNo(itemJson.optString("SortNo", ""));
					mItemInfo.setState(itemJson.optString("State", ""));
					mItemInfo.setTitle(itemJson.optString("Title", ""));
					mItemInfo.setTotalCount(itemJson.optString("TotalCount", ""));
					mItemInfo
							.setUpdateTime(itemJson.optString("UpdateTime", ""));

					productList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			productList = null;
			e.printStackTrace();
			// On failure the user sees a parse-error toast as well as the log line, and the caller
			// gets null; among the methods here, this is the only one that reports a failure on
			// screen.
			Utility.showToast(mContext, R.string.err_parsejson);
			Log.e(TAG, "parseContactProduct e--> " + e.getMessage());
		}

		return productList;
	}

	/**
	 * Reads a single user from the "Data" object. Any failure, including a missing Data value or
	 * one that is not an object, is logged under "Exception" and returns null rather than a partly
	 * filled UserInfo.
	 */
	public static UserInfo getUserInfo(Context mContext, String json) {
		UserInfo userinfo = null;
		try {
			JSONObject data = new JSONObject(json).getJSONObject("Data");
			userinfo = new UserInfo();
			userinfo.setUserId(data.optString("Userid", ""));
			userinfo.setSuper(data.optString("Super", ""));
			userinfo.setFollowCount(data.optString("FollowCount", ""));
			userinfo.setFansCount(data.optString("FansCount", ""));
			userinfo.setFax(data.optString("Fax", ""));
			userinfo.setTel(data.optString("Tel", ""));
			userinfo.setPicUrl(data.optString("PicUrl", ""));
			userinfo.setUserName(data.optString("UserName", ""));
			userinfo.setSignature(data.optString("Signature", ""));
			userinfo.setCompanyId(data.optString("CompanyId", ""));
			userinfo.setQQ(data.optString("QQ", ""));
			userinfo.setJob(data.optString("Job", ""));
			userinfo.setMobile(data.optString("Mobile", ""));
			userinfo.setCompanyName(data.optString("CompanyName", ""));
			userinfo.setDepartment(data.optString("Department", ""));
			userinfo.setEmail(data.optString("Email", ""));
			userinfo.setAlias(data.optString("Alias", ""));
			userinfo.setContants(data.optString("Contact", ""));
			userinfo.setCompanyMobile(data.optString("CompanyMobile", ""));
			userinfo.setCompanyEmail(data.optString("CompanyEmail", ""));
			userinfo.setCompanyFax(data.optString("CompanyFax", ""));
			userinfo.setCompanyRemark(data.optString("CompanyRemark", ""));
			userinfo.setGender(data.optString("Gender", ""));
			userinfo.setCompanyUrl(data.optString("CompanyUrl", ""));
			userinfo.setIsFollow(data.optString("isFollow", ""));
			userinfo.setCompanyLogoUrl(data.optString("CompanyLogoUrl", ""));
			/* 实名认证 */
			userinfo.setExCompanyName(data.optString("ExCompanyName"));
			userinfo.setExCompanyJob(data.optString("ExCompanyJob", ""));
			userinfo.setExCompanyPackageIcon(data.optString(
					"ExCompanyPackageIcon", ""));
			/* 解析IM的用户名和密码 */
			userinfo.setIMUserName(data.optString("ImUserName", "")
					.toLowerCase());
			userinfo.setIMPwd(data.optString("ImUserPwd", ""));
		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
			return null;
		}

		return userinfo;
	}

	/**
	 * Unlike getUserInfo, this method never returns null, because the list is created before the
	 * try. A bad response gives an empty list, and a failure at one element keeps the users
	 * already added. Example: if the third element is not an object, the first two users are
	 * returned.
	 */
	public static List<UserInfo> getUserInfoBatch(Context mContext, String json) {

		List<UserInfo> userInfoList = new ArrayList<UserInfo>();

		try {
			// Each element gets the same key mapping as getUserInfo, including the lowercased IM
			// name, so single and batch lookups give comparable UserInfo objects.
			JSONArray jsonArray = new JSONObject(json).getJSONArray("Data");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject data = jsonArray.getJSONObject(i);

				UserInfo userinfo = new UserInfo();

				userinfo.setUserId(data.optString("Userid", ""));
				userinfo.setSuper(data.optString("Super", ""));
				userinfo.setFollowCount(data.optString("FollowCount", ""));
				userinfo.setFansCount(data.optString("FansCount", ""));
				userinfo.setFax(data.optString("Fax", ""));
				userinfo.setTel(data.optString("Tel", ""));
				userinfo.setPicUrl(data.optString("PicUrl", ""));
				userinfo.setUserName(data.optString("UserName", ""));
				userinfo.setSignature(data.optString("Signature", ""));
				userinfo.setCompanyId(data.optString("CompanyId", ""));
				userinfo.setQQ(data.optString("QQ", ""));
				userinfo.setJob(data.optString("Job", ""));
				userinfo.setMobile(data.optString("Mobile", ""));
				userinfo.setCompanyName(data.optString("CompanyName", ""));
				userinfo.setDepartment(data.optString("Department", ""));
				userinfo.setEmail(data.optString("Email", ""));
				userinfo.setAlias(data.optString("Alias", ""));
				userinfo.setContants(data.optString("Contact", ""));
				userinfo.setCompanyMobile(data.optString("CompanyMobile", ""));
				userinfo.setCompanyEmail(data.optString("CompanyEmail", ""));
				userinfo.setCompanyFax(data.optString("CompanyFax", ""));
				userinfo.setCompanyRemark(data.optString("CompanyRemark", ""));
				userinfo.setGender(data.optString("Gender", ""));
				userinfo.setCompanyUrl(data.optString("CompanyUrl", ""));
				userinfo.setIsFollow(data.optString("isFollow", ""));
				userinfo
						.setCompanyLogoUrl(data.optString("CompanyLogoUrl", ""));
				/* 实名认证 */
				userinfo.setExCompanyName(data.optString("ExCompanyName"));
				userinfo.setExCompanyJob(data.optString("ExCompanyJob", ""));
				userinfo.setExCompanyPackageIcon(data.optString(
						"ExCompanyPackageIcon", ""));
				/* 解析IM的用户名和密码 */
				userinfo.setIMUserName(data.optString("ImUserName", "")
						.toLowerCase());
				userinfo.setIMPwd(data.optString("ImUserPwd", ""));

				userInfoList.add(userinfo);
			}

		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
		}

		return userInfoList;
	}

	/**
	 * isSearch selects the array key: "News" when reading a combined search response, "Data"
	 * otherwise. The result is null both on a parse failure and when the array is empty, so the
	 * return value alone does not tell those two cases apart.
	 */
	public static AllNewsInfo getNewsList(String json, boolean isSearch) {
		AllNewsInfo info = null;
		try {
			JSONObject newsObj = new JSONObject(json);

			JSONArray news = null;

			if (isSearch) {
				// getJSONArray throws for a missing key instead of returning null, so a response
				// without the chosen key ends in the catch, and the method returns null.
				if (isSearch && newsObj.getJSONArray("News") != null)
					news = newsObj.getJSONArray("News");
			} else {
				if (newsObj.getJSONArray("Data") != null)
					news = newsObj.getJSONArray("Data");
			}
			// Only a non-empty array creates the AllNewsInfo; with zero items info stays null and
			// is returned as null.
			if (news != null && news.length() > 0) {
				List<NewsInfo> newslist = new ArrayList<NewsInfo>();
				info = new AllNewsInfo();
				for (int i = 0; i < news.length(); i++) {
					JSONObject item = news.getJSONObject(i);
					NewsInfo newsinfo = new NewsInfo();
					newsinfo.setTitle(item.optString("Title", ""));
					newsinfo.setCompanyId(item.optString("CompanyId", ""));
					// An empty summary is stored unchanged and is not passed to delHTMLTag; a
					// non-empty summary is stored only after ProductDetailActivity.delHTMLTag has
					// processed it.
					if (StringUtils
							.isEmpty(item.optString("Summary",
									"")))
						newsinfo.setSummary(item.optString(
								"Summary", ""));
					else
						newsinfo.setSummary(ProductDetailActivity
								.delHTMLTag(item.optString(
										"Summary", "")));
					newsinfo.setPicUrl(item.optString("PicUrl", ""));
					newsinfo.setPicUrlMin(item.optString("PicUrlMin", ""));
					newsinfo.setNewsId(item.optString("NewsId", ""));

					newsinfo.setContent(newsObj.optString("Content"));
					newslist.add(newsinfo);
				}
				info.setNewslist(newslist);
			}

		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
			return null;
		}

		return info;
	}

	/**
	 * Builds one NewsInfo from the "Data" object; any failure, such as a missing Data object, is
	 * logged and returns null.
	 */
	public static NewsInfo getNewsDetail(Context mContext, String json) {
		NewsInfo newsinfo = null;
		try {
			JSONObject data = new JSONObject(json).getJSONObject("Data");
			newsinfo = new NewsInfo();
			newsinfo.setTitle(data.optString("Title"));
			newsinfo.setCompanyId(data.optString("CompanyId"));
			newsinfo.setSummary(data.optString("Summary"));
			newsinfo.setContent(data.optString("Content"));
			// The favourite state is read from "isFav" with a lowercase i and stored as the
			// collect flag; the matching count comes from "FavCount" further down.
			newsinfo.setIscollect(data.optString("isFav"));
			newsinfo.setDiggCount(data.optString("DiggCount"));
			newsinfo.setPicUrl(data.optString("PicUrl"));
			newsinfo.setPicUrlMin(data.optString("PicUrlMin"));
			newsinfo.setCreateTime(data.optString("CreateTime"));
			newsinfo.setContent(data.optString("Content"));

			newsinfo.setIsDigg(data.optString("IsDigg", ""));
			newsinfo.setNewsId(data.optString("NewsId", ""));

			newsinfo.setCollectCount(data.optString("FavCount", ""));
		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
			return null;
		}
		return newsinfo;
	}

	/**
	 * isSearch picks the "Product" array instead of "Data", which is how getSearchAll feeds its
	 * Data object through this parser. As in getNewsList, an empty array returns null rather than
	 * an empty FirmProduct.
	 */
	public static FirmProduct getProductList(String json, boolean isSearch) {
		FirmProduct product = null;
		try {
			JSONObject newsObj = new JSONObject(json);

			JSONArray jsonproducts = null;

			if (isSearch) {
				if (newsObj.getJSONArray("Product") != null)
					jsonproducts = newsObj.getJSONArray("Product");
			} else {
				if (newsObj.getJSONArray("Data") != null)
					jsonproducts = newsObj.getJSONArray("Data");
			}

			// Each array element becomes one Product, and the list is attached to a single
			// FirmProduct only after every element has been parsed; an exception in any element
			// returns null for the whole call.
			if (jsonproducts != null && jsonproducts.length() > 0) {
				List<Product> productlist = new ArrayList<Product>();
				product = new FirmProduct();
				for (int i = 0; i < jsonproducts.length(); i++) {
					JSONObject item = jsonproducts.getJSONObject(i);
					Product productinfo = new Product();
					productinfo.setProductId(item.optString("ProductId", ""));
					productinfo.setCompanyId(item.optString("CompanyId", ""));
					productinfo.setCompanyName(newsObj.optString(
							"CompanyName", ""));
					productinfo.setKeyWords(item.optString("KeyWords", ""));
					productinfo.setContent(item.optString("Content", ""));
					productinfo.setTitle(item.optString("Title", ""));
					productinfo.setClickCount(item.optString("ClickCount", ""));
					productinfo.setPrice(item.optString("Price", ""));
					productinfo.setFavCount(item.optString("FavCount", ""));
					productinfo
							.setCategoryId(item.optString("CategoryId", ""));
					productinfo.setCategoryPathTitle(item.optString(
							"CategoryPathTitle", ""));
					productinfo.setIsFav(item.optString("IsFav", ""));
					productinfo.setNum(newsObj.optString("Num", ""));
					productinfo.setRelatedIds(newsObj.optString("RelatedIds",
							""));
					productinfo.setCategoryPathId(newsObj.optString(
							"CategoryPathId", ""));
					productinfo.setContact(newsObj.optString("Contact", ""));
					productinfo.setTel(newsObj.optString("Mobile", ""));
					productinfo.setFax(newsObj.optString("Fax", ""));
					productinfo.setEmail(newsObj.optString("Email", ""));

					// The Content string is processed in two ways. The output of delHTMLTag
					// becomes the text content. The output of fiterHtmlTag goes to getsrclist with
					// the pattern ([^\"]+), which matches a run of characters that are not double
					// quotes, and the result becomes the detail image list. When fiterHtmlTag
					// returns null or an empty string, no detail images are set.
					String imagecontext = newsObj.optString("Content", "");
					productinfo.setContent(ProductDetailActivity
							.delHTMLTag(imagecontext));
					String imagesrc = ProductDetailActivity
							.fiterHtmlTag(imagecontext);
					if (imagesrc != null && imagesrc.length() > 0)
						productinfo.setDetailimages(ProductDetailActivity
								.getsrclist(imagesrc, "([^\"]+)"));
					// PicUrl may hold several URLs separated by commas, and empty pieces are
					// dropped. Example: "a.jpg,,b.jpg" gives [a.jpg, b.jpg]. An empty PicUrl
					// leaves the publicity image list unset.
					String publicityimage = item.optString("PicUrl", "");
					if (publicityimage.length() > 0) {
						List<String> publicityimages = new ArrayList<String>();
						String[] iges = null;
						if (publicityimage.length() > 0)
							iges = publicityimage.split(",");
						for (int j = 0; j < iges.length; j++) {
							if (iges[j].length() > 0)
								publicityimages.add(iges[j]);
						}
						productinfo.setPublicityimages(publicityimages);
					}
					// A non-empty FirstPicUrl from the server is always used. Otherwise, if PicUrl
					// is longer than 6 characters, the first publicity image is used; a shorter
					// PicUrl leaves FirstPicUrl as the empty value read from the item. Example:
					// FirstPicUrl "" and PicUrl "x/p1.jpg,x/p2.jpg" give x/p1.jpg.
					if (StringUtils.isEmpty(item
							.optString("FirstPicUrl", "")))
						if (publicityimage.length() > 6)
							productinfo.setFirstPicUrl(productinfo
									.getPublicityimages().get(0));
						else
							productinfo.setFirstPicUrl(item.optString(
									"FirstPicUrl", ""));
					else
						productinfo.setFirstPicUrl(item.optString(
								"FirstPicUrl", ""));
					productlist.add(productinfo);
				}

				product.setProductlist(productlist);
			}
		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
			return null;
		}
		return product;

	}

	/**
	 * 解析商品详情
	 */
	public static Product getProductDetailsw(Context mContext, String json) {
		// Reads one product from the "Data" object. getJSONObject throws rather than returning
		// null, so a missing Data reaches the catch and the method returns null.
		Product product = null;
		try {
			JSONObject data = new JSONObject(json).getJSONObject("Data");
			if (data != null) {
				product = new Product();
				product.setProductId(data.optString("ProductId", ""));
				product.setCompanyId(data.optString("CompanyId", ""));
				product.setKeyWords(data.optString("KeyWords", ""));
				product.setContent(data.optString("Content", ""));
				product.setTitle(data.optString("Title", ""));
				product.setClickCount(data.optString("ClickCount", ""));
				product.setPrice(data.optString("Price", ""));
				product.setFavCount(data.optString("FavCount", ""));
				product.setCategoryId(data.optString("CategoryId", ""));
				product.setCategoryPathTitle(data.optString("CategoryPathTitle",
						""));
				product.setCompanyName(data.optString("CompanyName", ""));
				product.setNum(data.optString("Num", ""));
				product.setRelatedIds(data.optString("RelatedIds", ""));
				product.setCategoryPathId(data.optString("CategoryPathId", ""));
				product.setIsFav(data.optString("IsFav", ""));
				product.setFirstPicUrl(data.optString("FirstPicUrl", ""));
				product.setContact(data.optString("Contact", ""));
				product.setTel(data.optString("Mobile", ""));
				product.setFax(data.optString("Fax", ""));
				product.setEmail(data.optString("Email", ""));
				// Some keys go to setters with different names: AdminUserId becomes the user id,
				// Mobile the tel, and AdminPicUrl is stored through setCompanyUrl. Callers reading
				// those getters get these values.
				product.setUserid(data.optString("AdminUserId", ""));
				product.setAlias(data.optString("Alias", ""));
				product.setCompanyUrl(data.optString("AdminPicUrl", ""));
				product.setExCompanyName(data.optString("ExCompanyName"));
				product.setExCompanyJob(data.optString("ExCompanyJob"));
				product.setExCompanyPackageIcon(data
						.optString("ExCompanyPackageIcon"));

				// The raw Content set earlier in this method is replaced here by the output of
				// delHTMLTag. The same raw string goes to fiterHtmlTag to extract the detail image
				// sources, and both results are also written to the error log.
				String imagecontext = data.optString("Content", "");
				product.setContent(ProductDetailActivity
						.delHTMLTag(imagecontext));
				String imagesrc = ProductDetailActivity
						.fiterHtmlTag(imagecontext);
				Log.e("ProductDetailActivity.delHTMLTag(imagecontext)-------",
						ProductDetailActivity.delHTMLTag(imagecontext) + "");
				Log.e("imagesrc-------", imagesrc + "");
				if (imagesrc != null && imagesrc.length() > 0)
					product.setDetailimages(ProductDetailActivity.getsrclist(
							imagesrc, "([^\"]+)"));
				// Same comma splitting as in getProductList, with empty pieces skipped. Unlike
				// that method, FirstPicUrl here comes only from its own key and is never derived
				// from PicUrl.
				String publicityimage = data.optString("PicUrl", "");
				if (publicityimage.length() > 0) {
					List<String> publicityimages = new ArrayList<String>();
					String[] iges = null;
					if (publicityimage.length() > 0)
						iges = publicityimage.split(",");
					for (int j = 0; j < iges.length; j++) {
						if (iges[j].length() > 0)
							publicityimages.add(iges[j]);
					}
					product.setPublicityimages(publicityimages);
				}
			}

		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
			return null;
		}
		return product;

	}

	/**
	 * Returns category rows that include the owning CompanyId. An empty "Data" array returns null
	 * rather than an empty list, the same result as a parse failure.
	 */
	public static List<Sort> getProductScreen(Context mContext, String json) {
		List<Sort> sortlist = null;
		try {
			JSONArray dataArray = new JSONObject(json).getJSONArray("Data");
			if (dataArray != null && dataArray.length() > 0) {
				sortlist = new ArrayList<Sort>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject item = dataArray.getJSONObject(i);
					Sort sort = new Sort();
					sort.setCompanyId(item.optString("CompanyId"));
					sort.setCategoryId(item.optString("CategoryId"));
					sort.setCategoryName(item.optString("CategoryName"));
					sort.setLevel(item.optString("Level"));
					sort.setParentId(item.optString("ParentId"));
					sortlist.add(sort);
				}
			}
		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
			return null;
		}
		return sortlist;

	}

	/**
	 * Same as getProductScreen but without CompanyId; it also logs the array length at error level
	 * before the loop.
	 */
	public static List<Sort> getProductSort(Context mContext, String json) {
		List<Sort> sortlist = null;
		try {
			JSONArray dataArray = new JSONObject(json).getJSONArray("Data");
			if (dataArray != null && dataArray.length() > 0) {
				sortlist = new ArrayList<Sort>();
				Log.e("dataArray.length()", dataArray.length() + "");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject item = dataArray.getJSONObject(i);
					Sort sort = new Sort();
					sort.setCategoryId(item.optString("CategoryId"));
					sort.setCategoryName(item.optString("CategoryName"));
					sort.setLevel(item.optString("Level"));
					sort.setParentId(item.optString("ParentId"));
					sortlist.add(sort);
				}
			}
		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
			return null;
		}
		return sortlist;

	}

	/**
	 * Custom categories use different keys: Id becomes the category id, Alias the name, and
	 * ParentIds the parent. The resulting Sort objects have the same shape as those from
	 * getProductSort but come from a different response layout.
	 */
	public static List<Sort> getProductSortCustom(Context mContext, String json) {
		List<Sort> sortlist = null;
		try {
			JSONArray dataArray = new JSONObject(json).getJSONArray("Data");
			if (dataArray != null && dataArray.length() > 0) {
				sortlist = new ArrayList<Sort>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject item = dataArray.getJSONObject(i);
					Sort sort = new Sort();
					sort.setCategoryId(item.optString("Id"));
					sort.setCategoryName(item.optString("Alias"));
					sort.setLevel(item.optString("Level"));
					sort.setParentId(item.optString("ParentIds"));
					sortlist.add(sort);
				}
			}
		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
			return null;
		}
		return sortlist;

	}

	/**
	 * Only the id and the "Path" string are kept, and the path is stored as the category name.
	 * Level and parent id are never set on these Sort objects.
	 */
	public static List<Sort> getProductSortV2(Context mContext, String json) {
		List<Sort> sortlist = null;
		try {
			JSONArray dataArray = new JSONObject(json).getJSONArray("Data");
			if (dataArray != null && dataArray.length() > 0) {
				sortlist = new ArrayList<Sort>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject item = dataArray.getJSONObject(i);
					Sort sort = new Sort();
					sort.setCategoryId(item.optString("CategoryId"));
					sort.setCategoryName(item.optString("Path"));
					sortlist.add(sort);
				}
			}
		} catch (Exception e) {
			Log.e("Exception", e.getMessage() + "");
			return null;
		}
		return sortlist;

	}

	/**
	 * 解析我的朋友
	 */
	public static ArrayList<MyFriendEntity> parseFriendList(String json,
			boolean isSearch) {
		// An empty array or any failure returns null. Failures print a stack trace but write no
		// tagged log line.
		ArrayList<MyFriendEntity> friendList = null;

		try {
			JSONObject newsObj = new JSONObject(json);
			JSONArray friendArray = null;

			// The "User" array is what getSearchAll passes in with isSearch true; in both branches
			// a missing key throws and the method returns null.
			if (isSearch) {
				friendArray = newsObj.getJSONArray("User");
			} else {
				friendArray = newsObj.getJSONArray("Data");
			}

			if (friendArray != null && friendArray.length() > 0) {
				friendList = new ArrayList<MyFriendEntity>();
				for (int i = 0; i < friendArray.length(); i++) {
					JSONObject itemJson = friendArray.getJSONObject(i);

					MyFriendEntity mItemInfo = new MyFriendEntity();
					mItemInfo.setAddress(itemJson.optString("Address"));
					mItemInfo.setAlias(itemJson.optString("Alias"));
					mItemInfo.setBirthday(itemJson.optString("Birthday"));
					mItemInfo.setBlogCount(itemJson.optString("BlogCount"));
					mItemInfo.setBlogLevel(itemJson.optString("BlogLevel"));
					mItemInfo.setCardId(itemJson.optString("CardId"));
					mItemInfo.setCompanyId(itemJson.optString("CompanyId"));
					mItemInfo.setCreateTime(itemJson.optString("CreateTime"));
					mItemInfo.setEmail(itemJson.optString("Email"));
					mItemInfo.setFansCount(itemJson.optString("FansCount"));
					mItemInfo.setFax(itemJson.optString("Fax"));
					mItemInfo.setFollowCount(itemJson.optString("FollowCount"));
					mItemInfo.setFollowStatus(itemJson.optString("FollowStatus"));
					mItemInfo.setGender(itemJson.optString("Gender"));
					mItemInfo.setGroupNames(itemJson.optString("GroupNames"));
					mItemInfo.setHomeAddress(itemJson.optString("HomeAddress"));
					mItemInfo.setId(itemJson.optString("Id"));
					mItemInfo.setJob(itemJson.optString("Job"));
					mItemInfo.setMobile(itemJson.optString("Mobile"));
					mItemInfo.setPicUrl(itemJson.optString("PicUrl"));
					mItemInfo.setPwd(itemJson.optString("Pwd"));
					mItemInfo.setQq(itemJson.optString("Qq"));
					mItemInfo.setSalt(itemJson.optString("Salt"));
					mItemInfo.setSignature(itemJson.optString("Signature"));
					mItemInfo.setSuper(itemJson.optString("Super"));
					mItemInfo.setTel(itemJson.optString("Tel"));
					mItemInfo.setToken(itemJson.optString("Token"));
					mItemInfo.setTrueName(itemJson.optString("TrueName"));
					mItemInfo.setType(itemJson.optString("Type"));
					mItemInfo.setUserid(itemJson.optString("Userid"));
					mItemInfo.setUserName(itemJson.optString("UserName"));
					mItemInfo.setUserRemark(itemJson.optString("UserRemark"));
					mItemInfo.setUserStatus(itemJson.optString("UserStatus"));
					mItemInfo.setReAlias(itemJson.optString("ReAlias"));
					// UType is the only numeric field in this mapping; a missing or non-numeric
					// value becomes 0.
					mItemInfo.setUType(itemJson.optInt("UType"));
					mItemInfo.setCompanyName(itemJson.optString("CompanyName"));
					mItemInfo.setLogoUrl(itemJson.optString("LogoUrl"));
					/* 实名认证 */
					mItemInfo.setExCompanyName(itemJson
							.optString("ExCompanyName"));
					mItemInfo.setExCompanyJob(itemJson.optString("ExCompanyJob"));
					mItemInfo.setExCompanyPackageIcon(itemJson
							.optString("ExCompanyPackageIcon"));
					/* 解析IM的用户名 */
					mItemInfo.setIMUserName(itemJson.optString("ImUserName", "")
							.toLowerCase());

					friendList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			friendList = null;
			e.printStackTrace();
		}

		return friendList;
	}

	/**
	 * Friend candidates come from Data.Items. An empty Items array returns null rather than an
	 * empty list, and any failure also returns null.
	 */
	public static ArrayList<AddFriendEntity> parseAddFriendList(String json) {
		ArrayList<AddFriendEntity> addFriendList = null;

		try {
			JSONObject orderJson = new JSONObject(json);
			JSONArray friendArray = orderJson.getJSONObject("Data").getJSONArray(
					"Items");

			if (friendArray != null && friendArray.length() > 0) {
				addFriendList = new ArrayList<AddFriendEntity>();
				for (int i = 0; i < friendArray.length(); i++) {
					JSONObject itemJson = friendArray.getJSONObject(i);

					AddFriendEntity mItemInfo = new AddFriendEntity();
					mItemInfo.setAddedTime(itemJson.optString("AddedTime"));
					mItemInfo.setDepartmentid(itemJson.optString("Departmentid"));
					mItemInfo.setDepartmentUserid(itemJson
							.optString("DepartmentUserid"));
					mItemInfo.setEmail(itemJson.optString("Email"));
					// Jobid is kept as a string here, while the department-people parsers read the
					// same key with optInt.
					mItemInfo.setJobid(itemJson.optString("Jobid"));
					mItemInfo.setJobTitle(itemJson.optString("JobTitle"));
					mItemInfo.setMobile(itemJson.optString("Mobile"));
					mItemInfo.setPicUrl(itemJson.optString("PicUrl"));
					mItemInfo.setPwd(itemJson.optString("Pwd"));
					mItemInfo.setStatus(itemJson.optString("Status"));
					mItemInfo.setTel(itemJson.optString("Tel"));
					mItemInfo.setTrueName(itemJson.optString("TrueName"));
					mItemInfo.setUserid(itemJson.optString("Userid"));
					mItemInfo.setUserName(itemJson.optString("userName"));
					mItemInfo.setAlias(itemJson.optString("Alias"));

					addFriendList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			addFriendList = null;
			e.printStackTrace();
		}

		return addFriendList;
	}

	public static void getSysMsgList(String json) {
	}

	/**
	 * 解析我的云搜索列表
	 */
	public static ArrayList<MyCloudEntity> parseMyCloudList(String json) {
		// Reads the top-level "Data" array; an empty array or a failure returns null.
		ArrayList<MyCloudEntity> mycloudList = null;

		try {
			JSONObject orderJson = new JSONObject(json);
			JSONArray orderArray = orderJson.getJSONArray("Data");

			if (orderArray != null && orderArray.length() > 0) {
				mycloudList = new ArrayList<MyCloudEntity>();
				for (int i = 0; i < orderArray.length(); i++) {
					MyCloudEntity mItemInfo = new MyCloudEntity();

					JSONObject itemJson = orderArray.getJSONObject(i);
					mItemInfo.setCompanyId(itemJson.optString("CompanyId"));
					mItemInfo.setCompanyName(itemJson.optString("CompanyName"));
					mItemInfo.setContent(itemJson.optString("Content"));
					mItemInfo.setCreateTime(itemJson.optString("CreateTime"));
					mItemInfo.setLogoUrl(itemJson.optString("LogoUrl"));
					mItemInfo.setRecordId(itemJson.optString("RecordId"));
					mItemInfo.setRemark(itemJson.optString("Remark"));
					mItemInfo.setState(itemJson.optString("State"));
					mItemInfo.setTitle(itemJson.optString("Title"));
					// Type is read as an int and TagId as a long; both become 0 when the key is
					// missing or not numeric.
					mItemInfo.setType(itemJson.optInt("Type"));
					mItemInfo.setUserId(itemJson.optString("UserId"));

					mItemInfo.setTagId(itemJson.optLong("TagId"));
					mItemInfo.setPersonId(itemJson.optString("PersonId"));

					mycloudList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			mycloudList = null;
			e.printStackTrace();
		}

		return mycloudList;
	}

	/**
	 * 解析@我的微博
	 */
	public static ArrayList<TrendsItemEntity> parseAtMyDongtai_2(String json) {
		// The list is created before the try, so a Data object with no keys returns an empty list,
		// while any exception returns null.
		ArrayList<TrendsItemEntity> tiList = new ArrayList<TrendsItemEntity>();

		try {
			JSONObject jsonObj = new JSONObject(json);

			JSONObject dataObj = jsonObj.getJSONObject("Data");
			// Both arrays are read with getJSONArray, which throws when its key is missing, so a
			// Data object lacking either "Table" or "Table1" ends in the catch. Only rows of
			// "Table1" become entities.
			if (dataObj != null && dataObj.length() > 0) {
				// Table
				JSONArray tableArray = dataObj.getJSONArray("Table");
				if (tableArray != null) {
					int iLen = tableArray.length();
					for (int i = 0; i < iLen; i++) {
					}
				}

				JSONArray table1Array = dataObj.getJSONArray("Table1");
				if (table1Array != null) {
					int iLen = table1Array.length();
					for (int i = 0; i < iLen; i++) {
						TrendsItemEntity mItemInfo = new TrendsItemEntity();

						JSONObject itemObj = table1Array.getJSONObject(i);
						// Fields are kept as strings. The row's Alias is stored as the company
						// name, PicUrl as the icon, and LikeNums as the like count.
						mItemInfo.setId(itemObj.optString("BlogID"));
						mItemInfo.setAddTime(itemObj.optString("AddedTime"));
						mItemInfo.setCompanyName(itemObj.optString("Alias"));
						mItemInfo.setIcon(itemObj.optString("PicUrl"));
						mItemInfo.setZanNum(itemObj.optString("LikeNums"));

						// The string from DecodeContent is handed to
						// ParseJsonTrends.getTrendsItemList, and its result becomes the entity's
						// blog text list.
						mItemInfo
								.setBlogTextList(ParseJsonTrends
										.getTrendsItemList(itemObj
												.optString("DecodeContent")));

						mItemInfo.setVoice(itemObj.optString("musicUrl"));

						// optJSONObject returns null when JsonMaxBlog is absent or not an object,
						// so only rows that carry an object are marked as long blogs. The "title"
						// key fills both the long-blog name and the long-blog title.
						JSONObject mLongBlogJson = itemObj
								.optJSONObject("JsonMaxBlog");
						if (mLongBlogJson != null
								&& mLongBlogJson instanceof JSONObject) {
							mItemInfo.setLongBlog(true);
							mItemInfo.setLongBlogContent(mLongBlogJson
									.optString("content"));
							mItemInfo.setLongBlogIcon(mLongBlogJson
									.optString("picurl"));
							mItemInfo.setLongBlogName(mLongBlogJson
									.optString("title"));
							mItemInfo.setLongBlogTitle(mLongBlogJson
									.optString("title"));
						}

						// A URL without a comma becomes a one-item list. With commas, every piece
						// from split is added, including empty pieces in the middle. Example:
						// "a.jpg,b.jpg" gives two entries, and an empty imgUrl leaves the image
						// list unset.
						String imgURL = itemObj.optString("imgUrl");
						if (imgURL != null && imgURL.length() > 0) {
							ArrayList<String> imageUrlList = new ArrayList<String>();

							if (imgURL.contains(",")) {
								String[] arrImgURL = imgURL.split(",");
								int jLen = arrImgURL.length;
								for (int j = 0; j < jLen; j++) {
									imageUrlList.add(arrImgURL[j]);
								}
							} else {
								imageUrlList.add(imgURL);
							}

							mItemInfo.setImageUrlLis(imageUrlList);
						}

						tiList.add(mItemInfo);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "parseAtMyDongtai_2 e--> " + e.getMessage());
			return null;
		}

		return tiList;
	}

	/**
	 * 获取用户收货地址，默认地址排在首位
	 */
	public static List<Address> getAddress(String json) {
		// optJSONObject returns null for a missing Data object, and the chained getJSONArray then
		// throws a NullPointerException. The generic catch turns that into a null result, the same
		// as for malformed JSON.
		List<Address> addressList = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray Address = jsonObj.optJSONObject("Data").getJSONArray(
					"Items");

			// An empty Items array leaves addressList null, so the reordering below is skipped and
			// the caller gets null rather than an empty list.
			if (Address != null && Address.length() > 0) {
				addressList = new ArrayList<Address>();
				for (int i = 0; i < Address.length(); i++) {
					Address item = new Address();
					JSONObject adress = Address.getJSONObject(i);

					item.setId(adress.optString("Id", ""));
					item.setUserid(adress.optString("UserId", ""));
					item.setConsignee(adress.optString("Consignee", ""));
					item.setTel(adress.optString("Tel", ""));
					item.setAddress(adress.optString("Address", ""));
					item.setZipCode(adress.optString("ZipCode", ""));
					item.setIsDefault(adress.optString("IsDefault", ""));
					item.setIsDelete(adress.optString("IsDelete", ""));
					addressList.add(item);
				}

			}
			// Moves the first address whose IsDefault is exactly "1" to index 0, and the others
			// keep their relative order. Later entries also marked "1" stay where they are.
			// Example: [A "0", B "1", C "1"] becomes [B, A, C]. The break also ends the loop right
			// after the list has shifted, so no element is visited twice.
			if (addressList != null) {

				for (int i = 0; i < addressList.size(); i++) {

					Address ad = addressList.get(i);
					if (ad.getIsDefault().equals("1")) {
						addressList.remove(i);
						addressList.add(0, ad);
						break;
					}

				}
			}

		} catch (Exception e) {
			addressList = null;
			e.printStackTrace();
		}
		return addressList;
	}

	/**
	 * Reads one address from the "Data" object. Only JSONException is caught, which covers a
	 * missing Data value or one that is not an object; any other runtime exception propagates to
	 * the caller.
	 */
	public static Address getMyAddress(String json) {
		Address item = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject adress = jsonObj.getJSONObject("Data");

			if (adress != null) {
				item = new Address();
				item.setId(adress.optString("Id", ""));
				item.setUserid(adress.optString("UserId", ""));
				item.setConsignee(adress.optString("Consignee", ""));
				item.setTel(adress.optString("Tel", ""));
				item.setAddress(adress.optString("Address", ""));
				item.setZipCode(adress.optString("ZipCode", ""));
				item.setIsDefault(adress.optString("IsDefault", ""));
				item.setIsDelete(adress.optString("IsDelete", ""));
			}

		} catch (JSONException e) {
			item = null;
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Splits one combined search response into five sections. The Data object is turned back into
	 * a string so the existing parsers can each read their own array from it when called with
	 * isSearch true. Those arrays are "Product", "News" and "User" for the three ParseJson
	 * parsers.
	 */
	public static Map<String, Object> getSearchAll(String json) {
		Map<String, Object> data = null;
		try {

			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = null;
			dataObj = jsonObj.getJSONObject("Data");
			if (dataObj != null) {
				// Once Data has been read, the map always holds all five keys: product, news,
				// company, user and trends. A section that fails or is empty maps to null, so
				// callers must test the value rather than containsKey.
				data = new HashMap<String, Object>();
				// 商品
				FirmProduct firmProduct = getProductList(dataObj.toString(),
						true);
				// getProductList catches its own failures, so a response without a "Product" array
				// only sets this entry to null, and the other sections are still parsed.
				if (firmProduct != null)
					data.put("product", firmProduct.getProductlist());
				else
					data.put("product", null);
				// 新闻
				AllNewsInfo newsdata = getNewsList(dataObj.toString(), true);
				if (newsdata != null)
					data.put("news", newsdata.getNewslist());
				else
					data.put("news", null);
				// 公司
				List<SearchResult> mResultList = ParseJsonTrends
						.analysisSearchCompany(dataObj.toString(), true);
				if (mResultList != null && mResultList.size() > 0)
					data.put("company", mResultList);
				else
					data.put("company", null);
				// 联系人
				List<MyFriendEntity> userinfoList_result = ParseJson
						.parseFriendList(dataObj.toString(), true);
				if (userinfoList_result != null
						&& userinfoList_result.size() > 0)
					data.put("user", userinfoList_result);
				else
					data.put("user", null);
				// 朋友圈
				List<TrendsItemEntity> mAddList = ParseJsonTrends
						.getTrendsListFromUserCenter(true, json, false);
				if (mAddList != null && mAddList.size() > 0)
					data.put("trends", mAddList);
				else
					data.put("trends", null);
			}

		} catch (Exception ex) {
			data = null;
			ex.printStackTrace();

		}
		return data;
	}

	/**
	 * 解析职位
	 */
	public static ArrayList<ContactDeptEntity> parseJobList(String json) {
		// Job rows from Data.Items are stored as ContactDeptEntity objects. Layer, Parentid and
		// PowerUrl stay unset.
		ArrayList<ContactDeptEntity> deptList = null;

		try {
			JSONObject orderJson = new JSONObject(json);

			JSONArray deptArray = orderJson.getJSONObject("Data").getJSONArray(
					"Items");
			if (deptArray != null) {
				deptList = new ArrayList<ContactDeptEntity>();
				int iLen = deptArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = deptArray.getJSONObject(i);

					ContactDeptEntity mItemInfo = new ContactDeptEntity();
					mItemInfo.setAdminUserid(itemJson
							.optString("AdminUserid"));
					// Jobid is placed in the department id field, so a job's id is read back
					// through the department id getter.
					mItemInfo.setDepartmentid(itemJson.optString("Jobid"));
					mItemInfo.setOrders(itemJson.optString("Orders"));
					mItemInfo.setStatus(itemJson.optString("Status"));
					mItemInfo.setTitle(itemJson.optString("Title"));

					deptList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			deptList = null;
			e.printStackTrace();
			Log.e(TAG, "parseJobList e--> " + e.getMessage());
		}

		return deptList;
	}

	/**
	 * 购物车
	 */
	public static List<FirmProduct> getShoppingList(String json) {
		// Returns one FirmProduct per seller company, each holding its products from the nested
		// "ProductList" array, in server order. Any failure returns null for the whole cart.
		List<FirmProduct> firmList = null;
		FirmProduct entity;
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray dataArray = jsonObj.getJSONArray("Data");

			if (dataArray != null) {
				firmList = new ArrayList<FirmProduct>();
				int iLen = dataArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					entity = new FirmProduct();
					entity.setName(dataObj.optString("CompanyName", ""));
					entity.setCompanyId(dataObj.optString("CompanyId", ""));
					// getJSONArray throws when a company has no ProductList, so one incomplete
					// company makes the entire cart return null rather than just skipping that
					// company.
					JSONArray productArray = dataObj
							.getJSONArray("ProductList");

					Log.e("CompanyName-----", dataObj.optString("CompanyName",
							""));
					Log.e("CompanyId-----", dataObj.optString("CompanyId", ""));
					if (productArray != null) {
						List<Product> prolist = new ArrayList<Product>();
						for (int j = 0; j < productArray.length(); j++) {

							JSONObject proObj = productArray.getJSONObject(j);

							Product productinfo = new Product();
							// In a cart line, "Nums" is stored as the product number field,
							// "KcNums" as Num, and "PicUrl" is set directly as FirstPicUrl. The id
							// key is "ProductID" with a capital ID, unlike the product list
							// parsers.
							productinfo.setProductnumber(proObj.optString(
									"Nums", ""));
							productinfo.setProductId(proObj.optString(
									"ProductID", ""));
							productinfo.setKeyWords(proObj.optString(
									"KeyWords", ""));
							productinfo.setTitle(proObj.optString("Title", ""));
							productinfo.setPrice(proObj.optString("Price", ""));
							productinfo
									.setNum(proObj.optString("KcNums", ""));
							productinfo
									.setFirstPicUrl(proObj.optString("PicUrl",
											""));
							prolist.add(productinfo);

						}

						entity.setProductlist(prolist);

					}
					firmList.add(entity);
				}
			}

		} catch (Exception e) {
			firmList = null;
			e.printStackTrace();
			Log.e(TAG, "parseJobList e--> " + e.getMessage());
		}

		return firmList;
	}

	/**
	 * 解析企业通信录部门人员
	 */
	public static ArrayList<ContactDept_PeopleEntity> parseDepartmentPeople(
			String json) {
		// Same field mapping as parseContactDeptPeople, but the rows come from Data.Items. The two
		// methods are not interchangeable: given the other method's layout, each one throws and
		// returns null.
		ArrayList<ContactDept_PeopleEntity> peopleList = null;

		try {
			JSONObject orderJson = new JSONObject(json);
			JSONArray deptArray = orderJson.getJSONObject("Data").getJSONArray(
					"Items");
			if (deptArray != null) {
				peopleList = new ArrayList<ContactDept_PeopleEntity>();
				int iLen = deptArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = deptArray.getJSONObject(i);

					ContactDept_PeopleEntity mItemInfo = new ContactDept_PeopleEntity();
					mItemInfo.setAddedTime(itemJson.optString("AddedTime", ""));
					mItemInfo.setAlias(itemJson.optString("Alias", ""));
					mItemInfo
							.setDepartmentid(itemJson.optString("Departmentid",
									""));
					mItemInfo.setDepartmentUserid(itemJson.optString(
							"DepartmentUserid", ""));
					mItemInfo.setEmail(itemJson.optString("Email", ""));
					mItemInfo.setJob(itemJson.optString("Job", ""));
					mItemInfo.setMobile(itemJson.optString("Mobile", ""));
					mItemInfo.setPwd(itemJson.optString("Pwd", ""));
					mItemInfo.setStatus(itemJson.optString("Status", ""));
					mItemInfo.setTel(itemJson.optString("Tel", ""));
					mItemInfo.setTrueName(itemJson.optString("TrueName", ""));
					mItemInfo.setUserid(itemJson.optString("Userid", ""));
					mItemInfo.setPicUrl(itemJson.optString("PicUrl", ""));
					mItemInfo.setUserName(itemJson.optString("userName", ""));
					/* 添加职位 */
					mItemInfo.setJobTitle(itemJson.optString("JobTitle", ""));
					mItemInfo.setJobid(itemJson.optInt("Jobid", 0));

					peopleList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			peopleList = null;
			e.printStackTrace();
			Log.e(TAG, "parseContactDeptPeople e--> " + e.getMessage());
		}

		return peopleList;
	}

	/**
	 * 解析部门
	 */
	public static ArrayList<ContactDeptEntity> parseDeptment(String json) {
		// Same mapping as parseContactDept, but it uses the one-argument optString, which also
		// gives an empty string for a missing key.
		ArrayList<ContactDeptEntity> deptList = null;

		try {
			JSONObject orderJson = new JSONObject(json);

			JSONArray deptArray = orderJson.getJSONArray("Data");
			if (deptArray != null) {
				deptList = new ArrayList<ContactDeptEntity>();
				int iLen = deptArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = deptArray.getJSONObject(i);

					ContactDeptEntity mItemInfo = new ContactDeptEntity();
					mItemInfo.setAdminUserid(itemJson
							.optString("AdminUserid"));
					mItemInfo.setDepartmentid(itemJson
							.optString("Departmentid"));
					mItemInfo.setLayer(itemJson.optString("Layer"));
					mItemInfo.setOrders(itemJson.optString("Orders"));
					mItemInfo.setParentid(itemJson.optString("Parentid"));
					mItemInfo.setPowerUrl(itemJson.optString("PowerUrl"));
					mItemInfo.setStatus(itemJson.optString("Status"));
					mItemInfo.setTitle(itemJson.optString("Title"));

					deptList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			deptList = null;
			e.printStackTrace();
			Log.e(TAG, "parseDeptment e--> " + e.getMessage());
		}

		return deptList;
	}

	/**
	 * 提交订单
	 */
	public static AffirmIndent getAffirmIndent(String json) {
		// Builds the order-submission result from the "Data" object: id, trade number, subject,
		// body, total, seller company, Pid, AppPayKey and AlipayAccount. Only JSONException is
		// caught, and a missing Data gives null.
		AffirmIndent item = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject detObject = jsonObj.getJSONObject("Data");

			if (detObject != null) {
				item = new AffirmIndent();
				item.setId(detObject.optString("Id", ""));
				item.setOut_trade_no(detObject.optString("out_trade_no", ""));
				item.setSubject(detObject.optString("subject", ""));
				item.setBody(detObject.optString("body", ""));
				// The total comes from the camel-case key "totalFee", unlike the lowercase
				// underscore keys read just above it, so each key's exact spelling must match the
				// response.
				item.setTotal_fee(detObject.optString("totalFee", ""));
				item.setCompanyid(detObject.optString("Companyid", ""));
				item.setPid(detObject.optString("Pid", ""));
				item.setKey(detObject.optString("AppPayKey", ""));
				item.setAlipayAccount(detObject.optString("AlipayAccount", ""));

			}

		} catch (JSONException e) {
			item = null;
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * 解析审查消息
	 */
	public static ArrayList<CheckMessageEntity> parseCheckMessage(String json) {

		// Review messages come from Data.Items. Any failure, including an Items value that is not
		// an array, returns null.
		ArrayList<CheckMessageEntity> checkList = null;

		try {
			JSONObject orderJson = new JSONObject(json);

			JSONArray deptArray = orderJson.getJSONObject("Data").getJSONArray(
					"Items");
			if (deptArray != null) {
				checkList = new ArrayList<CheckMessageEntity>();
				int iLen = deptArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = deptArray.getJSONObject(i);

					CheckMessageEntity mItemInfo = new CheckMessageEntity();
					mItemInfo.setAddedTime(itemJson.optString("AddedTime"));
					mItemInfo.setApplyid(itemJson.optString("Applyid"));
					mItemInfo.setCompanyId(itemJson.optString("CompanyId"));
					mItemInfo.setCompanyName(itemJson.optString("CompanyName"));
					mItemInfo.setCompanyUrl(itemJson.optString("CompanyUrl"));
					mItemInfo.setLogoUrl(itemJson.optString("LogoUrl"));
					mItemInfo.setMemberid(itemJson.optString("Memberid"));
					mItemInfo.setPicUrl(itemJson.optString("PicUrl"));
					mItemInfo.setRemarks(itemJson.optString("Remarks"));
					mItemInfo.setReturnRemarks(itemJson
							.optString("ReturnRemarks"));
					mItemInfo.setStatus(itemJson.optString("Status"));
					mItemInfo.setSuper(itemJson.optString("Super"));
					mItemInfo.setTitle(itemJson.optString("Title"));
					mItemInfo.setType(itemJson.optString("Type"));
					mItemInfo.setUserid(itemJson.optString("Userid"));
					mItemInfo.setUserName(itemJson.optString("UserName"));
					mItemInfo.setValidateCode(itemJson.optString("ValidateCode"));
					mItemInfo.setAlias(itemJson.optString("Alias"));

					checkList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			checkList = null;
			e.printStackTrace();
			Log.e(TAG, "parseCheckMessage e--> " + e.getMessage());
		}

		return checkList;
	}

	/**
	 * 解析系统消息
	 */
	public static ArrayList<SysMsgEntity> parseSysMessage(String json) {

		// Reads the top-level "Data" array. All fields are strings except NoticeID, which is read
		// as an int and becomes 0 when absent.
		ArrayList<SysMsgEntity> sysList = null;

		try {
			JSONObject orderJson = new JSONObject(json);

			JSONArray deptArray = orderJson.getJSONArray("Data");
			if (deptArray != null) {
				sysList = new ArrayList<SysMsgEntity>();
				int iLen = deptArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject itemJson = deptArray.getJSONObject(i);

					SysMsgEntity mItemInfo = new SysMsgEntity();

					mItemInfo.setAddedTime(itemJson.optString("AddedTime"));
					mItemInfo.setAdminID(itemJson.optString("AdminID"));
					mItemInfo.setDescription(itemJson.optString("Description"));
					mItemInfo.setEndTime(itemJson.optString("EndTime"));
					// The row and rowCounts keys are lowercase and are kept as strings, so paging
					// numbers must be parsed by the caller.
					mItemInfo.setNoticeID(itemJson.optInt("NoticeID"));
					mItemInfo.setRow(itemJson.optString("row"));
					mItemInfo.setRowCounts(itemJson.optString("rowCounts"));
					mItemInfo.setStatus(itemJson.optString("Status"));
					mItemInfo.setTitle(itemJson.optString("Title"));
					mItemInfo.setType(itemJson.optString("Type"));

					sysList.add(mItemInfo);
				}
			}
		} catch (Exception e) {
			sysList = null;
			e.printStackTrace();
			Log.e(TAG, "parseSysMessage e--> " + e.getMessage());
		}

		return sysList;
	}

	/**
	 * 解析去支付的参数
	 */
	public static List<OrderInfo> getOrderInfo(String json) {
		// Each Data element becomes one OrderInfo. Title fills subject, body and product name
		// alike, SellCompanyId becomes the company id, and DingDanBianHao becomes out_trade_no.
		OrderInfo entity;
		List<OrderInfo> orderlist = null;
		try {
			JSONArray dataArray = new JSONObject(json).getJSONArray("Data");
			if (dataArray != null) {
				orderlist = new ArrayList<OrderInfo>();
				int iLen = dataArray.length();
				for (int i = 0; i < iLen; i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					entity = new OrderInfo();
					entity.setOrderid(dataObj.optString("OrderID", ""));
					entity.setSubject(dataObj.optString("Title", ""));
					entity.setBody(dataObj.optString("Title", ""));
					// Only the first of the comma-separated picture URLs is kept. Example:
					// "p1.jpg,p2.jpg" stores p1.jpg, and an empty PicUrl is stored as an empty
					// string without splitting.
					String picstr = dataObj.optString("PicUrl", "");
					String[] img = null;
					if (picstr != null && picstr.length() > 0)
						img = picstr.split(",");
					if (img != null)
						entity.setPicUrl(img[0]);
					else
						entity.setPicUrl("");
					entity.setPid(dataObj.optString("PID", ""));
					// OrderState and OrderType fall back to "0" rather than an empty string, so a
					// missing value still holds a numeric string.
					entity.setOrderState(dataObj.optString("OrderState", "0"));
					entity.setCompanyName(dataObj.optString("CompanyName", ""));
					entity.setCompanyid(dataObj.optString("SellCompanyId", ""));
					entity.setNumber(dataObj.optString("Number", ""));
					
					// ProductTotalPrice becomes the total fee, and DingDanTotalPrice is stored in
					// its own field; both are kept as strings.
					entity.setTotal_fee(dataObj.optString("ProductTotalPrice", ""));
					
					entity.setDingDanTotalPrice(dataObj.optString("DingDanTotalPrice", ""));
					
					entity.setConsignee(dataObj.optString("Consignee", ""));
					entity.setKey(dataObj.optString("AppPayKey", ""));
					entity.setAlipayAccount(dataObj
							.optString("AlipayAccount", ""));
					entity.setKeywords(dataObj.optString("KeyWords", ""));
					entity.setTel(dataObj.optString("Tel", ""));
					entity.setAddress(dataObj.optString("Address", ""));
					entity.setOut_trade_no(dataObj.optString("DingDanBianHao",
							""));
					entity.setProductid(dataObj.optString("ProductId", ""));
					entity.setProductname(dataObj.optString("Title", ""));
					entity.setOrderType(dataObj.optString("OrderType", "0"));
					orderlist.add(entity);
				}
			}
		} catch (Exception e) {
			orderlist = null;
			e.printStackTrace();
			Log.e(TAG, "parseSysMessage e--> " + e.getMessage());
		}

		return orderlist;
	}

	/**
	 * Reads one profile from "Data". A missing Data makes getJSONObject throw before the entity
	 * exists, so the method returns null. The counts are read as ints and become 0 when absent.
	 */
	public static UserPersionHomeEntity getUserPersionalHome(String json) {
		UserPersionHomeEntity entity = null;
		try {
			JSONObject dataObj = new JSONObject(json).getJSONObject("Data");
			if (dataObj != null) {
				entity = new UserPersionHomeEntity();
				entity.setAlias(dataObj.optString("Alias"));
				entity.setBlogCount(dataObj.optInt("BlogCount"));
				entity.setDiggCount(dataObj.optInt("DiggCount"));
				entity.setFansCount(dataObj.optInt("FansCount"));
				entity.setFavoriteCount(dataObj.optInt("FavoriteCount"));
				entity.setFollowCount(dataObj.optInt("FollowCount"));
				entity.setOrderCount(dataObj.optInt("OrderCount"));
				entity.setPicUrl(dataObj.optString("PicUrl"));
				entity.setSendCount(dataObj.optInt("SendCount"));
				entity.setTrueName(dataObj.optString("TrueName"));
				entity.setUserName(dataObj.optString("UserName"));
				entity.setUserRemark(dataObj.optString("UserRemark"));
				// The cart count comes from the key "CarCount", and BusinessModel is stored as the
				// company description.
				entity.setGouwucheCount(dataObj.optInt("CarCount"));
				entity.setSignature(dataObj.optString("Signature", ""));
				entity.setCompanydes(dataObj.optString("BusinessModel", ""));
				entity.setSuperUser(dataObj.optString("Super", ""));
				/* 实名认证 */
				entity.setExCompanyName(dataObj.optString("ExCompanyName"));
				entity.setExCompanyJob(dataObj.optString("ExCompanyJob"));
				entity.setExCompanyPackageIcon(dataObj
						.optString("ExCompanyPackageIcon"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getUserPersionalHome e--> " + e.getMessage());
		}
		return entity;
	}

	/**
	 * 解析话题列表
	 */
	public static List<Topics> getTopics(String json) {
		// Maps TopicID and Title to id and name. A failure before the array is read returns null.
		// The list is not reset in the catch, so a failure inside the loop returns the topics read
		// before it.
		List<Topics> topicss = null;
		try {
			JSONArray dataArray = new JSONObject(json).getJSONArray("Data");
			if (dataArray != null) {
				topicss = new ArrayList<Topics>();
				for (int i = 0; i < dataArray.length(); i++) {
					Topics top = new Topics();
					JSONObject dataObj = dataArray.getJSONObject(i);
					top.setId(dataObj.optString("TopicID"));
					top.setName(dataObj.optString("Title"));
					topicss.add(top);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return topicss;
	}

	/**
	 * Callback contract with a success signal and a failure that carries a message string.
	 */
	public static interface JsonParseListener {
		public void success();

		public void fail(String msg);
	}
}
