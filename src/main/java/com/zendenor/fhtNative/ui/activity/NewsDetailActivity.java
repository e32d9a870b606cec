/*
 * Shows one news item fetched by id and lets the user collect or like it. init reads the "newsid"
 * extra and calls GetNewsDetail. The listener parses the JSON into newsinfo and posts 10000 or
 * 30000 to myhandler, which closes the loading dialog and then either fills the views through
 * initData or toasts the error. onClick sends favorite or like requests and, on each response,
 * flips the flags and counters kept in newsinfo and repaints the matching views. Leaving through
 * the title back action or the back key returns newsinfo, with any such changes, under result code
 * 100.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.NewsInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 盆友新闻详情
 * @ClassName: NewsDetailActivity
 *
 */
public class NewsDetailActivity extends BasicActivity implements View.OnClickListener{

    /**
     * Comes from the "newsid" extra and is sent as the item id in the detail, favorite and like
     * requests.
     */
    private String newsid;
    /**
     * Read from shared preferences once, when loading starts; the favorite and like requests send
     * this cached value.
     */
    private String userid;
    /**
     * Null until a detail response parses; its flag strings ("1" or other) and count strings are
     * changed by click responses and handed back to the caller on exit.
     */
    private NewsInfo newsinfo;
    private TextView newdetail_title,newdetail_intro,newdetail_time,newdetail_collecttv,newdetail_diggtv;
    private ImageView newdetail_collectiv,newdetail_diggiv,newdetail_iv;
    private LinearLayout ll_click;
    private DisplayImageOptions mOptions ;
    private ImageLoader imageLoader;

