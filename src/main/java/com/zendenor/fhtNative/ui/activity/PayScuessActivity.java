/*
 * Shows the purchase success page with the "trade" extra as text. The title back action, the
 * go_shopping button and a first back-key press each set result code 300 before finishing, so the
 * caller sees the same code however the user leaves. The title bar comes from TitleView.setWindow
 * and the overridden title callbacks.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;

/**
 * 购买成功
 * @ClassName: PayScuessActivity
 *
 */
public class PayScuessActivity extends BasicActivity implements View.OnClickListener {

    private Button go_shopping;
    private String trade;
    private TextView tradetv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payscuess);
        init();
    }

    private void init() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(PayScuessActivity.this);
        go_shopping = (Button) findViewById(R.id.go_shopping);
        go_shopping.setOnClickListener(this);

        Intent it = getIntent();
        // The trade view is looked up and filled only when the extra is present; otherwise it
        // keeps the text from the layout.
        if(it !=null && it.getStringExtra("trade") !=null){ //成功状态
            trade = it.getStringExtra("trade");
            tradetv = (TextView) findViewById(R.id.trade);
            tradetv.setText(trade+"");
        }
    }
    /**
     * 设置按钮操作事件,见TitleView
     * @Title: getTitleOperation
     */
    @Override
    public int getTitleOperation() {
        return 3;
    }

    /**
     * 返回左边的按钮
     * R.layout.titlebar_register_back
     */
    @Override
    public int returnBackView() {
        return  R.layout.titlebar_register_back;
    }

    /**
     * 返回右边的按钮
     * @Title: returnActionView
     * @return R.layout.titlebar_go
     */
    @Override
    public int returnActionView() {
        return  R.layout.titlebar_go;
    }

    @Override
    public CharSequence returnTitleName() {
        return getString(R.string.pay_scuess);
    }

    @Override
    public void onBackAction() {
        // Uses the same code 300 as the button and the back key.
        setResult(300);
        this.finish();
    }

    @Override
    public void onGoAction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_shopping://继续购物
                setResult(300);
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * @Description:监听手机物理键--返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键，设置结果并关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            setResult(300);
            this.finish();	
            return true;
        } else {
            // Repeated back events and every other key go to the default handling, which sets no
            // result here.
            return super.onKeyDown(keyCode, event);
        }
    }

}
