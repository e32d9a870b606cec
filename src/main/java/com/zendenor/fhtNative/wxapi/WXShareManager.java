/*
 * Builds ShareSDK share requests for WeChat and sends them either to a one-to-one chat (shareType
 * 0, the Wechat platform) or to Moments (shareType 1, the WechatMoments platform). Every public
 * method follows the same sequence: start the SDK with the caller's context, pick the platform and
 * its matching ShareParams type, fill in title, text, content kind and any media, attach a
 * PlatformActionListener, then call share. The listener turns the SDK's three outcomes into calls
 * on the caller's WeiboShareListener and stops the SDK in each of them, so each initSDK is paired
 * with one stopSDK once a result arrives. One shared instance is exposed through a static field
 * and its getter.
 */
package com.zendenor.fhtNative.wxapi;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.wxapi.listener.WeiboShareListener;

import java.util.HashMap;

public class WXShareManager
{
	/**
	 * Created eagerly when the class loads; the field is public and not final, so it can be read,
	 * or replaced, directly as well as through getInstance.
	 */
	public static WXShareManager instance = new WXShareManager();

	public static WXShareManager getInstance()
	{
		return instance;
	}

	/**********************************
	 * 微信微文字分享
	 * 
	 * @param shareType
	 *            分享类型 0：好友 1：朋友圈
	 * @param title
	 *            文字标题
	 * @param shareContent
	 *            分享文字
	 ***********************************/
	public void share_Text(final Context mContext, final int shareType,
			final String title, final String shareContent,
			final WeiboShareListener listener)
	{
		// Started on every call and stopped again in whichever listener callback fires, so the SDK
		// is kept up only for the life of one share request.
		ShareSDK.initSDK(mContext);
		// shareType must be 0 or 1: only those two values assign WXPF and sp before both are used
		// after the branches.
		Platform WXPF = null;
		Platform.ShareParams sp = null;
		// 0 pairs the Wechat platform with Wechat.ShareParams, and 1 pairs WechatMoments with its
		// own params type; the params object goes to that same platform's share call.
		if (shareType == 0)
		{
			WXPF = ShareSDK.getPlatform(Wechat.NAME);
			sp = new Wechat.ShareParams();
			((Wechat.ShareParams) sp).title = title;
			((Wechat.ShareParams) sp).shareType = Platform.SHARE_TEXT;
			((Wechat.ShareParams) sp).text = shareContent;
		} else if (shareType == 1)
		{
			WXPF = ShareSDK.getPlatform(WechatMoments.NAME);
			sp = new WechatMoments.ShareParams();
			((WechatMoments.ShareParams) sp).title = title;
			((WechatMoments.ShareParams) sp).shareType = Platform.SHARE_TEXT;
			((WechatMoments.ShareParams) sp).text = shareContent;
		}

		// Registered before share is called, so the asynchronous result is delivered to this
		// listener.
		WXPF.setPlatformActionListener(new PlatformActionListener()
		{
			@Override
			public void onError(Platform platform, int action, Throwable throwable)
			{
				// An error passes the throwable's message to shareFail; a cancel, further down,
				// also calls shareFail but with an empty message, so a cancelled share reaches the
				// caller as a failure.
				listener.shareFail(throwable.getMessage());
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res)
			{
				listener.shareSuc();
				// Every outcome stops the SDK, undoing the initSDK made at the top of the method.
				ShareSDK.stopSDK(mContext);
			}

			@Override
			public void onCancel(Platform platform, int action)
			{
				listener.shareFail("");
				ShareSDK.stopSDK(mContext);
			}
		});
		// The result does not come back from this call; it arrives later through one of the three
		// listener callbacks.
		WXPF.share(sp);
	}

	/**********************************
	 * 微信图片信息分享
	 * 
	 * @param shareType
	 *            分享类型 0：好友 1：朋友圈
	 * @param title
	 *            文字标题
	 * @param shareContent
	 *            分享文字
	 * @param imgSDPath
	 *            SD卡图片地址
	 * @param resourceID
	 *            图片资源ID
	 * @param imgUrl
	 *            网络图片地址
	 ***********************************/

