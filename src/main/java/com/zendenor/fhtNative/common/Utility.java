/*
 * Static helpers for screens: one shared toast, a loading dialog and a confirm dialog, screen
 * metrics and dp conversion, dialing, blocking copy/paste, building user URLs and QR bitmaps, and
 * simple file and folder work. The dialog and toast fields are shared static state, so each show
 * call first closes or cancels what the last call left open; only one of each is on screen at a
 * time. User identity checks read the stored login data through SharedPreferenceUtil.
 */
package com.zendenor.fhtNative.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.HttpTask;
import com.zendenor.fhtNative.ui.activity.customalbum.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 通用工具：提示、对话框、屏幕尺寸、文件、登录身份等
 */
public class Utility {
    private static final String TAG = "fhtNative";

    /** 行业，下标即上传的行业id，0为不限 */
    public static String[] arrHangye = {"全部行业", "农林牧渔", "机械设备", "电子电工", "化工能源", "纺织服装",
            "建筑建材", "食品饮料", "交通物流", "商务服务"};
    /** 距离筛选的文字，与 arrDistanceValue 一一对应 */
    public static String[] arrDistanceKey = {"不限距离", "1公里内", "3公里内", "5公里内", "10公里内", "20公里内"};
    /** 距离（公里），0为不限 */
    public static double[] arrDistanceValue = {0, 1, 3, 5, 10, 20};

    /**
     * The one toast currently shown. Replaced on every showToast call.
     */
    private static Toast mToast;
    /**
     * The context that showed mToast, so hideToast only cancels toasts raised by the same caller.
     */
    private static Context mToastContext;
    /**
     * The single loading dialog; null when none is open.
     */
    private static Dialog mLoadingDialog;
    /**
     * The single confirm dialog; null when none is open.
     */
    private static CustomDialog mCustomDialog;

    public static void showToast(Context context, String msg) {
        if (mToast != null) {
            // Cancelling the previous toast stops messages from queuing up one after another.
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mToastContext = context;
        mToast.show();
    }

    public static void showToast(Context context, int resId) {
        // The resource id is resolved to text here, so both overloads go through the same
        // replace-and-show path.
        showToast(context, context.getString(resId));
    }

    /**
     * 隐藏由该context显示的提示
     */
    public static void hideToast(Context context) {
        // Compared by reference, so one screen cannot hide a toast another screen showed. The
        // fields are cleared only when that toast is cancelled.
        if (mToast != null && mToastContext == context) {
            mToast.cancel();
            mToast = null;
            mToastContext = null;
        }
    }

    /**
     * 加载中对话框，msg为空时显示默认文字（同 BasicActivity.showLoadingDialog）
     */
    public static void showLoadingDialog(Context context, String msg) {
        // Closing first keeps an older dialog from staying open with no reference left to close
        // it.
        closeLoadingDialog();
        mLoadingDialog = new Dialog(context, R.style.custom_dialog_style);
        mLoadingDialog.setContentView(R.layout.dialog_loading);
        TextView tv = (TextView) mLoadingDialog.findViewById(R.id.dialog_loading_text);
        // An empty or null msg uses the default loading text.
        if (msg != null && msg.length() > 0) {
            tv.setText(msg);
        } else {
            tv.setText(R.string.progress_loading);
        }
        mLoadingDialog.show();
    }

    public static void closeLoadingDialog() {
        try {
            if (mLoadingDialog != null) {
                // Any exception from cancel is ignored, and the reference is cleared either way so
                // the next show starts fresh.
                mLoadingDialog.cancel();
            }
        } catch (Exception e) {
        }
        mLoadingDialog = null;
    }

    /**
     * 确认对话框：标题"提示"，内容为msgResId，确定按钮执行listener（由listener自己关闭），取消则关闭
     */
    public static void showCustomDialog(Context context, int msgResId, View.OnClickListener listener) {
        // Same replace-before-show rule as the loading dialog.
        closeCustomDialog();
        mCustomDialog = new CustomDialog(context, R.style.custom_dialog_style, CustomDialog.DIALOGTYPE_DEFALUT);
        mCustomDialog.setDefaultDialog("提示", context.getString(msgResId), listener);
        mCustomDialog.show();
    }

    public static void closeCustomDialog() {
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
            mCustomDialog = null;
        }
    }

