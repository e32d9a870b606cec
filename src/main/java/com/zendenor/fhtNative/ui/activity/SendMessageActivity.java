/*
 * Sends either a text message (type 1) or an email (type 2) to the recipients named in the intent
 * extras. onCreate reads the extras, looks up the views and shows only the layout for the chosen
 * type. onGoAction checks the input, shows a loading dialog and calls UserCloudHttpManager with an
 * anonymous listener. The listener only forwards outcomes to mHandler, which closes the dialog,
 * shows a toast and finishes the activity on success. A message reply must carry Code 100 to count
 * as success, while any email reply does.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;

import org.json.JSONObject;

public class SendMessageActivity extends BasicActivity {

    private static final String TAG = "SendMessageActivitySendMessageActivity";
    /**
     * Private message codes for mHandler. The -1 case in handleMessage is separate from these.
     */
    private static final int WHAT_SEND_FAIL = -101;
    private static final int WHAT_SENDMESSAGE_SUC = 101;
    private static final int WHAT_SENDEMAIL_SUC = 102;
    private LinearLayout layout_mail; 	// 邮件布局
    private LinearLayout layout_message; 	// 短信布局
    private EditText emailTitleET;		// 邮件标题
	private EditText editText;
    private TextView coompaniesTV;		// 收件人
    /**
     * Defaults to 3 when the extra is absent. Any value other than 1 shows the email layout in
     * initView.
     */
    private int type; 					// 1：短信 2：邮件
    private String emailTitle = "";		//邮件标题
    private String titleName = "";
    private String companies = "";		// 收件人(逗号隔开)
    private TextView titleNameTV;		// 标题
    private String ids = "";    		// 收件人id列表(逗号隔开)
    private String hintStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendmessage);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
        // getData has to run before initView, which reads type and the strings. findView has to
        // run before initView, which uses the views.
        getData();
        findView();
        initView();
    }

    /**
     * 获取数据
     */
    private void getData() {
        Intent intent = getIntent();
        if(intent != null) {
            type = intent.getIntExtra("type", 3);
            titleName = intent.getStringExtra("title"); // 标题
            companies = intent.getStringExtra("companies"); // 收件人
            ids = intent.getStringExtra("ids"); // 收件人ID
            hintStr = intent.getStringExtra("hint");
        }
    }

    /**
     * 查找组件
     */
    private void findView() {
        layout_mail = (LinearLayout) findViewById(R.id.type_mail);
        layout_message = (LinearLayout) findViewById(R.id.type_message);
        coompaniesTV = (TextView) findViewById(R.id.sendmessgae_companies);
        titleNameTV = (TextView) findViewById(R.id.title_name);
        editText = (EditText) findViewById(R.id.sendmessgae_edittext);
        emailTitleET = (EditText) findViewById(R.id.sendmessgae_emailtitle);
    }

    /**
     * 初始化组件显示
     */
    private void initView() {
        if(type == 1) {
            layout_mail.setVisibility(View.GONE);
            layout_message.setVisibility(View.VISIBLE);
            emailTitleET.setVisibility(View.GONE);
        } else {
            layout_mail.setVisibility(View.VISIBLE);
            layout_message.setVisibility(View.GONE);
            emailTitleET.setVisibility(View.VISIBLE);
        }
        coompaniesTV.setText(companies);
        titleNameTV.setText(titleName);
        editText.setHint(hintStr);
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
    public int returnActionView() {
        return R.layout.titlebar_go;
    }

    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    public void onGoAction() {
        if(type == 2) {
            emailTitle = emailTitleET.getText().toString();
            if(emailTitle == null || emailTitle.length() == 0) {
                Utility.showToast(this, "请输入邮件标题");
                return;
            }
        }
        String content = editText.getText().toString();
        if(content != null && content.length() != 0) {
            if(type == 1) {
                if(content.length() > 64) {
                    Utility.showToast(this, "短信内容不能超过64个字符！");
                    return;
                }
            } else if(type == 2) {
                if(content.length() > 200) {
                    Utility.showToast(this, "邮件内容不能超过200个字符！");
                    return;
                }
            }
            showLoadingDialog("正在发送...");
            if(type == 1) {
                // The callbacks touch no views; they only post to mHandler. mHandler is built with
                // the no-argument constructor during activity construction, so handleMessage runs
                // on the main thread.
                UserCloudHttpManager.getInstance(this).sendMessage(userId, ids, content.trim(), new IHttpResponseListener() {

                    @Override
                    public void onError(String errStr, int requestCode) {
                        sendHttpErrMessage(mHandler, errStr);
                    }

                    @Override
                    public void doHttpResponse(String json, int requestCode) {
                        parseJson(json, WHAT_SENDMESSAGE_SUC);
                    }
                });
            } else if(type == 2) {
                Log.d(TAG, "ids: " + ids);
                UserCloudHttpManager.getInstance(this).sendEmail(userId, ids, emailTitle, content.trim(), new IHttpResponseListener() {

                    @Override
                    public void onError(String errStr, int requestCode) {
                        sendHttpErrMessage(mHandler, errStr);
                    }

                    @Override
                    public void doHttpResponse(String json, int requestCode) {
                        // Email success is signalled without reading the reply body, unlike the
                        // message path through parseJson.
                        mHandler.sendEmptyMessage(WHAT_SENDEMAIL_SUC);
                    }
                });
            }
        } else {
            if(type == 1) {
                Utility.showToast(this, "请输入短信内容！");
            } else if(type == 2) {
                Utility.showToast(this, "请输入邮件内容！");
            }
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed for every message, including codes the switch ignores.
            closeLoadingDialog();
            switch (msg.what) {

                case WHAT_SENDMESSAGE_SUC:
                    Utility.showToast(SendMessageActivity.this, "短信发送成功");
                    finish();
                    break;
                case WHAT_SENDEMAIL_SUC:
                    Utility.showToast(SendMessageActivity.this, "邮件发送成功");
                    finish();
                    break;
                // Shows msg.obj as the toast text, so a message with this code must carry a
                // String.
                case -1:
                    Utility.showToast(SendMessageActivity.this, (String) msg.obj);
                    break;
                case WHAT_SEND_FAIL:
                    Utility.showToast(SendMessageActivity.this, "发送失败");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Posts the given success code only when the reply's "Code" is 100, and WHAT_SEND_FAIL for any
     * other code. A null or malformed body, or a missing or non-integer "Code", throws and also
     * ends in WHAT_SEND_FAIL.
     */
    private void parseJson(String json, int what) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if(jsonObj != null) {
                int code = jsonObj.getInt("Code");
                if(code == 100) {
                    mHandler.sendEmptyMessage(what);
                } else {
                    mHandler.sendEmptyMessage(WHAT_SEND_FAIL);
                }
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(WHAT_SEND_FAIL);
            e.printStackTrace();
            Log.d(TAG, " doHttpResponse---> "+json);
        }
    }

}