	public void share_Image(final Context mContext, final int shareType,
			final String title, final String shareContent,
			final String imgSDPath, final int resourceID, final String imgUrl,
			final WeiboShareListener listener)
	{
		ShareSDK.initSDK(mContext);
		Platform WXPF = null;
		Platform.ShareParams sp = null;
		if (shareType == 0)
		{
			WXPF = ShareSDK.getPlatform(Wechat.NAME);
			sp = new Wechat.ShareParams();
			((Wechat.ShareParams) sp).title = title;
			((Wechat.ShareParams) sp).shareType = Platform.SHARE_IMAGE;
			((Wechat.ShareParams) sp).text = shareContent;

			// Each image source is applied only when supplied: a non-empty SD path, a non-empty
			// URL, or a resource ID above zero. The checks are independent, so one params object
			// can carry a path, a URL and a bitmap at the same time.
			if (imgSDPath != null && imgSDPath.length() > 0)
			{
				((Wechat.ShareParams) sp).imagePath = imgSDPath;
			}

			if (imgUrl != null && imgUrl.length() > 0)
			{
				((Wechat.ShareParams) sp).imageUrl = imgUrl;
			}

			// A resource ID of 0 or below means no bundled image; otherwise the drawable is
			// decoded into a Bitmap on the calling thread and placed in imageData.
			if (resourceID > 0)
			{
				((Wechat.ShareParams) sp).imageData = BitmapFactory.decodeResource(
						mContext.getResources(), resourceID);
			}
		} else if (shareType == 1)
		{
			WXPF = ShareSDK.getPlatform(WechatMoments.NAME);
			sp = new WechatMoments.ShareParams();
			((WechatMoments.ShareParams) sp).title = title;
			((WechatMoments.ShareParams) sp).shareType = Platform.SHARE_IMAGE;
			((WechatMoments.ShareParams) sp).text = shareContent;

			// The Moments branch applies the same three optional image sources with the same
			// checks as the chat branch.
			if (imgSDPath != null && imgSDPath.length() > 0)
			{
				((WechatMoments.ShareParams) sp).imagePath = imgSDPath;
			}

			if (imgUrl != null && imgUrl.length() > 0)
			{
				((WechatMoments.ShareParams) sp).imageUrl = imgUrl;
			}

			if (resourceID > 0)
			{
				((WechatMoments.ShareParams) sp).imageData = BitmapFactory
						.decodeResource(mContext.getResources(), resourceID);
			}
		}

		WXPF.setPlatformActionListener(new PlatformActionListener()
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
				listener.shareFail("");
				ShareSDK.stopSDK(mContext);
			}
		});
		WXPF.share(sp);
	}

	/**********************************
	 * 微信音乐分享
	 * 
	 * @param shareType
	 *            分享类型 0：好友 1：朋友圈
	 * @param title
	 *            文字标题
	 * @param shareContent
	 *            分享文字
	 * @param musicUrl
	 *            音乐播放地址
	 * @param musicHomeUrl
	 *            音乐首页地址
	 * @param sdImagePath
	 *            音乐封面SD卡地址
	 ***********************************/
	public void share_Music(final Context mContext, final int shareType,
			final String title, final String shareContent,
			final String musicUrl, final String musicHomeUrl,
			final String sdImagePath, final WeiboShareListener listener)
	{
		ShareSDK.initSDK(mContext);
		Platform WXPF = null;
		Platform.ShareParams sp = null;
		if (shareType == 0)
		{
			WXPF = ShareSDK.getPlatform(Wechat.NAME);
			// Music fields are assigned with no null or empty checks: musicUrl is the playable
			// track, url takes musicHomeUrl, and imagePath takes the cover path from sdImagePath
			// exactly as passed.
			sp = new Wechat.ShareParams();
			((Wechat.ShareParams) sp).title = title;
			((Wechat.ShareParams) sp).shareType = Platform.SHARE_MUSIC;
			((Wechat.ShareParams) sp).text = shareContent;
			((Wechat.ShareParams) sp).musicUrl = musicUrl;
			((Wechat.ShareParams) sp).url = musicHomeUrl;
			((Wechat.ShareParams) sp).imagePath = sdImagePath;
		} else if (shareType == 1)
		{
			WXPF = ShareSDK.getPlatform(WechatMoments.NAME);
			// Same field mapping for Moments: track URL, home page URL and cover path, each copied
			// unchecked.
			sp = new WechatMoments.ShareParams();
			((WechatMoments.ShareParams) sp).title = title;
			((WechatMoments.ShareParams) sp).shareType = Platform.SHARE_MUSIC;
			((WechatMoments.ShareParams) sp).text = shareContent;
			((WechatMoments.ShareParams) sp).musicUrl = musicUrl;
			((WechatMoments.ShareParams) sp).url = musicHomeUrl;
			((WechatMoments.ShareParams) sp).imagePath = sdImagePath;
		}

		WXPF.setPlatformActionListener(new PlatformActionListener()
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
				listener.shareFail("");
				ShareSDK.stopSDK(mContext);
			}
		});
		WXPF.share(sp);
	}

	/**********************************
	 * 微信视频分享
	 * 
	 * @param shareType
	 *            分享类型 0：好友 1：朋友圈
	 * @param title
	 *            文字标题
	 * @param shareContent
	 *            分享文字
	 * @param videoUrl
	 *            视频链接
	 * @param sdImagePath
	 *            视频封面
	 ***********************************/
	public void share_Video(final Context mContext, final int shareType,
			final String title, final String shareContent,
			final String videoUrl, final String sdImagePath,
			final WeiboShareListener listener)
	{
		ShareSDK.initSDK(mContext);
		Platform WXPF = null;
		Platform.ShareParams sp = null;
		if (shareType == 0)
		{
			WXPF = ShareSDK.getPlatform(Wechat.NAME);
			// The video link goes into url, the same field the webpage share uses for its link,
			// and sdImagePath becomes the cover image with no emptiness check.
			sp = new Wechat.ShareParams();
			((Wechat.ShareParams) sp).title = title;
			((Wechat.ShareParams) sp).shareType = Platform.SHARE_VIDEO;
			((Wechat.ShareParams) sp).text = shareContent;
			((Wechat.ShareParams) sp).url = videoUrl;
			((Wechat.ShareParams) sp).imagePath = sdImagePath;
		} else if (shareType == 1)
		{
			WXPF = ShareSDK.getPlatform(WechatMoments.NAME);
			// The Moments branch copies videoUrl and the cover path in the same way.
			sp = new WechatMoments.ShareParams();
			((WechatMoments.ShareParams) sp).title = title;
			((WechatMoments.ShareParams) sp).shareType = Platform.SHARE_VIDEO;
			((WechatMoments.ShareParams) sp).text = shareContent;
			((WechatMoments.ShareParams) sp).url = videoUrl;
			((WechatMoments.ShareParams) sp).imagePath = sdImagePath;
		}

		WXPF.setPlatformActionListener(new PlatformActionListener()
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
				listener.shareFail("");
				ShareSDK.stopSDK(mContext);
			}
		});
		WXPF.share(sp);
	}

	/**********************************
	 * 微信网页分享
	 * 
	 * @param shareType
	 *            分享类型 0：好友 1：朋友圈
	 * @param title
	 *            文字标题
	 * @param shareContent
	 *            分享文字
	 * @param webpageUrl
	 *            网页链接
	 * @param sdImagePath
	 *            网页封面sd地址
	 * @param resourceID
	 *            网页封面图片资源id
	 * @param imgUrl
	 *            网页封面网络地址
	 ***********************************/
	public void share_Webpage(final Context mContext, final int shareType,
			final String title, final String shareContent,
			final String webpageUrl, final String sdImagePath,
			final int resourceID, final String imgUrl,
			final WeiboShareListener listener)
	{
		ShareSDK.initSDK(mContext);
		Platform WXPF = null;
		Platform.ShareParams sp = null;
		if (shareType == 0)
		{
			WXPF = ShareSDK.getPlatform(Wechat.NAME);
			// webpageUrl becomes the link the shared card opens; title and text are shown with it.
			sp = new Wechat.ShareParams();
			((Wechat.ShareParams) sp).title = title;
			((Wechat.ShareParams) sp).shareType = Platform.SHARE_WEBPAGE;
			((Wechat.ShareParams) sp).text = shareContent;
			((Wechat.ShareParams) sp).url = webpageUrl;

			// Cover sources are optional and checked one by one: a non-empty SD path, then a
			// positive resource ID, then a non-empty imgUrl.
			if (sdImagePath != null && sdImagePath.length() > 0)
			{
				((Wechat.ShareParams) sp).imagePath = sdImagePath;
			}
			// Any bitmap set here can be replaced by the imgUrl step below. For example,
			// resourceID 5 with imgUrl equal to Constants.HEADINNETURL ends with imageData holding
			// dynamic_head_dy, not the decoded resource 5.
			if (resourceID > 0)
			{
				((Wechat.ShareParams) sp).imageData = BitmapFactory.decodeResource(
						mContext.getResources(), resourceID);
			}
			if (imgUrl != null && imgUrl.length() > 0)
			{
				// An imgUrl equal to Constants.HEADINNETURL is not passed on as a URL; the bundled
				// dynamic_head_dy drawable is decoded into imageData instead. Any other non-empty
				// imgUrl is set as imageUrl, next to any bitmap already set from resourceID.
				if (Constants.HEADINNETURL.equals(imgUrl))
				{
					((Wechat.ShareParams) sp).imageData = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.dynamic_head_dy);
				} else
				{
					((Wechat.ShareParams) sp).imageUrl = imgUrl;
				}
			}

		} else if (shareType == 1)
		{
			WXPF = ShareSDK.getPlatform(WechatMoments.NAME);
			sp = new WechatMoments.ShareParams();
			((WechatMoments.ShareParams) sp).title = title;
			((WechatMoments.ShareParams) sp).shareType = Platform.SHARE_WEBPAGE;
			((WechatMoments.ShareParams) sp).text = shareContent;
			((WechatMoments.ShareParams) sp).url = webpageUrl;
			// Moments uses the same optional cover sources in the same order, so the later imgUrl
			// step takes precedence over resourceID here too.
			if (sdImagePath != null && sdImagePath.length() > 0)
			{
				((WechatMoments.ShareParams) sp).imagePath = sdImagePath;
			}
			if (resourceID > 0)
			{
				((WechatMoments.ShareParams) sp).imageData = BitmapFactory
						.decodeResource(mContext.getResources(), resourceID);
			}
			if (imgUrl != null && imgUrl.length() > 0)
			{
				// Same substitution as the chat branch: the HEADINNETURL value is replaced by the
				// bundled drawable, and any other URL is passed through.
				if (Constants.HEADINNETURL.equals(imgUrl))
				{
					((WechatMoments.ShareParams) sp).imageData = BitmapFactory
							.decodeResource(mContext.getResources(),
									R.drawable.dynamic_head_dy);
				} else
				{
					((WechatMoments.ShareParams) sp).imageUrl = imgUrl;
				}
			}

		}
		// Same outcome mapping as the other methods: error and cancel go to shareFail, completion
		// to shareSuc, and each one stops the SDK.
		WXPF.setPlatformActionListener(new PlatformActionListener()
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
				listener.shareFail("");
				ShareSDK.stopSDK(mContext);
			}
		});
		WXPF.share(sp);
	}

}
