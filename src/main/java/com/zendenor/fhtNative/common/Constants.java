package com.zendenor.fhtNative.common;

import android.os.Environment;
import android.widget.EditText;

import com.zendenor.fhtNative.R;

/**
 * 全局常量与共享状态
 */
public class Constants {
    /** 项目在外部存储上的根目录 */
    private static final String PROGECT_PATH = Environment.getExternalStorageDirectory().getPath() + "/fht360/";
    /** 拍照/压缩后的图片 */
    public static final String PICTURE_PATH = PROGECT_PATH + "picture/";
    /** 上次登录用户的头像 */
    public static final String ALBUM_PATH = PROGECT_PATH + "album/";
    /** 录音及下载的语音 */
    public static final String RECORD_PATH = PROGECT_PATH + "record/";
    /** 拍照修改头像 */
    public static final String PROGECT_HEAD_PATH = PROGECT_PATH + "head/";
    /** 缓存，设置里可清除 */
    public static final String PROGECT_CACHE_PATH = PROGECT_PATH + "cache/";
    /** 下载的安装包目录（调用方自己加"/"） */
    public static final String APK_PATH = PROGECT_PATH + "apk";

    /** 默认分享图片：应用自带的 dynamic_head_dy 图（UniversalImageLoader 的 drawable:// 写法） */
    public static final String HEADINNETURL = "drawable://" + R.drawable.dynamic_head_dy;

    /** 上传文件时的默认文件名 */
    public static final String UPLOADPHOTO_DEFAULT_NAME = "upload";

    /** 当前输入框dialog里的输入框，由CustomDialog.setInputDialog设置 */
    public static EditText edittext;

    /** 弹出列表上次选中的位置，-1为没有 */
    public static int lastSelectPosition = -1;

    /** 用户中心当前页签：1火种 2产品 3新闻 4同事 */
    public static int USERCENTER_STATE = 1;
}
