/*
 * Lets the user write a long post with a title, a body and an optional cropped photo, then submits
 * it. Picking a photo goes from showAttentionDialog to the camera or the gallery, then through a
 * crop request back into onActivityResult. That step compresses the bitmap, shows it and writes it
 * as a JPEG whose path is kept in mPhotoPath. onGoAction checks the text, broadcasts a placeholder
 * "sending" entry through setRelsult, and then either posts the text directly or uploads the photo
 * first. doHttpResponse chains the upload reply into the post request and broadcasts success,
 * while onError broadcasts failure.
 */
package com.zendenor.fhtNative.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.ui.activity.album.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LongMicroblogActivity extends BasicActivity implements OnClickListener {

    /**
     * Kept as the Context for toasts, HTTP calls and LocalBroadcastManager lookups, including
     * inside callbacks and posted runnables.
     */
    private Context mContext;
    private TitleView title;
    private TextView btRight;
    private LinearLayout btSelect;
    private EditText mContentEt;
    private EditText mTitleEt;
    private ImageView longImage;
    private Dialog selectDialog;
    private TextView callsysCamera, gallery;
    private final String TAG = "LongMicroblogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.long_microblog_activity);

        findView();

    }

    private void findView(){

        title = (TitleView) findViewById(R.id.title_view);
        title.setWindow(this);
        // The right-hand action view sits inside the title bar layout, so it is looked up on the
        // TitleView rather than on the activity.
        btRight = (TextView) title.findViewById(R.id.go);
        btSelect = (LinearLayout) findViewById(R.id.select_photo);
        longImage = (ImageView) findViewById(R.id.long_image);

        mTitleEt = (EditText) findViewById(R.id.edit_title);
        mContentEt = (EditText) findViewById(R.id.edit_content);
        btSelect.setOnClickListener(this);
        btRight.setText(getString(R.string.complete));
    }

    @Override
    public int getTitleOperation() {
        return 7;
    }

    @Override
    public int returnBackView() {
        return R.layout.titlebar_register_back;
    }

    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    public void onGoAction() {
        // url is the path of the saved cropped photo; onActivityResult sets it and clears it to
        // null when the file cannot be opened.
        String url = mPhotoPath;
        String title = mTitleEt.getText().toString();
        String content = mContentEt.getText().toString();
        // Both fields are required; an empty title or body stops here with a toast and nothing is
        // sent or broadcast.
        if (Utility.isNull(title) || Utility.isNull(content)){
            Utility.showToast(mContext,"火种标题或正文为空，请输入内容！");
            return;
        }
        // The placeholder entry is broadcast and the activity finished before the network call
        // starts, so listeners get the post while it is still sending.
        setRelsult(title, content, url);
        // Without a photo the post goes out at once with an empty picture field; with one, the
        // file is uploaded first and doHttpResponse sends the post with the returned picture
        // value.
        if (Utility.isNull(url)){
            HttpHelper.addMaxBlog(mContext,userId,companyId,title,content,"",this);
        }else {
            HttpHelper.uploadFile(this,userId,url, Constants.UPLOADPHOTO_DEFAULT_NAME, "jpg",this);
        }
    }

    @Override
    public CharSequence returnTitleName() {
        return getString(R.string.long_weibo_edit);
    }

    @Override
    public int returnActionView() {
        return R.layout.titlebar_right_text;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.select_photo:
               showAttentionDialog();
                break;
        }
    }

    /**
     * Output Uri returned by callSysCamera; case 1 of onActivityResult needs it non-null before it
     * can start the crop.
     */
    private Uri mCachePicUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 both lead into a crop request with code 3, and case 3 turns that crop
        // result into a saved file.
        switch (requestCode) {
            case 1:
                //拍照
                if (resultCode == RESULT_OK && mCachePicUri != null) {
                    // The cached Uri, not the returned Intent, is what gets cropped after a camera
                    // shot.
                    toPicCorp(3, mCachePicUri);
                }
                break;
            case 2:
                //相册
                if (data != null) {
                    Uri uri = data.getData();
                    toPicCorp(3, uri);
                }
                break;
            case 3:
                //裁剪
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // The cropped image arrives as a Bitmap under the "data" extra of the result.
                    Bitmap bm = bundle.getParcelable("data");
                    Bitmap bitmap = null;
                    OutputStream os = null;
                    //创建一个缓存文件
                    try {
                        // The same compressed bitmap is both displayed and written out below, so
                        // the preview matches the uploaded file.
                        bitmap = Bimp.compressImage(bm);
                        longImage.setImageBitmap(bitmap);

                        // Every crop writes to the same fixed file name under
                        // Constants.PICTURE_PATH, overwriting any earlier photo.
                        String name = "test.jpg";
                        mPhotoPath = Constants.PICTURE_PATH + name;

                        // The directory is created first because File.createNewFile throws an
                        // IOException when the parent directory is missing.
                        File f = new File(Constants.PICTURE_PATH);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        File photoFile = new File(mPhotoPath);
                        if (!photoFile.exists()) {
                            photoFile.createNewFile();
                        }

                        os = new FileOutputStream(photoFile);
                    } catch (Exception e) {
                        // On any failure while preparing the file, the path is cleared so
                        // onGoAction treats the post as text-only.
                        mPhotoPath = null;
                        e.printStackTrace();
                    }
                    // A null stream means the try block failed before the file was opened, so
                    // nothing is written and the switch is left.
                    if (os == null) {
                        mPhotoPath = null;
                        break;
                    }

                    // Quality 100 writes the JPEG at maximum quality; the stream is closed right
                    // after.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case 4:
                if (data != null) {
                    data.getData();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Path of the saved cropped photo, read by onGoAction to choose between a direct post and an
     * upload first.
     */
    private String mPhotoPath = "";

    @Override
    public void doHttpResponse(String json, int requestCode) {
        // Code 14 is handled as the upload reply: the "Data" field (optString gives "" when it is
        // absent) becomes the picture for addMaxBlog, with the title and body read again from the
        // edit texts. Any other code is taken as the finished post.
        if (requestCode == 14){//上传图片
            try {
                JSONObject jsonObject = new JSONObject(json);
                String pic = jsonObject.optString("Data");
                String title = mTitleEt.getText().toString();
                String content = mContentEt.getText().toString();
                HttpHelper.addMaxBlog(mContext,userId,companyId,title,content,pic,this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Log.d(TAG,"json = " + json);
            Intent intent = new Intent("com.zendenor.fhtNative.ui.activity.AddTrendsActivity.successAction");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            Utility.showToast(mContext, getString(R.string.fb_complete));
        }
    }

    @Override
    public void onError(final String errStr, int requestCode) {
        // The dialog close and the toast are posted to btRight so they run on the UI thread; the
        // failure broadcast is sent right away from the calling thread.
        btRight.post(new Runnable() {
            @Override
            public void run() {
                closeLoadingDialog();
                Utility.showToast(mContext, errStr);
            }
        });
        Intent intent = new Intent("com.zendenor.fhtNative.ui.activity.AddTrendsActivity.failAction");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Builds a bottom-anchored dialog from the cancel_attention_dialog layout, relabelling its
     * delete and report views as camera and gallery.
     */
    private void showAttentionDialog() {
        // Dialog样式
        selectDialog = new Dialog(this, R.style.custom_dialog_style);
        selectDialog.setContentView(R.layout.cancel_attention_dialog);
        // Sets the width to the full screen width, while the height wraps the content.
        selectDialog.getWindow().setLayout(getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        callsysCamera = (TextView) selectDialog.findViewById(R.id.delete);
        TextView cancelTv = (TextView) selectDialog.findViewById(R.id.cancel);
        gallery = (TextView) selectDialog.findViewById(R.id.ju_report);

        gallery.setText(getString(R.string.gallery));
        callsysCamera.setText(getString(R.string.carema));

        gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callSysAlbum();
                selectDialog.cancel();
            }
        });

        callsysCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the camera output Uri so that the camera result under code 1 can be
                // cropped.
                mCachePicUri = callSysCamera();
                selectDialog.cancel();

            }
        });

        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                selectDialog.cancel();

            }
        });
        selectDialog.getWindow().setGravity(Gravity.BOTTOM);
        selectDialog.show();

    }

    /**
     * Builds a TrendsItemEntity placeholder flagged as a sending long post and broadcasts it under
     * the "blog" extra with the action "TabFragment.blog.add.success".
     */
    private void setRelsult(String title, String content, String pic){
        finish();
        TrendsItemEntity mEntity = new TrendsItemEntity();
        mEntity.setAddTime(Utility.getCurrentDateString());
        mEntity.setBlogTextList(null);
        mEntity.setCompanyName(userName);
        mEntity.setContent(content);
        mEntity.setIcon("");
        mEntity.setId("3");
        mEntity.setLocation("");
        // This second setAddTime overwrites the date set above, so the entry carries the sending
        // label in place of a time.
        mEntity.setAddTime("发送中...");
        mEntity.setImageUrlLis(null);
        mEntity.setZanNum("0");
        mEntity.setLongBlog(true);
        mEntity.setLongBlogContent(content);
        mEntity.setLongBlogTitle(title);
        // pic holds the local file path, or no path, rather than the uploaded picture value.
        mEntity.setLongBlogIcon(pic);
        mEntity.setLongBlogName(title);
        mEntity.setSending(true);

        Intent mResult = new Intent("TabFragment.blog.add.success");
        mResult.putExtra("blog", mEntity);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mResult);
    }

}