    public static boolean isNull(String str) {
        return StringUtils.isEmpty(str);
    }

    /**
     * 没有选位置（空或"插入位置"）
     */
    public static boolean isNullLocation(String location) {
        // The placeholder "插入位置" is compared after trimming, so spaces around it still count as no
        // location.
        return StringUtils.isEmpty(location) || "插入位置".equals(location.trim());
    }

    /**
     * 空值（含"null"）替换为""，并去掉首尾空白
     */
    public static String replaceBankNull(String str) {
        return StringUtils.replaceNullString(str).trim();
    }

    public static int Dp2Px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5
        // = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return {宽, 高}
     */
    public static int[] getDisplayWidthAndHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static float getTheTextNeedWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * 打开拨号界面
     */
    public static void gotoCallActivity(Context context, String phone) {
        // A null or "null" phone becomes "tel:", which opens the dialer with no number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtils.replaceNullString(phone)));
        context.startActivity(intent);
    }

    /**
     * 禁止输入框的复制、剪切、粘贴菜单
     */
    public static void setPasswordTextView(EditText editText) {
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the selection action mode from being created, so the
                // cut/copy/paste bar never appears.
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 当前登录用户是企业管理员
     */
    public static boolean isAdmin(Context context) {
        // Only the exact stored value "1" counts as admin.
        return "1".equals(SharedPreferenceUtil.getUserDate(context, SharedPreferenceUtil.SUPER));
    }

    /**
     * 当前登录用户属于某企业
     */
    public static boolean hasCompany(Context context) {
        String companyId = SharedPreferenceUtil.getUserDate(context, SharedPreferenceUtil.COMPANYID);
        // Same rule as StringUtils.getUserType: a company id that is empty or "0" means no
        // company.
        return !StringUtils.isEmpty(companyId) && !"0".equals(companyId);
    }

    /**
     * 个人二维码里的网址
     */
    public static String getErweimaHttpUrl(Context context, String name, String id) {
        // Uri.encode escapes the id and name, so spaces, & or Chinese characters cannot break the
        // query string.
        return HttpHelper.baseUrl(context) + "APP/Detail/UserDetail?userid=" + Uri.encode(id)
                + "&username=" + Uri.encode(name);
    }

    /**
     * 当前用户的手机版网页
     */
    public static String getMobileUrl(Context context) {
        return HttpHelper.baseUrl(context) + "WeiBo/Moblie/Index?userid="
                + Uri.encode(SharedPreferenceUtil.getUserDate(context, SharedPreferenceUtil.USER_ID));
    }

    /**
     * 生成二维码图片（边长240dp）
     */
    public static Bitmap create2DCode(Context context, String str) throws WriterException {
        // The edge length is in pixels taken from 240 dp. UTF-8 lets Chinese text be encoded, and
        // MARGIN 1 keeps the quiet zone narrow.
        int size = Dp2Px(context, 240);
        HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major layout: pixel (x, y) sits at y * width + x, which is the layout setPixels
        // reads with stride width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and all others opaque white.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static byte[] input2byte(InputStream in) throws IOException {
        // The stream is always closed here, even if reading fails, so callers must not use it
        // afterwards.
        try {
            return FileUtils.input2byte(in);
        } finally {
            in.close();
        }
    }

    public static boolean CheckNetwork(Context context) {
        return HttpTask.checkNetwork(context);
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is returned when the app's own package cannot be found.
            return 0;
        }
    }

    /**
     * 目录不存在时创建
     */
    public static void createFold(String path) {
        File dir = new File(path);
        // The result of mkdirs is not checked, so a folder that could not be made shows up later
        // as a write failure.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除目录下所有文件（保留该目录）
     */
    public static void clearFiles(String path) {
        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is missing or is not a directory, so nothing is
        // done.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first, because File.delete fails on a directory that
                // still holds files.
                clearFiles(file.getPath());
            }
            file.delete();
        }
    }
}
