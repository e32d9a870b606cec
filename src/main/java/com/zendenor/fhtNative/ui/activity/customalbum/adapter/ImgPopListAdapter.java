/*
 * Lists albums for a picker, one row per AlbumEntity showing its first image as a cover, its name
 * and its count. The constructor sets up the ImageLoader singleton and the display options before
 * any row is bound. getView reuses row views through a tagged holder.
 */
package com.zendenor.fhtNative.ui.activity.customalbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.ui.activity.customalbum.entity.AlbumEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 图片信息显示列表
 *
 */
public class ImgPopListAdapter extends BaseAdapter {
	private Context mcontext;
	private List<AlbumEntity> imgPopList;
	public ImageLoader imgLoader;
	public DisplayImageOptions mOptions;
	
	public ImgPopListAdapter(Context context,List<AlbumEntity> imgPopList){
		this.mcontext=context;
		this.imgPopList=imgPopList;

		initImageLoader();
	}
	
	/**
	 * Called from the constructor, so every new adapter initialises the loader with a default
	 * configuration for its context. Images shown through mOptions are cached both in memory and
	 * on disk.
	 */
	protected void initImageLoader() {
		

		 imgLoader = ImageLoader.getInstance();

		 mOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		 
		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mcontext)
				.build();
		
		imgLoader.init(config);
	}

	@Override
	public int getCount() {
		return imgPopList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgPopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		AlbumEntity imgPopEntity=imgPopList.get(position);
		ViewHoder hoder;
		// A new row is inflated only when no recycled view is supplied. The holder keeps the three
		// child views so later binds skip findViewById.
		if(contentView==null){
			hoder=new ViewHoder();
			contentView=LayoutInflater.from(mcontext).inflate(R.layout.adapter_imgpop_item, null);
			hoder.img_view=(ImageView)contentView.findViewById(R.id.img_view);
			hoder.con_text=(TextView)contentView.findViewById(R.id.con_text);
			hoder.num_text=(TextView)contentView.findViewById(R.id.num_text);

			contentView.setTag(hoder);
		}else{
			hoder=(ViewHoder)contentView.getTag();
		}
		
		imgLoader.displayImage("file://"+imgPopEntity.getFirstPath(), hoder.img_view,mOptions);
		hoder.con_text.setText(imgPopEntity.getName());
		// The count is turned into a String so setText shows the number rather than treating an
		// int as a resource id.
		hoder.num_text.setText(imgPopEntity.getCount()+"");
		
		
		return contentView;
	}
	
	static class ViewHoder{
		ImageView img_view;
		TextView con_text;
		TextView num_text;
	}
}
