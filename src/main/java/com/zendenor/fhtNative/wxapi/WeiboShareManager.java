/*
 * Builds ShareSDK share requests for Sina Weibo (TYPE_SINA) and Tencent Weibo (TYPE_TENCENT), and
 * turns each platform's followed-users map into a list of WeiboFriendEntity. The share methods
 * start the SDK, choose the platform and its ShareParams type from shareType, and set text,
 * content kind and optional media through the ShareParams setters. Each then calls share and
 * attaches a listener that reports to the caller's WeiboShareListener and stops the SDK on error,
 * completion or cancel. The two parse methods stand apart from the share flow and only read the
 * map they are given. One shared instance is held in a private static field behind getInstance.
 */
package com.zendenor.fhtNative.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zendenor.fhtNative.entity.shareweibo.WeiboFriendEntity;
import com.zendenor.fhtNative.wxapi.listener.WeiboShareListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WeiboShareManager
{
	private static final String TAG = WeiboShareManager.class.getSimpleName();

	private static WeiboShareManager instance = new WeiboShareManager();

	/**
	 * Platform codes passed as shareType. The share methods here branch on 1 and 2 only, so any
	 * other value leaves the platform and params unset.
	 */
	public static final int TYPE_SINA = 1;
	public static final int TYPE_TENCENT = 2;
	public static final int TYPE_WECHAT = 3;
	public static final int TYPE_QQ = 4;

	public static WeiboShareManager getInstance()
	{
		return instance;
	}

	/**********************************
	 * 微博微文字分享
	 * 
	 * @param shareType
	 *            分享类型 1：新浪 2：腾讯
	 * @param shareContent
	 *            分享文字
	 ***********************************/
	public void share_Text(final Context mContext, final int shareType,
			final String shareContent, final WeiboShareListener listener)
	{
		ShareSDK.initSDK(mContext);
		Platform weiboPF = null;
		Platform.ShareParams sp = null;
		// shareType must be TYPE_SINA or TYPE_TENCENT; with any other value, weiboPF and sp are
		// still null when the setters and share are called below.
		if (shareType == TYPE_SINA)
		{
			weiboPF = ShareSDK.getPlatform(SinaWeibo.NAME);
			sp = new SinaWeibo.ShareParams();
		} else if (shareType == TYPE_TENCENT)
		{
			weiboPF = ShareSDK.getPlatform(TencentWeibo.NAME);
			sp = new TencentWeibo.ShareParams();
		}
		// Set through the common ShareParams setters, so the same lines serve both platforms
		// without casts.
		sp.setText(shareContent);
		sp.setShareType(Platform.SHARE_TEXT);
		weiboPF.share(sp);
		weiboPF.setPlatformActionListener(new PlatformActionListener()
		{
			@Override
			public void onError(Platform platform, int action, Throwable throwable)
			{
				listener.shareFail(throwable.getMessage());
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res)
			{
				listener.shareSuc();
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onCancel(Platform platform, int action)
			{
				// Cancel is reported through shareFail with the literal message onCancel, so a
				// caller can recognise it by that text.
				listener.shareFail("onCancel");
				ShareSDK.stopSDK(mContext);
			}
		});
	}

	/**********************************
	 * 微博图片信息分享
	 * 
	 * @param shareType
	 *            分享类型
	 * @param shareContent
	 *            分享文字
	 * @param imgPath
	 *            图片SD存储地址
	 * @param imgUrl
	 *            图片网络地址
	 ***********************************/
	public void share_Image(final Context mContext, final int shareType,
			final String shareContent, final String imgPath,
			final String imgUrl, final WeiboShareListener listener)
	{
		ShareSDK.initSDK(mContext);
		Platform weiboPF = null;
		Platform.ShareParams sp = null;
		if (shareType == TYPE_SINA)
		{
			weiboPF = ShareSDK.getPlatform(SinaWeibo.NAME);
			sp = new SinaWeibo.ShareParams();
		} else if (shareType == TYPE_TENCENT)
		{
			weiboPF = ShareSDK.getPlatform(TencentWeibo.NAME);
			sp = new TencentWeibo.ShareParams();
		}
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setText(shareContent);
		sp.setTitleUrl(shareContent); // 标题的超链接

		// Path and URL are each set when they are not null; an empty string still passes this
		// check and is set as given.
		if (imgPath != null)
		{
			sp.setImagePath(imgPath);
		}

		if (imgUrl != null)
		{
			sp.setImageUrl(imgUrl);
		}

		weiboPF.share(sp);
		weiboPF.setPlatformActionListener(new PlatformActionListener()
		{
			@Override
			public void onError(Platform platform, int action, Throwable throwable)
			{
				listener.shareFail(throwable.getMessage());
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res)
			{
				listener.shareSuc();
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onCancel(Platform platform, int action)
			{
				listener.shareFail("onCancel");
				ShareSDK.stopSDK(mContext);
			}
		});
	}

	/**********************************
	 * 微博图片信息分享
	 * 
	 * @param shareType
	 *            分享类型
	 * @param shareContent
	 *            分享文字
	 * @param titleUrl
	 *            标题的超链接
	 * @param imgPath
	 *            图片SD存储地址
	 * @param imgUrl
	 *            图片网络地址
	 ***********************************/
	public void share_Image(final Context mContext, final int shareType,
			final String shareContent, final String titleUrl,
			final String imgPath, final String imgUrl,
			final WeiboShareListener listener)
	{
		ShareSDK.initSDK(mContext);
		Platform weiboPF = null;
		Platform.ShareParams sp = null;
		if (shareType == TYPE_SINA)
		{
			weiboPF = ShareSDK.getPlatform(SinaWeibo.NAME);
			sp = new SinaWeibo.ShareParams();
		} else if (shareType == TYPE_TENCENT)
		{
			weiboPF = ShareSDK.getPlatform(TencentWeibo.NAME);
			sp = new TencentWeibo.ShareParams();
		}
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.setText(shareContent);
		sp.setTitleUrl(titleUrl); // 标题的超链接

		// Same rule as the other overload: each image source is applied only when it is not null,
		// and both can be set together.
		if (imgPath != null)
		{
			sp.setImagePath(imgPath);
		}

		if (imgUrl != null)
		{
			sp.setImageUrl(imgUrl);
		}

		weiboPF.share(sp);
		weiboPF.setPlatformActionListener(new PlatformActionListener()
		{
			@Override
			public void onError(Platform platform, int action, Throwable throwable)
			{
				listener.shareFail(throwable.getMessage());
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res)
			{
				listener.shareSuc();
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onCancel(Platform platform, int action)
			{
				listener.shareFail("onCancel");
				ShareSDK.stopSDK(mContext);
			}
		});
	}

	/**********************************
	 * 微博网页分享
	 * 
	 * @param shareType
	 *            分享类型
	 * @param title
	 *            网页标题
	 * @param shareContent
	 *            分享文字
	 * @param resourceID
	 *            网页图片资源ID
	 * @param sdImagePath
	 *            网页图片SD地址
	 * @param imgUrl
	 *            网页图片网络地址
	 * @param url
	 *            跳转网页地址
	 ***********************************/
	public void share_WebPage(final Context mContext, final int shareType,
			final String title, final String shareContent,
			final int resourceID, final String sdImagePath,
			final String imgUrl, final String url,
			final WeiboShareListener listener)
	{
		ShareSDK.initSDK(mContext);
		Platform weiboPF = null;
		Platform.ShareParams sp = null;
		if (shareType == TYPE_SINA)
		{
			weiboPF = ShareSDK.getPlatform(SinaWeibo.NAME);
			sp = new SinaWeibo.ShareParams();
		} else if (shareType == TYPE_TENCENT)
		{
			weiboPF = ShareSDK.getPlatform(TencentWeibo.NAME);
			sp = new TencentWeibo.ShareParams();
		}
		// The webpage share sends a title as well as text; the link from url and the share type
		// are set after any image is attached.
		sp.setTitle(title);
		sp.setText(shareContent);
		if (sdImagePath != null && sdImagePath.length() > 0)
		{
			sp.setImagePath(sdImagePath);
		}
		// A positive resourceID is decoded into a Bitmap and sent as image data; given both an SD
		// path and a resource ID, both end up on the params.
		if (resourceID > 0)
		{
			Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
					resourceID);
			sp.setImageData(icon);
		}
		if (imgUrl != null && imgUrl.length() > 0)
		{
			// 网络图片地址不设置到分享参数中
		}
		sp.setUrl(url);
		sp.setShareType(Platform.SHARE_WEBPAGE);

		weiboPF.share(sp);
		weiboPF.setPlatformActionListener(new PlatformActionListener()
		{
			@Override
			public void onError(Platform platform, int action, Throwable throwable)
			{
				listener.shareFail(throwable.getMessage());
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res)
			{
				listener.shareSuc();
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onCancel(Platform platform, int action)
			{
				listener.shareFail("onCancel");
				ShareSDK.stopSDK(mContext);
			}
		});
	}

	/**************************************
	 * 解析新浪微博关注用户信息
	 ***************************************/
	public ArrayList<WeiboFriendEntity> parseSinaMap(HashMap<String, Object> map)
	{
		// friendList stays null when users is missing or empty, so callers get null, not an empty
		// list.
		ArrayList<WeiboFriendEntity> friendList = null;
		// The users entry is cast to a list of per-user maps; a value of any other type throws
		// ClassCastException at this point.
		ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) map
				.get("users");
		if (dataList != null && dataList.size() > 0)
		{
			friendList = new ArrayList<WeiboFriendEntity>();
			int iLen = dataList.size();
			for (int i = 0; i < iLen; i++)
			{
				HashMap<String, Object> itemMap = dataList.get(i);
				WeiboFriendEntity entity = new WeiboFriendEntity();
				entity.setGender((String) itemMap.get("gender"));
				// id is read as a Long; gender, name and avatar_hd are copied as strings, null for
				// any key that is absent.
				entity.setSinaId((Long) itemMap.get("id"));
				entity.setName((String) itemMap.get("name"));
				String url = (String) itemMap.get("avatar_hd");
				entity.setAvatar_hd(url);
				friendList.add(entity);
			}
		}
		return friendList;
	}

	/**************************************
	 * 解析腾讯微博关注用户信息
	 ***************************************/
	public ArrayList<WeiboFriendEntity> parseTencentMap(
			HashMap<String, Object> map)
	{
		// Same contract as parseSinaMap: null is returned when info is missing or holds no
		// entries.
		ArrayList<WeiboFriendEntity> friendList = null;
		ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) map
				.get("info");
		if (dataList != null && dataList.size() > 0)
		{
			friendList = new ArrayList<WeiboFriendEntity>();
			int iLen = dataList.size();
			for (int i = 0; i < iLen; i++)
			{
				HashMap<String, Object> itemMap = dataList.get(i);
				WeiboFriendEntity entity = new WeiboFriendEntity();
				String headUrl = (String) itemMap.get("https_head");
				Log.d(TAG, headUrl);
				// The stored avatar is the https_head value with /50 appended; for example, a head
				// value h is stored as h/50.
				entity.setAvatar_hd(headUrl + "/50");
				// sex must be an Integer, since it is cast and unboxed. A value of 1 maps to M,
				// and any other value, including 0, maps to W.
				if (((Integer) itemMap.get("sex")).intValue() == 1)
				{
					entity.setGender("M");
				} else
				{
					entity.setGender("W");
				}
				// Tencent's name field is stored as the Tencent ID, and nick becomes the display
				// name.
				entity.setTencentId((String) itemMap.get("name"));
				entity.setName((String) itemMap.get("nick"));
				friendList.add(entity);
			}
		}
		return friendList;
	}
}
