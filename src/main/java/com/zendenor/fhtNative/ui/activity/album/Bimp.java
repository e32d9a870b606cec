/*
 * Static holders shared between the picture picker and the compose screen, plus two decoding
 * helpers: one loads a file downscaled by a power of two, the other re-encodes a bitmap as JPEG at
 * falling quality until it is small enough.
 */
package com.zendenor.fhtNative.ui.activity.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 发火种时已选图片的共享状态：drr 为选中的图片路径，bmp 为已解码的缩略图，
 * max 为 drr 中已解码到 bmp 的个数；act_bool 为 true 时相册确认后新开发火种界面，
 * 为 false 时（从已打开的发火种界面进入）只广播结果。
 */
public class Bimp {
    public static int max = 0;
    public static boolean act_bool = true;
    public static ArrayList<Bitmap> bmp = new ArrayList<Bitmap>();
    public static ArrayList<String> drr = new ArrayList<String>();

    /** 读取本地图片，按2的倍数缩小到长宽都不超过1000像素 */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels, so the scale can be
        // chosen before the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int scale = 1;
        // Example: a 3000 by 2000 image is still over 1000 at scale 1 and at scale 2 (1500 wide),
        // but fits at scale 4 (750 by 500), so inSampleSize becomes 4.
        while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
            scale *= 2;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /** 质量压缩：JPEG 质量每次降10，直到不超过100KB（最低质量10） */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is compared in whole kilobytes, so up to 1023 bytes over 100 KB still passes.
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