    /**
     * Network callbacks post here, so closing the dialog and touching views happen on the looper
     * this handler was created on, the one the activity is built on.
     */
    private Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Sent only after newsinfo was parsed non-null, so initData can read it without a null
            // check.
            case 10000: //成功
                closeLoadingDialog();
                initData();
                break;
            // msg.obj holds the text to toast, either from onError or the fixed failure text used
            // when parsing gives null.
            case 30000: //失败
                closeLoadingDialog();
                String errStr = (String)msg.obj;
                Toast.makeText(getApplicationContext(), errStr, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdetail);
        init();
    }

    private void init() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(NewsDetailActivity.this);
        Intent it = getIntent();
        // Without a "newsid" extra no request is made and no loading dialog is shown, so the
        // layout stays unfilled.
        if(it != null && it.getStringExtra("newsid") != null){
            newsid = it.getStringExtra("newsid");
            userid = SharedPreferenceUtil.getUserDate(this,"UserId");
            showLoadingDialog(getString(R.string.loadingdata));
            // If parsing returns null, an error message is sent so the loading dialog is closed.
            HttpHelper.GetNewsDetail(getApplicationContext(), newsid, new IHttpResponseListener() {

                @Override
                public void onError(String errStr, int requestCode) {
                    Message msg = new Message();
                    msg.what = 30000;
                    msg.obj = errStr;
                    myhandler.sendMessage(msg);
                }

                @Override
                public void doHttpResponse(String json, int requestCode) {
                    Log.e("json------",json);
                    // newsinfo is assigned before the message is sent, so the handler's initData
                    // sees the parsed object.
                    newsinfo = ParseJson.getNewsDetail(getApplicationContext(), json);
                    if(newsinfo!=null){
                        myhandler.sendEmptyMessage(10000);
                    }else{
                        Message msg = new Message();
                        msg.what = 30000;
                        msg.obj = "加载失败";
                        myhandler.sendMessage(msg);
                    }
                }
            });

        }

    }

    /**
     * Runs only from the 10000 message. ll_click gets its click listener here, so no collect click
     * is handled before the detail has loaded.
     */
    private void initData(){
        newdetail_title = (TextView) findViewById(R.id.newdetail_title);
        newdetail_intro = (TextView) findViewById(R.id.newdetail_intro);
        newdetail_time = (TextView) findViewById(R.id.newdetail_time);
        newdetail_collecttv = (TextView) findViewById(R.id.newdetail_collecttv);
        newdetail_diggtv = (TextView) findViewById(R.id.newdetail_diggtv);
        newdetail_collectiv = (ImageView) findViewById(R.id.newdetail_collectiv);
        newdetail_diggiv = (ImageView) findViewById(R.id.newdetail_diggiv);
        newdetail_iv = (ImageView) findViewById(R.id.newdetail_iv);

        ll_click = (LinearLayout) findViewById(R.id.ll_click);
        ll_click.setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().build();
        // ImageLoader is set up with a default configuration from the application context; the
        // caching choices travel separately in mOptions on each display call.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).build();
        imageLoader.init(config);

        newdetail_title.setText(newsinfo.getTitle());
        // delHTMLTag is called on the content up to three times; a null result or the literal text
        // "null" leaves the intro empty, otherwise it is shown after two leading spaces.
        if(ProductDetailActivity.delHTMLTag(newsinfo.getContent())!=null) {
            if(ProductDetailActivity.delHTMLTag(newsinfo.getContent()).equals("null")){

            }else{
                newdetail_intro.setText("  "+ProductDetailActivity.delHTMLTag(newsinfo.getContent()));
            }
        }
        newdetail_time.setText(newsinfo.getCreateTime()+"");
        // The collect count is already a String (onClick parses it with Integer.parseInt), so it
        // is set as is; the digg count gets +"" to the same effect.
        newdetail_collecttv.setText(newsinfo.getCollectCount());
        newdetail_diggtv.setText(newsinfo.getDiggCount()+"");

        // The picture view is made visible only for a non-blank URL that is not the text "null";
        // otherwise it keeps the visibility given in the layout.
        if(newsinfo.getPicUrl()!=null && newsinfo.getPicUrl().trim().length()>0 && (!newsinfo.getPicUrl().trim().equals("null"))){
            newdetail_iv.setVisibility(View.VISIBLE);
            imageLoader.displayImage(newsinfo.getPicUrl(), newdetail_iv, mOptions);
        }

        // "1" means collected and any other value means not collected; ll_click and
        // newdetail_collectiv both show this one flag.
        if(newsinfo.getIscollect().equals("1")){
            ll_click.setBackgroundResource(R.drawable.newsdetails_collection_highlighted);
        }else{
            ll_click.setBackgroundResource(R.drawable.newsdetails_collection_normal);
        }
        if(newsinfo.getIscollect().equals("1")){
            newdetail_collectiv.setBackgroundResource(R.drawable.bt_shouchang_selected);
        }else{
            newdetail_collectiv.setBackgroundResource(R.drawable.bt_shouchang_normal);
        }
        if(newsinfo.getIsDigg().equals("1")){
            newdetail_diggiv.setBackgroundResource(R.drawable.zan_highlighted);
        }else{
            newdetail_diggiv.setBackgroundResource(R.drawable.zan);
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
        return getString(R.string.new_detail);
    }

    @Override
    public void onBackAction() {
        Intent intent = new Intent();
        // Result 100 with the newsinfo extra is set only after the detail loaded; before that the
        // activity just finishes.
        if(newsinfo!=null){
            intent.putExtra("newsinfo", newsinfo);
            setResult(100, intent);
        }
        this.finish();
    }

    @Override
    public void onGoAction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_click:
            //点击收藏
            String currentLoginUserid = SharedPreferenceUtil.getUserDate(this, "UserId");
            if(!StringUtils.isLogin(currentLoginUserid)){ //访客
                Intent intent1 = new Intent();
                intent1.setClass(NewsDetailActivity.this, VisitorOperatorActivity.class);
                startActivity(intent1);
            }else{ //非访客
                showLoadingDialog(getString(R.string.loadingdata));
                // This path only flips the collected flag and the ll_click background; unlike the
                // newdetail_collectiv path, it leaves the collect count and its text alone.
                if(newsinfo.getIscollect().equals("1")){ //已收藏取消收藏
                    HttpHelper.cancelUserFavorite(NewsDetailActivity.this, userid, newsid, 3, new IHttpResponseListener() {

                        @Override
                        public void onError(String errStr, int requestCode) {
                            // On failure the handler closes the dialog and toasts the error, and
                            // newsinfo and the views stay as they were.
                            Message msg = new Message();
                            msg.what = 30000;
                            msg.obj = errStr;
                            myhandler.sendMessage(msg);
                        }

                        @Override
                        public void doHttpResponse(String json, int requestCode) {
                            // Any response counts as success: the JSON is not read, and the local
                            // flag and background change anyway.
                            closeLoadingDialog();
                            newsinfo.setIscollect("0");
                            Utility.showToast(NewsDetailActivity.this, "取消收藏成功");
                            ll_click.setBackgroundResource(R.drawable.newsdetails_collection_normal);
                        }
                    });
                }else{//未收藏加入收藏
                    // CollectProduct takes the news id before the user id and the type as the
                    // string "3", while cancelUserFavorite takes the user id first and the type as
                    // the int 3.
                    HttpHelper.CollectProduct(NewsDetailActivity.this, newsid, userid, "3", new IHttpResponseListener() {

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
                            newsinfo.setIscollect("1");
                            Utility.showToast(NewsDetailActivity.this, "收藏成功");
                            ll_click.setBackgroundResource(R.drawable.newsdetails_collection_highlighted);
                        }
                    });
                }
            }
            break;
        case R.id.newdetail_diggiv: //赞
            //点击赞
            showLoadingDialog(getString(R.string.loadingdata));
            if(!newsinfo.getIsDigg().equals("1")){ //未赞 加赞
                HttpHelper.zanBlog(this, userid, newsid, "2", new IHttpResponseListener() {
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
                        newsinfo.setIsDigg("1");
                        // The count is kept as a string, so it is parsed, raised and turned back
                        // into text, e.g. "5" becomes "6". A non-numeric count makes
                        // Integer.parseInt throw NumberFormatException.
                        newsinfo.setDiggCount(Integer.parseInt(newsinfo.getDiggCount())+1+"");
                        newdetail_diggiv.setBackgroundResource(R.drawable.zan_highlighted);
                        newdetail_diggtv.setText(Integer.parseInt(newsinfo.getDiggCount())+"");
                    }
                });
            }else{  //已赞 取消赞
                HttpHelper.cancelZanBlog(this, userid, newsid, "2", new IHttpResponseListener() {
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
                        newsinfo.setIsDigg("0");
                        // Lowers the count the same way, e.g. "6" becomes "5"; nothing keeps it
                        // from going below zero.
                        newsinfo.setDiggCount(Integer.parseInt(newsinfo.getDiggCount())-1+"");
                        newdetail_diggiv.setBackgroundResource(R.drawable.zan);
                        newdetail_diggtv.setText(Integer.parseInt(newsinfo.getDiggCount())+"");
                    }
                });
            }
            break;
        case R.id.newdetail_collectiv: //收藏
            showLoadingDialog(getString(R.string.loadingdata));
            // Unlike the ll_click path, this one also moves the collect count, e.g. "4" becomes
            // "3" on cancel and "3" becomes "4" on collect.
            if(newsinfo.getIscollect().equals("1")){ //已收藏取消收藏
                HttpHelper.cancelUserFavorite(NewsDetailActivity.this, userid, newsid, 3, new IHttpResponseListener() {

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
                        newsinfo.setIscollect("0");
                        newsinfo.setCollectCount(Integer.parseInt(newsinfo.getCollectCount())-1+"");
                        newdetail_collectiv.setBackgroundResource(R.drawable.bt_shouchang_normal);
                        newdetail_collecttv.setText(Integer.parseInt(newsinfo.getCollectCount())+"");
                    }
                });
            }else{//未收藏加入收藏
                HttpHelper.CollectProduct(NewsDetailActivity.this, newsid, userid, "3", new IHttpResponseListener() {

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
                        newsinfo.setIscollect("1");
                        newsinfo.setCollectCount(Integer.parseInt(newsinfo.getCollectCount())+1+"");
                        newdetail_collectiv.setBackgroundResource(R.drawable.bt_shouchang_selected);
                        newdetail_collecttv.setText(Integer.parseInt(newsinfo.getCollectCount())+"");
                    }
                });
            }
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
        //按返回键，带回新闻信息并关闭
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Does the same as onBackAction, so the caller gets newsinfo under result 100
            // whichever way the user leaves.
            Intent intent = new Intent();
            if(newsinfo!=null){
                intent.putExtra("newsinfo", newsinfo);
                setResult(100, intent);
            }
            this.finish();
        }
        return false;
    }

}
