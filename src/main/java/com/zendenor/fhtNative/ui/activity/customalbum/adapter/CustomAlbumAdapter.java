/*
 * Backs a photo-picking grid. Position 0 is a fixed camera tile, and every later position shows a
 * photo thumbnail with a select marker. getView does not decode thumbnails. Instead, the scroll
 * callbacks record the visible range, and loadBitmaps fills the cells in that range, finding each
 * ImageView again through the path stored as its tag. Tapping a photo toggles it in
 * photoSelectList and refreshes the confirm and preview buttons; that list is the caller's own
 * list object and is changed in place. The nine-photo cap is checked only before adding.
 */
package com.zendenor.fhtNative.ui.activity.customalbum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.ui.activity.customalbum.common.AsyncLoderImage;
import com.zendenor.fhtNative.ui.activity.customalbum.common.ImageDownLoader;
import com.zendenor.fhtNative.ui.activity.customalbum.common.LoderImgInterface;
import com.zendenor.fhtNative.ui.activity.customalbum.entity.PhotoEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 自定义相册的适配器
 * 
 */
public class CustomAlbumAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {
	private Context mcontext;
	private List<PhotoEntity> photoList;
	//已选择的图片列表
	private List<PhotoEntity> photoSelectList;
	
	private GridView gridView;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * While true, the next onScroll with a non-empty visible range loads that range at once,
	 * because first display brings no idle scroll state. updateDate(true) sets it again.
	 */
	private boolean isFirstEnter = true;

	//图片异步加载
	private ImageDownLoader mImageDownLoader;
	
	private TextView sure_bt;
	private TextView preview_bt;

	/**
	 * Registers the adapter as the grid's scroll listener. Thumbnail loading depends on those
	 * callbacks and on finding views inside this same grid.
	 */
	public CustomAlbumAdapter(Context context, GridView gridView,
			List<PhotoEntity> photoList,List<PhotoEntity> photoSelectList,TextView sure_bt,TextView preview_bt, ImageDownLoader mImageDownLoader) {
		this.mcontext = context;
		this.photoList = photoList;
		this.mImageDownLoader=mImageDownLoader;
		this.gridView=gridView;
		this.sure_bt=sure_bt;
		this.preview_bt=preview_bt;
		this.photoSelectList=photoSelectList;
		gridView.setOnScrollListener(this);
	}
	
