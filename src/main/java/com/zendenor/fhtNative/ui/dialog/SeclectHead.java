/*
 * Lets the user take a photo or pick one from the gallery, crops it, saves the crop as a JPEG,
 * uploads it and returns the resulting address as the "imageurl" result. The system activities
 * come back through onActivityResult in order: camera or gallery first, then crop. The upload
 * reply is parsed in doHttpResponse. When a userid extra was given, a second request stores the
 * address as that user's picture before the result is returned. mUrl carries the address between
 * these steps.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.http.HttpHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 对话框样式的选图：拍照或从相册选择，裁剪后上传，以 "imageurl" 返回图片地址。
 * 带 "userid" 时为更换头像，上传后再把地址保存为该用户的头像；"addproduct" 为产品图片的标题。
 */
public class SeclectHead extends BasicActivity implements View.OnClickListener {

    /**
     * Request code that identifies the upload reply; a reply with any other code is taken as the
     * profile update finishing.
     */
    private static final int REQUEST_UPLOAD = 14;
    /**
     * Kept from the camera call because the camera result carries no data and the crop step needs
     * this address.
     */
    private Uri mCachePicUri;
    private String headUserId;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seclect_head);
        headUserId = getIntent().getStringExtra("userid");
        String title = getIntent().getStringExtra("addproduct");
        ((TextView) findViewById(R.id.seclect_head_title)).setText(title != null ? title : "更换头像");
        findViewById(R.id.seclect_head_camera).setOnClickListener(this);
        findViewById(R.id.seclect_head_gallery).setOnClickListener(this);
        findViewById(R.id.seclect_head_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.seclect_head_camera:
            mCachePicUri = callSysCamera();
            break;
        case R.id.seclect_head_gallery:
            callSysAlbum();
            break;
        default:
            // The cancel button, or any other view, closes the page without a result.
            finish();
            break;
        }
    }

    /** 拍照、相册都先裁剪，裁剪结果存成文件后上传 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop step ends the flow and leaves the dialog open for
        // another choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CALL_SYSTEM_CAREMA) {
            toPicCorp(CALL_SYSTEM_CORP, mCachePicUri);
        } else if (requestCode == CALL_SYSTEM_GALLERY && data != null) {
            // The gallery result gives the picked image's address directly.
            toPicCorp(CALL_SYSTEM_CORP, data.getData());
        } else if (requestCode == CALL_SYSTEM_CORP && data != null && data.getExtras() != null) {
            // The crop step returns the cropped bitmap in the "data" extra.
            Bitmap bm = data.getExtras().getParcelable("data");
            File dir = new File(Constants.PROGECT_HEAD_PATH);
            dir.mkdirs();
            // A random UUID name keeps each upload in its own file in the head directory.
            File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (Exception e) {
                Utility.showToast(this, "图片保存失败！");
                return;
            }
            showLoadingDialog("上传中...");
            // Uploads under the current user id; the reply arrives in doHttpResponse.
            HttpHelper.uploadFile(this, userId, file.getPath(), Constants.UPLOADPHOTO_DEFAULT_NAME, "jpg", this);
        }
    }

    @Override
    public void doHttpResponse(String json, int requestCode) {
        if (requestCode == REQUEST_UPLOAD) {
            try {
                // A reply that is not JSON, or that has no "Data" field, yields null or empty and
                // is reported as an upload failure.
                mUrl = new JSONObject(json).optString("Data");
            } catch (Exception e) {
                mUrl = null;
            }
            if (StringUtils.isEmpty(mUrl)) {
                onError("上传失败！", requestCode);
            } else if (headUserId != null) {
                // When changing a user picture, the uploaded address is written as that user's
                // "picurl" field, and that reply lands in the else branch below.
                HttpHelper.UpdateUserInfoOrCompanyInfo(this, mUrl, headUserId, companyId,
                        SharedPreferenceUtil.getUserDate(this, SharedPreferenceUtil.USER_IDENTITY_TYPE), "picurl", this);
            } else {
                returnUrl();
            }
        } else {
            // 头像已保存到服务器
            SharedPreferenceUtil.UpdateUrl(this, mUrl);
            returnUrl();
        }
    }

    private void returnUrl() {
        closeLoadingDialog();
        // The caller reads the uploaded address from the "imageurl" extra.
        setResult(RESULT_OK, new Intent().putExtra("imageurl", mUrl));
        finish();
    }

    @Override
    public void onError(final String errStr, int requestCode) {
        // Posted to the UI thread so it can be called from any thread; the loading dialog closes
        // and the page stays open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingDialog();
                Utility.showToast(SeclectHead.this, errStr);
            }
        });
    }
}
