/*
 * Edits one field of a user's profile, selected by the "edittype" intent extra, or shows the
 * user's QR code when that extra is "code". init builds the form for the chosen type. It shows or
 * hides the three text fields or the gender radio group, and sets hints, input types and length
 * filters. onGoAction validates the input, shows a loading dialog and sends the change through
 * HttpHelper. On success it returns RESULT_OK with "type" and "editvalue" extras on the shared
 * intent field. HTTP error callbacks post message 30000 to myhandler, which closes the dialog and
 * shows the error text as a toast.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.google.zxing.WriterException;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改用户信息的界面（包括信息，登录密码）
 */

public class EditUserInfoActivity extends BasicActivity {
    /**
     * Holds the "edittype" extra. init, onGoAction, getTitleOperation and returnBackView all call
     * equals on it without a null check, so the launching intent must supply it.
     */
    private String title;
    /**
     * tvone is the single input for every text type; tvtwo and tvthree are used only by the
     * "password" and "setpassword" forms.
     */
    private EditText tvone;
    private EditText tvtwo;
    private EditText tvthree;
    /**
     * Current value of the field, read from the extra named after the type. init trims it before
     * showing it, and validParam compares it with the new input to detect an unchanged tel or
     * email.
     */
    private String editvalue;
    private String userid;
    private String companyid;
    private String usertype;
    private String username;
    private String titlevalue;// 作对title栏目的翻译
    private LinearLayout ll_editone;
    private LinearLayout ll_edittwo;
    private LinearLayout ll_editthree;
    private TextView pointmessage;
    private ImageView code;
    private RadioButton radioMale;
    private RadioButton radioFemale;
    private RadioButton radioSecret;
    /**
     * Overwritten in onGoAction from the checked radio button and returned to the caller as the
     * "editvalue" extra.
     */
    private String newgender = "男";
    /**
     * Static so the password success callback can read the new password after the request and
     * store it with SharedPreferenceUtil.modifyUserPsd.
     */
    private static String newpsd;
    /**
     * Result intent shared by onGoAction and its callbacks; extras are added to it before
     * setResult and are kept across repeated saves.
     */
    Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_userinfo);
        // init uses findViewById, so it must run after setContentView.
        init();
    }

    private void init() {
        Intent it = getIntent();
        if (it != null) {
            this.title = it.getStringExtra("edittype");
            this.userid = it.getStringExtra("userid");
            this.companyid = it.getStringExtra("companyid");
            this.usertype = it.getStringExtra("userType");
            this.username = it.getStringExtra("username");
        }
        this.tvone = (EditText) findViewById(R.id.tvone);
        this.tvtwo = (EditText) findViewById(R.id.tvtwo);
        this.tvthree = (EditText) findViewById(R.id.tvthree);
        this.ll_editone = (LinearLayout) findViewById(R.id.ll_editone);
        this.ll_edittwo = (LinearLayout) findViewById(R.id.ll_edittwo);
        this.ll_editthree = (LinearLayout) findViewById(R.id.ll_editthree);
        this.pointmessage = (TextView) findViewById(R.id.pointmessage);
        this.code = (ImageView) findViewById(R.id.code);
        this.radioMale = (RadioButton) findViewById(R.id.radioMale);
        this.radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        this.radioSecret = (RadioButton) findViewById(R.id.radioSecret);
        // The QR branch swaps ll_editone for ll_edittwo, which holds the image. It reads no
        // current-value extra, so editvalue stays unset for this type.
        if (title.equals("code")) {
            titlevalue = getString(R.string.code);
            ll_editone.setVisibility(View.GONE);
            ll_edittwo.setVisibility(View.VISIBLE);
            Bitmap bt;
            try {
                // The QR content comes from Utility.getErweimaHttpUrl with username and userid. If
                // encoding throws WriterException, the stack trace is printed and the ImageView is
                // left without a bitmap.
                bt = Utility.create2DCode(EditUserInfoActivity.this,Utility.getErweimaHttpUrl(EditUserInfoActivity.this,username,userid));
                code.setScaleType(ImageView.ScaleType.FIT_XY);
                code.setImageBitmap(bt);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else if (title.equals("username")) {   // 联系人
            // Like the other single-field branches, this one hides tvtwo and tvthree, loads
            // editvalue from the matching extra and caps tvone with a LengthFilter.
            titlevalue = getString(R.string.edit_contacts);
            this.tvtwo.setVisibility(View.GONE);
            this.tvthree.setVisibility(View.GONE);
            this.editvalue = it.getStringExtra("contacts");
            this.pointmessage.setText("请不要超过30个字符");
            this.tvone.setSelectAllOnFocus(true);
            try{
                // setFilters replaces any filters already on the view. LengthFilter(30) drops
                // typed or pasted characters beyond 30, matching the hint above.
                tvone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            }catch(Exception e){
            }
        } else if (title.equals("intro")) {
            titlevalue = getString(R.string.edit_intro);
            this.tvtwo.setVisibility(View.GONE);
            this.tvthree.setVisibility(View.GONE);
            this.editvalue = it.getStringExtra("intro");
            this.tvone.setSelectAllOnFocus(true);
            this.pointmessage.setText("请不要超过400个字符");
            try{
                // Caps the introduction at 400 characters while typing; validParam adds no further
                // check for "intro".
                tvone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
            }catch(Exception e){
            }
        } else if (title.equals("email")) {
            titlevalue = getString(R.string.edit_mail);
            this.tvtwo.setVisibility(View.GONE);
            this.tvthree.setVisibility(View.GONE);
            this.editvalue = it.getStringExtra("email");
            this.tvone.setSelectAllOnFocus(true);
            Utility.setPasswordTextView(tvone);
            this.pointmessage.setText("例如:user@mail.example");
            try{
                // Typing is capped at 100 characters here, while validParam rejects more than 40
                // at save time.
                tvone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            }catch(Exception e){
            }
        } else if (title.equals("password")) {
            // Three masked fields: old password, new password and confirmation. Only tvone gets
            // the 20-character filter, so the 20 limit for tvtwo and tvthree is enforced at save
            // in onGoAction.
            titlevalue = getString(R.string.edit_password);
            this.tvone.setHint(R.string.oldpassword);
            this.tvtwo.setHint(R.string.newpassword);
            this.tvthree.setHint(R.string.newpasswordconfire);
            this.tvone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Utility.setPasswordTextView(tvone);
            this.tvtwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Utility.setPasswordTextView(tvtwo);
            this.tvthree.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Utility.setPasswordTextView(tvthree);
            this.pointmessage.setText("请输入6-20位的密码");
            try{
                tvone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }catch(Exception e){
            }
        } else if (title.equals("setpassword")) {
            // Two masked fields, new password and confirmation; tvthree is hidden, and onGoAction
            // reads only tvone and tvtwo for this type.
            titlevalue = getString(R.string.set_password);
            this.tvone.setHint(R.string.newpassword);
            this.tvtwo.setHint(R.string.newpasswordconfire);
            this.tvthree.setVisibility(View.GONE);
            this.tvone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Utility.setPasswordTextView(tvone);
            this.tvtwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Utility.setPasswordTextView(tvtwo);
            this.pointmessage.setText("请输入6-20位的密码");
            try{
                tvone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }catch(Exception e){
            }
        } else if (title.equals("tel")) {
            titlevalue = getString(R.string.edit_phone);
            this.tvtwo.setVisibility(View.GONE);
            this.tvthree.setVisibility(View.GONE);
            this.editvalue = it.getStringExtra("tel");
            // Phone keyboard with a 16-character cap; the format itself is checked at save against
            // StringUtils.p_mobile.
            this.tvone.setInputType(InputType.TYPE_CLASS_PHONE);
            this.tvone.setSelectAllOnFocus(true);
            this.pointmessage.setText("例如:13800000000");
            try{
                tvone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            }catch(Exception e){
            }
        } else if (title.equals("qq")) {
            titlevalue = getString(R.string.edit_qq);
            this.tvtwo.setVisibility(View.GONE);
            this.tvthree.setVisibility(View.GONE);
            this.editvalue = it.getStringExtra("qq");
            this.pointmessage.setText("例如:10000");
            // Numeric keyboard; the stored value is checked at save against StringUtils.p_qq.
            this.tvone.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.tvone.setSelectAllOnFocus(true);
            try{
                tvone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            }catch(Exception e){
            }
        } else if (title.equals("cz")) {
            titlevalue = getString(R.string.edit_cz);
            this.tvtwo.setVisibility(View.GONE);
            this.tvthree.setVisibility(View.GONE);
            this.editvalue = it.getStringExtra("cz");
            this.pointmessage.setText("例如:025-00000000");
            this.tvone.setSelectAllOnFocus(true);
            try{
                tvone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            }catch(Exception e){
            }
        } else if (title.equals("alias")) {
            titlevalue = getString(R.string.edit_nickname);
            this.tvtwo.setVisibility(View.GONE);
            this.tvthree.setVisibility(View.GONE);
            this.editvalue = it.getStringExtra("alias");
            // The 20-character limit shown here is enforced at save by validParam through
            // StringUtils.getStrLenth. The typing filter below allows up to 50.
            this.pointmessage.setText("不能超过20个字符");
            try{
                tvone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            }catch(Exception e){
            }
            this.tvone.setSelectAllOnFocus(true);
        } else if (title.equals("gender")) {  // 性别
            // Hides both text layouts and shows the radio group in ll_editthree; editvalue decides
            // which button starts checked.
            titlevalue = getString(R.string.edit_xb);
            this.ll_editone.setVisibility(View.GONE);
            this.ll_edittwo.setVisibility(View.GONE);
            this.ll_editthree.setVisibility(View.VISIBLE);
            this.editvalue = it.getStringExtra("gender");
        }
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
        // For text types, prefills tvone with the trimmed current value and puts the cursor at its
        // end, so typing appends rather than inserting at the start.
        if (!title.equals("gender")) {
            if (!StringUtils.isEmpty(this.editvalue)) {
                this.editvalue = this.editvalue.trim();
                this.tvone.setText(this.editvalue);
                this.tvone.setSelection(this.editvalue.length());
            }
            //键盘弹出
            Timer timer = new Timer();
            // The soft keyboard request runs once after 500 ms, on the Timer's own background
            // thread rather than the UI thread.
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(tvone, 0);
                }
            }, 500);
        }else{
            // "男" checks male and "女" checks female. Any other value, including "保密", checks the
            // secret button. editvalue must be non-null here, since equals is called on it
            // directly.
            if(editvalue.equals("男")){
                radioMale.setChecked(true);
            }else if(editvalue.equals("女")){
                radioFemale.setChecked(true);
            }else{
                radioSecret.setChecked(true);
            }
        }
    }
    @Override
    public int getTitleOperation() {
        // Returns 3 for the QR screen and 7 for every edit screen; BasicActivity uses the value to
        // set up the title bar.
        return (title.equals("code") ? 3 : 7);
    }

    @Override
    public int returnBackView() {
        // Only the QR screen uses the back-arrow layout; every edit screen shows a cancel button
        // instead.
        return title.equals("code") ? R.layout.titlebar_register_back : R.layout.titleleft_canle;
    }

    @Override
    public int returnActionView() {
        return R.layout.titleleft_save;
    }

    @Override
    public CharSequence returnTitleName() {
        // Set by init for each known type; stays null if the type matched no branch.
        return titlevalue;
    }

    @Override
    public void onBackAction() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no extras.
        this.finish();
    }

    @Override
    public void onGoAction() {
        if (title.equals("password")) {
            //修改密码
            String s1 = tvone.getText().toString().trim();
            String s2 = tvtwo.getText().toString().trim();
            String s3 = tvthree.getText().toString().trim();
            // Each trimmed field must have at least 6 characters, or the check stops here. For
            // example, an old password of "abc12" fails this step even if both new fields are
            // valid.
            if (s1 == null || s1.trim().length() < 6
                    || s2 == null || s2.trim().length() < 6
                    || s3 == null || s3.trim().length() < 6) {
                Toast.makeText(EditUserInfoActivity.this.getApplicationContext(), "密码长度至少6位！", Toast.LENGTH_SHORT).show();
                return;
            }
            // This is where tvtwo and tvthree get their 20-character limit, because only tvone has
            // a LengthFilter.
            if (s1.length() > 20 || s2.length() > 20 || s3.length() > 20) {
                Toast.makeText(EditUserInfoActivity.this.getApplicationContext(), "密码长度不能大于20！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The new password must differ from the old one before the confirmation is compared.
            // With s1="pass123", s2="pass123" and s3="pass124", the "same as old" toast appears,
            // not the mismatch toast.
            if (s2.equals(s1)) {
                Toast.makeText(EditUserInfoActivity.this.getApplicationContext(), "旧密码不能与新密码相同！", Toast.LENGTH_SHORT).show();
                return;
            }
            //判断两次密码是否一致
            if (!s2.equals(s3)) {
                Toast.makeText(EditUserInfoActivity.this.getApplicationContext(), "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
                return;
            }
            EditUserInfoActivity.newpsd = s2;
            this.showLoadingDialog(getString(R.string.loadingdata));
            // Sends the old password s1 and the new password s2 for userid; the loading dialog
            // stays open until a callback closes it.
            HttpHelper.UpdatePassWord(this.getApplicationContext(), userid, s1, s2, new IHttpResponseListener() {
                @Override
                public void onError(String errStr, int requestCode) {
                    // The error is not shown from the callback itself. Message 30000 goes to
                    // myhandler, which runs on the looper it was created on, closes the dialog and
                    // toasts this fixed text.
                    Message msg = new Message();
                    msg.what = 30000;
                    msg.obj = "修改密码失败，请检查网络或旧密码填写错误。";
                    myhandler.sendMessage(msg);
                }

                @Override
                public void doHttpResponse(String json, int requestCode) {
                    //修改本地存取保存的密码
                    SharedPreferenceUtil.modifyUserPsd(EditUserInfoActivity.this.getApplicationContext(), newpsd);
                    closeLoadingDialog();
                    // setResult is called before finish so the caller gets RESULT_OK; the password
                    // flow adds no extras to the intent.
                    setResult(RESULT_OK, intent);
                    EditUserInfoActivity.this.finish();
                    // The success toast is posted through tvone after finish and uses the
                    // application context, so it can still show once the activity closes.
                    tvone.post(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showToast(EditUserInfoActivity.this.getApplicationContext(), "密码修改成功！");
                        }
                    });
                }
            });
            return;
        } else if (title.equals("setpassword")) {  //设置密码
            String s1 = this.tvone.getText().toString().trim();
            String s2 = this.tvtwo.getText().toString().trim();
            // Same 6 to 20 length rules as the change-password branch, without the old-versus-new
            // comparison, since there is no old password.
            if (s1 == null || s1.trim().length() < 6 || s2 == null || s2.trim().length() < 6) {
                Toast.makeText(EditUserInfoActivity.this.getApplicationContext(), "密码长度至少6位！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (s1.length() > 20 || s2.length() > 20) {
                Toast.makeText(EditUserInfoActivity.this.getApplicationContext(), "密码长度不能大于20！", Toast.LENGTH_SHORT).show();
                return;
            }
            //判断两次密码是否一致
            if (!s1.equals(s2)) {
                Toast.makeText(EditUserInfoActivity.this.getApplicationContext(), "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
                return;
            }
            EditUserInfoActivity.newpsd = s2;
            this.showLoadingDialog(getString(R.string.loadingdata));
            // Only s1 is sent; by this point it equals s2.
            HttpHelper.SetPassWord(this.getApplicationContext(), userid, s1, new IHttpResponseListener() {
                @Override
                public void onError(String errStr, int requestCode) {
                    closeLoadingDialog();
                    Message msg = new Message();
                    msg.what = 30000;
                    msg.obj = "修改密码失败，请检查网络或旧密码填写错误。";
                    myhandler.sendMessage(msg);
                }

                @Override
                public void doHttpResponse(String json, int requestCode) {
                    closeLoadingDialog();
                    setResult(RESULT_OK, intent);
                    EditUserInfoActivity.this.finish();
                    tvone.post(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showToast(EditUserInfoActivity.this.getApplicationContext(), "密码设置成功！");
                        }
                    });
                }
            });
            return;
        } else if (title.equals("gender")) {  //性别
            //接收选择的性别信息
            String updateStr = "1";
            if(radioFemale.isChecked()){
                updateStr = "0";
                newgender = "女";
            }else if(radioMale.isChecked()){
                updateStr = "1";
                newgender = "男";
            }else if(radioSecret.isChecked()){
                updateStr = "2";
                newgender = "保密";
            }
            this.showLoadingDialog(getString(R.string.loadingdata));
            // Uses the same generic update call as the text fields; title "gender" serves as the
            // field key and updateStr as the value.
            HttpHelper.UpdateUserInfoOrCompanyInfo(this.getApplicationContext(), updateStr, userid, companyid, usertype, title, new IHttpResponseListener() {
                @Override
                public void onError(String errStr, int requestCode) {
                    Message msg = new Message();
                    msg.what = 30000;
                    msg.obj = errStr;
                    myhandler.sendMessage(msg);
                }

                @Override
                public void doHttpResponse(String json, int requestCode) {
                    closeLoadingDialog();
                    // The caller gets "type"="gender" and the Chinese label rather than the
                    // numeric code, for example "女" for code "0".
                    EditUserInfoActivity.this.intent.putExtra("type", "gender");
                    EditUserInfoActivity.this.intent.putExtra("editvalue",newgender);
                    EditUserInfoActivity.this.setResult(RESULT_OK, EditUserInfoActivity.this.intent);
                    EditUserInfoActivity.this.finish();
                }
            });
        } else {
            // 修改除了密码外的其他信息，通用的http，校验后，不在编写新的http
            boolean isValid = validParam(title, this.tvone.getText().toString().trim());
            if (title.equals("username")) {
                intent.putExtra("type", "username");
            } else if (title.equals("intro")) {
                intent.putExtra("type", "intro");
            } else if (title.equals("email")) {
                intent.putExtra("type", "email");
            } else if (title.equals("tel")) {
                intent.putExtra("type", "tel");
            } else if (title.equals("qq")) {
                intent.putExtra("type", "qq");
            } else if (title.equals("cz")) {
                intent.putExtra("type", "cz");
            } else if (title.equals("alias")) {
                intent.putExtra("type", "alias");
            }
            // On failure, validParam has already shown a toast or, for an unchanged phone number,
            // finished the activity.
            if (!isValid)
                return;
            this.showLoadingDialog(getString(R.string.loadingdata));
            // The value is read again from tvone and trimmed the same way as the string passed to
            // validParam.
            HttpHelper.UpdateUserInfoOrCompanyInfo(this.getApplicationContext(), this.tvone.getText().toString().trim(), userid, companyid, usertype, title, new IHttpResponseListener() {
                @Override
                public void onError(String errStr, int requestCode) {
                    Message msg = new Message();
                    msg.what = 30000;
                    msg.obj = errStr;
                    myhandler.sendMessage(msg);
                }

                @Override
                public void doHttpResponse(String json, int requestCode) {
                    closeLoadingDialog();
                    //用于返回主界面获取修改后的值用
                    EditUserInfoActivity.this.intent.putExtra("editvalue", ""+tvone.getText());
                    EditUserInfoActivity.this.setResult(RESULT_OK, EditUserInfoActivity.this.intent);
                    // The nickname is also written to shared preferences through
                    // SharedPreferenceUtil.UpdateAlias, in addition to being returned in the
                    // result.
                    if (title.equals("alias")) {
                        SharedPreferenceUtil.UpdateAlias(EditUserInfoActivity.this, tvone.getText().toString() + "");
                    }
                    EditUserInfoActivity.this.finish();
                }
            });
        }
    }

    /**
     * Returns false and shows one toast when the input breaks a type-specific rule. Types without
     * a branch, such as "intro", always pass.
     */
    private  boolean validParam(String type, String updateStr){
        String msg = "";
        boolean b = true;
        if (type.equals("tel")) {
            // An unchanged phone number closes the screen with no result and no toast. It returns
            // before msg is set, so the final toast step is never reached.
            if (editvalue.equals(updateStr)) {
                this.finish();
                return false;
            }
            // The pattern comes from StringUtils.p_mobile; a failure leaves b false and the
            // message is shown at the end.
            if (!StringUtils.matchRegular(StringUtils.p_mobile, updateStr)) {
                msg = "请输入正确的手机号码！";
                b = false;
            }
        }else if (type.equals("cz")) {
            if (!StringUtils.matchRegular(StringUtils.p_fax, updateStr)) {
                msg = "请输入正确的传真号！";
                b = false;
            }
        } else if (type.equals("email")) {
            // The email checks run in order: over 40 characters, unchanged, then pattern. The
            // first failure wins; for example, an unchanged 41-character address shows the length
            // message.
            if(updateStr.length()>40){
                b = false;
                msg = "邮箱长度不能超过40个字符！";
            }else if (editvalue.equals(updateStr)) {
                msg = "当前邮箱未做修改！";
                b = false;
            } else if (!StringUtils.matchRegular(StringUtils.p_mail, updateStr)) {
                msg = "请输入正确的邮箱！";
                b = false;
            }
        } else if (type.equals("username")) {
            // The length is measured by StringUtils.getStrLenth, not String.length, so the count
            // may differ from the LengthFilter on tvone.
            if (StringUtils.getStrLenth(updateStr) > 30) {
                msg = "联系人的长度不能超过30个字符！";
                b = false;
            }
        } else if (type.equals("alias")) {
            if (StringUtils.getStrLenth(updateStr) > 20) {
                msg = "昵称的长度不能超过20个字符！";
                b = false;
            }
            // Runs after the length check and overwrites msg, so an empty nickname always shows
            // the "cannot be empty" message.
            if (StringUtils.isEmpty(updateStr)) {
                msg = "昵称不能为空！";
                b = false;
            }
        } else if (type.equals("qq")) {
            if (!StringUtils.matchRegular(StringUtils.p_qq, updateStr)) {
                msg = "请输入正确的qq号！";
                b = false;
            }
        }
        // Only one toast is shown, carrying the last message assigned.
        if (!b) {
            Utility.showToast(EditUserInfoActivity.this, msg);
        }
        return b;
    }

    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the activity. HTTP error callbacks post here instead of touching views directly.
     */
    private Handler myhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 30000:
                    closeLoadingDialog();
                    // Every sender of message 30000 puts a String in obj, either a fixed text or
                    // the errStr passed to onError.
                    String errStr = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), errStr, Toast.LENGTH_SHORT).show();
                    break;
                default:

                    break;
            }
        }

    };

}
