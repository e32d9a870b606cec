/*
 * Adapter for a trend's picture grid: one cell per URL, each an image loaded through the
 * ImageLoader and options passed in. It also carries returnBit, a static helper that decodes a
 * local file at a power-of-two reduced size and shares no state with the adapter.
 */
package com.zendenor.fhtNative.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendenor.fhtNative.R;

import java.util.ArrayList;

/**
 * 动态中的图片九宫格
 */
public class TrendsItemGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied; getCount reads its size on every call, so changes to the
     * caller's list show after notifyDataSetChanged.
     */
    private ArrayList<String> mUrls;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public TrendsItemGridAdapter(Context context, ArrayList<String> urls, ImageLoader imageLoader,
            DisplayImageOptions options) {
        mContext = context;
        mUrls = urls;
        mImageLoader = imageLoader;
        mOptions = options;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.trends_item_grid_item, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.trends_grid_image);
        // The placeholder is set first so a recycled cell never shows the previous URL's picture
        // while the new one loads.
        image.setImageResource(R.drawable.product_default);
        mImageLoader.displayImage(mUrls.get(position), image, mOptions);
        return convertView;
    }

    /**
     * 读取本地图片并按2的倍数缩小到长宽都不超过800像素，供上传前压缩
     */
    public static Bitmap returnBit(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Integer division: for a 3000x2000 image scale goes 1, 2, 4 and stops at 4, since 3000/4
        // = 750 and 2000/4 = 500 are both at most 800. If no size could be read the loop never
        // runs and the second decode returns null.
        while (options.outWidth / scale > 800 || options.outHeight / scale > 800) {
            scale *= 2;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