	/**
	 * Passing true makes the next onScroll load the visible thumbnails without waiting for
	 * scrolling to settle.
	 */
	public void updateDate(boolean isFirst) {
		this.isFirstEnter=isFirst;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces only the reference used by later binds and clicks. Rows already drawn keep their
	 * marker until they are bound again.
	 */
	public void setSelectList(List<PhotoEntity> photoSelectList){
		this.photoSelectList=photoSelectList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhotoEntity photoEntity = photoList.get(position);

		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_customalbum, null);
			hoder.photo_img = (ImageView) convertView
					.findViewById(R.id.photo_img);
			hoder.select_img = (ImageView) convertView
					.findViewById(R.id.select_img);

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		

		//设置ImageView的tag,用来异步显示图片的,保证图片不错位
		if (position==0) {
			// Position 0 is the camera entry. Its marker is hidden, and a fixed tag replaces any
			// path tag left on a recycled cell so loadBitmaps cannot match it. The click listener
			// left from a photo cell is also removed.
			hoder.select_img.setVisibility(View.GONE);
			hoder.photo_img.setImageResource(R.drawable.photo_camera);
			hoder.photo_img.setTag("photo_camera_tag");
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}else{
			hoder.select_img.setVisibility(View.VISIBLE);
			// The marker is recomputed from photoSelectList on every bind, because a recycled cell
			// still carries the previous row's selected state.
			changeImgSrc(hoder.select_img,judgeIsSelect(photoEntity));
			Log.e("图片地址=", photoEntity.getPath());
			// The path tag lets loadBitmaps and its async callback find this ImageView later. A
			// recycled cell gets the new path, so a late result for the old path finds no view.
			hoder.photo_img.setTag(photoEntity.getPath());
			// On a null result the placeholder is shown and loadBitmaps fills the cell later.
			// Otherwise the bitmap fades in.
			Bitmap bitmap=mImageDownLoader.getBitmapFromMemoryCache(photoEntity.getPath());
			if (bitmap==null) {
				hoder.photo_img.setImageResource(R.drawable.product_default);
			}else {
				setImageBitmap(hoder.photo_img, bitmap, true);
			}
			
			final ViewHoder  hoder1=hoder;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a tap that would add is capped. With nine already chosen, a deselect
					// still goes through.
					if (hoder1.select_img.isSelected()==false) {
						//所选的图片大于9张时，就不再添加了
						//先判断是选中还是取消选中，如果是取消选中，直接过
						if (photoSelectList.size()>=9) {
							Utility.showToast(mcontext, "最多只能选择9张图片");
							return;
						}
					}

					//添加或者删除选中图片
					addOrRemoveImg(!hoder1.select_img.isSelected(),photoEntity);
					
					//改变图片状态
					if(hoder1.select_img.isSelected()){
						//true
						hoder1.select_img.setSelected(false);	
					}else{
						//false
						hoder1.select_img.setSelected(true);
						
					}
					// The list was updated first using the negated old flag, and the flag was then
					// flipped. This redraws the marker for the new state, so list and marker stay
					// in step.
					changeImgSrc(hoder1.select_img,hoder1.select_img.isSelected());
					sure_bt.setText("确定("+photoSelectList.size()+")");
					
					
					//确定按钮是否可用+（预览）是否可用
					if (photoSelectList!=null && photoSelectList.size()>0) {
						//可用
						sure_bt.setText("确定("+photoSelectList.size()+")");
						// With selections, for example three, the label reads 确定(3) and both
						// buttons become clickable with active colours and 15dp side padding. With
						// none, the label drops the count, both buttons stop being clickable, and
						// the padding becomes 20dp.
						preview_bt.setClickable(true);
						preview_bt.setTextColor(mcontext.getResources().getColor(R.color.btn_text_guanzhu_n));
						sure_bt.setClickable(true);
						sure_bt.setTextColor(mcontext.getResources().getColor(R.color.white));
						sure_bt.setBackgroundResource(R.drawable.photo_determine_button);
						//前（左、上、右、下）内边距
						sure_bt.setPadding(Utility.Dp2Px(mcontext, 15), 0, Utility.Dp2Px(mcontext, 15), 0);
					}else{
						//不可用
						sure_bt.setText("确定");
						preview_bt.setClickable(false);
						preview_bt.setTextColor(mcontext.getResources().getColor(R.color.btn_text_guanzhu_y));
						sure_bt.setClickable(false);
						sure_bt.setTextColor(mcontext.getResources().getColor(R.color.btn_text_guanzhu_y));
						sure_bt.setBackgroundResource(R.drawable.photo_preview_button);
						//前（左、上、右、下）内边距
						sure_bt.setPadding(Utility.Dp2Px(mcontext, 20), 0, Utility.Dp2Px(mcontext, 20), 0);
					}
					
				}
			});
		}

		return convertView;
	}
	
	//判断是否在已选选的图片列表值
	private boolean judgeIsSelect(PhotoEntity photoEntity) {
		// Matches on getPhId. A null or empty list means nothing is selected.
		if (photoSelectList!=null && photoSelectList.size()>0) {
			for(PhotoEntity mphotoEntity:photoSelectList){
				if (photoEntity.getPhId()==mphotoEntity.getPhId()) {
					return true;
				}
			}
		}
		return false;
	}

	//更改imageView的状态的前景图片（选中与未选中）
	private void changeImgSrc(ImageView imgview, boolean isselect) {
		// The selected flag set here is what onClick later reads as the cell's current state.
		if (isselect) {
			imgview.setImageResource(R.drawable.xuanze_cheng);
			imgview.setSelected(true);
		} else {
			imgview.setImageResource(R.drawable.xuanze);
			imgview.setSelected(false);
		}
	}
	
	//添加或移除已选图片列表
	private void addOrRemoveImg(boolean isselect,PhotoEntity photoEntity) {
		// No duplicate check is made here. onClick only adds when the marker was unselected.
		if (isselect) {
			photoSelectList.add(photoEntity);
		} else {
			if (photoSelectList!=null && photoSelectList.size()>0) {
				for(PhotoEntity mphotoEntity:photoSelectList){
					if (photoEntity.getPhId()==mphotoEntity.getPhId()) {
						//该值删除
						photoSelectList.remove(mphotoEntity);
						// The loop stops right after the removal, so only the first match is
						// removed and iteration does not continue over the changed list.
						break;
					}
				}
			}
			
		}
	}
	

	static class ViewHoder {

		ImageView photo_img;
		ImageView select_img;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 记录当前可见的范围，首次进入时加载可见区域的图片
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// Example: the first layout reports firstVisibleItem 0 and visibleItemCount 12, so
		// positions 1 to 11 load here and the flag clears. A report of zero visible items is
		// ignored.
		if (isFirstEnter && visibleItemCount > 0) {
			loadBitmaps(firstVisibleItem, visibleItemCount);
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until scrolling stops and uses the range last recorded by onScroll, so a
		// fling starts no work for cells that pass by.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		} 
	}
		
	//给图片ImageView设置Bitmap
	private void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean isTran) {
		if (isTran) {
			// Cross-fades from a transparent layer to the bitmap over 200 ms. When isTran is
			// false, the bitmap is set directly.
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
	                new ColorDrawable(android.R.color.transparent),
	                new BitmapDrawable(null, bitmap) });
	        td.setCrossFadeEnabled(true);
	        imageView.setImageDrawable(td);
	        td.startTransition(200);
		}else {
			imageView.setImageBitmap(bitmap);
		}
		
    }

	//加载可见区域内的图片，第0项为拍照入口
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			// Position 0 is the camera tile and has no photo to load.
			if (i==0) {
				continue;
			}
			try {
				final String imageUrl = photoList.get(i).getPath();
				
				//内存缓存中取出图片
				Bitmap bitmap=mImageDownLoader.getBitmapFromMemoryCache(imageUrl);
				if (bitmap==null) {
					//若内存缓存中没有，在本地文件中查找图片
					HashMap<String, Object> hashMap=new HashMap<String, Object>();
					// AsyncLoderImage receives the loader and the path under the keys imgloder and
					// imgurl. Its callback looks the view up by tag again, because the cell may
					// hold another path by then.
					hashMap.put("imgloder", mImageDownLoader);
					hashMap.put("imgurl", imageUrl);
					AsyncLoderImage asyncLoderImage=new AsyncLoderImage();
					asyncLoderImage.loderStart(hashMap, new LoderImgInterface() {
						
						@Override
						public void sucPost(Bitmap bitmap) {
							
							ImageView imageView = (ImageView) gridView.findViewWithTag(imageUrl);
		                    if (imageView != null && bitmap != null) {
		                        imageView.setImageBitmap(bitmap);
		                    }
						}
					});
					
				}else {
					// A missing view here means no cell currently carries this path.
					ImageView imageView = (ImageView) gridView.findViewWithTag(imageUrl);
					if (imageView != null ) {
						imageView.setImageBitmap(bitmap);
					}
				}
				
			} catch (Exception e) {
				// Any exception, such as an index past the list end, ends the whole pass and skips
				// the remaining positions.
				return;
			}
			
			
		}
	}
	
	
}
