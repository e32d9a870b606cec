/*
 * Shows one DanYeEntity as a cover image with its title, using the view_cus_danye layout. Each
 * constructor sets up the shared ImageLoader before inflating, so setData can be called right
 * after construction.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DanYeView extends LinearLayout {
	private Context mcontext;

	private ImageView dayen_cover_iv; // 大叶封面图片
	private TextView dayen_cover_title; // 大叶页title

	private DisplayImageOptions mOptions; // ImageLoader配置参数
	private ImageLoader imageLoader; // ImageLoader

	public DanYeView(Context context) {
		super(context);
		this.mcontext = context;
		initImageLoader();
		initView();
	}

	public DanYeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;
		initImageLoader();
		initView();
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mcontext).build();
		imageLoader.init(config);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		LayoutInflater.from(mcontext).inflate(R.layout.view_cus_danye, this);
		dayen_cover_iv = (ImageView) findViewById(R.id.dayen_cover_iv);
		dayen_cover_title = (TextView) findViewById(R.id.dayen_title);
	}

	/**
	 * 设置数据
	 */
	public void setData(DanYeEntity danYeEntity) {
		// A non-empty picture URL is loaded with the cached options, and an empty one shows
		// product_bigdefault.
		if (!StringUtils.isEmpty(danYeEntity.getPicture())) {
			imageLoader.displayImage(danYeEntity.getPicture(), dayen_cover_iv,
					mOptions);
		} else {
			dayen_cover_iv.setImageResource(R.drawable.product_bigdefault);
		}
		// The title gets no fallback, unlike the image, so whatever the entity holds is shown as
		// is.
		dayen_cover_title.setText(danYeEntity.getTitle());
	}

}
