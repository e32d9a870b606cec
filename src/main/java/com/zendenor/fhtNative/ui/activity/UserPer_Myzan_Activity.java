/*
 * Shows the signed-in user's "my likes" notifications as a paged pull-to-refresh list, 20 items
 * per request. Every request goes through getData, and its callback goes to getParseList. That
 * method merges parsed items into zanList, advances pageIndex and posts to mHandler. The handler
 * closes the loading dialog, ends the refresh gesture and either shows an error toast or redraws
 * the adapter. The adapter reads zanList directly, so the list must only change through
 * getParseList.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.MyzanEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.FhtTrendsTextView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserPer_Myzan_Activity  extends BasicActivity {

    /**
     * Backing list for MyZanAdapter, cleared or appended only in getParseList.
     */
    private static final String TAG = "UserPer_Myzan_Activity";
    //数据
    private ArrayList<MyzanEntity> zanList = new ArrayList<MyzanEntity>();

    private PullToRefreshListView mListView;
    private MyZanAdapter mAdapter;
    /**
     * Next page number to request when pulling from the end. It is only advanced after a non-empty
     * page arrives.
     */
    private int pageIndex = 1;

    /**
     * Whether the pending request should replace the list rather than append to it. It is set
     * before every getData call.
     */
    private boolean needClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myshoucang);
        // The dialog stays up until mHandler handles the first reply, success or error.
        showLoadingDialog(null);

        TitleView titleView = (TitleView)findViewById(R.id.title_view);
        titleView.setWindow(this);
        TextView title_name = (TextView)titleView.findViewById(R.id.title_name);
        title_name.setText("我的赞");

        initListView();

        needClear = true;
        // The first load always requests page 1 and replaces the list.
        getData(1, needClear);

        // The broadcast is sent right after the first request is started, without waiting for its
        // reply.
        PushReceiverConfig.getInstance().sendBroadcast(this, 22, 0);
    }

    private void initListView() {
        mListView = (PullToRefreshListView)findViewById(R.id.myshoucang_listview);
        mAdapter = new MyZanAdapter();
        mListView.setAdapter(mAdapter);
        mListView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.transparent));
        // Both pull directions are enabled, and onRefresh tells them apart by the gesture's
        // current mode.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
                    needClear = true;
                    // Pulling down reloads page 1 and discards the old rows once new data arrives.
                    getData(1, needClear);
                }else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
                    needClear = false;
                    // Pulling up requests pageIndex and appends. For example, after the first load
                    // pageIndex is 2, so this asks for page 2 and leaves pageIndex at 3.
                    getData(pageIndex, needClear);
                }
            }
        });
    }

    /**
     * The result is applied only when parsing yields at least one item. A null or empty page is
     * reported as "no more data" and leaves zanList and pageIndex unchanged, even for a pull-down
     * reload.
     */
    private void getParseList(String json, boolean isClear){
        ArrayList<MyzanEntity> _list = ParseJsonTrends.getMyzanList(json);
        if (_list != null && zanList != null && _list.size() > 0){
            if (isClear){//清除时置成1
                zanList.clear();
                // The counter is reset before the increment below, so after any reload pageIndex
                // is 2, pointing at the page after the one just shown.
                pageIndex = 1;
            }
            zanList.addAll(_list);
            pageIndex ++;

            Message msg = new Message();
            msg.what = 1;
            msg.obj = isClear;
            // Message code 1 makes the handler refresh the adapter.
            mHandler.sendMessage(msg);
        }else {
            sendHttpErrMessage(mHandler, getString(R.string.no_more_data));// 无更多数据
        }
    }

    private void getData(final int loadPage, final boolean isClear) {
        // Only the type code, page number and page size of 20 vary between screens using
        // getSystemList. Both callback branches end in a message to mHandler.
        int type = 6;// 6为赞
        NotificationHttpManager.getInstance(this).getSystemList(userId, type, loadPage, 20, new IHttpResponseListener() {
            @Override
            public void onError(String errStr, int requestCode) {
                sendHttpErrMessage(mHandler, errStr);
            }
            @Override
            public void doHttpResponse(String json, int requestCode) {
                getParseList(json, isClear);
            }
        });

    }

    /**
     * Every message, success or error, closes the loading dialog and finishes the pull gesture, so
     * a request that never calls back would leave both in place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeLoadingDialog();
            if (mListView != null)
                mListView.onRefreshComplete();

            switch (msg.what) {
                // An error message is expected to carry its text as a String in obj.
                case -1:
                    String errStr = (String)msg.obj;
                    Utility.showToast(UserPer_Myzan_Activity.this, errStr);
                    break;
                case 1://成功
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private class MyZanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return zanList == null ? 0 : zanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through convertView, so every field, and both badge visibilities, is
         * set on each call, keeping a reused row from showing the previous entry.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(UserPer_Myzan_Activity.this).inflate(R.layout.myzan_adapter, null);
            }

            ImageView zanIV = (ImageView)convertView.findViewById(R.id.myzan_adapter_zan_icon);
            TextView zanName = (TextView)convertView.findViewById(R.id.myzan_adapter_zan_name);
            TextView zanDate = (TextView)convertView.findViewById(R.id.myzan_adapter_zan_date);
            Button huifuBtn = (Button)convertView.findViewById(R.id.myzan_adapter_zan_btn_huifu);
            ImageView weiboIV = (ImageView)convertView.findViewById(R.id.myzan_adapter_weibo_img);
            TextView weiboName = (TextView)convertView.findViewById(R.id.myzan_adapter_weibo_name);
            FhtTrendsTextView weiboContent = (FhtTrendsTextView)convertView.findViewById(R.id.myzan_adapter_weibo_content);
            LinearLayout weiboLayout = (LinearLayout)convertView.findViewById(R.id.myzan_adapter_weibo_layout);
            LinearLayout zanLayout = (LinearLayout)convertView.findViewById(R.id.myzan_adapter_zan_layout);

            ImageView vip_img_zan = (ImageView)convertView.findViewById(R.id.vip_img_zan);
            TextView myzan_adapter_zan_content = (TextView)convertView.findViewById(R.id.myzan_adapter_zan_content);

            ImageView vip_img_weibo = (ImageView)convertView.findViewById(R.id.vip_img_weibo);
            TextView myzan_adapter_weibo_content = (TextView)convertView.findViewById(R.id.myzan_adapter_weibo_name_content);

            final MyzanEntity entity = zanList.get(position);
            // The company badge is shown only when an icon URL is present; otherwise it is hidden,
            // so it takes no space.
            if (!StringUtils.isEmpty(entity.getExCompanyPackageIconZan())){
                imgLoader.displayImage(entity.getExCompanyPackageIconZan(), vip_img_zan, mOptions);
                vip_img_zan.setVisibility(View.VISIBLE);
            }else {
                vip_img_zan.setVisibility(View.GONE);
            }
            // The line under the liker's name combines company name and job title through
            // StringUtils.
            myzan_adapter_zan_content.setText(StringUtils.getCompanyAndJobName(entity.getExCompanyNameZan(), entity.getExCompanyJobZan()));

            if (!StringUtils.isEmpty(entity.getExCompanyPackageIconWeibo())){
                imgLoader.displayImage(entity.getExCompanyPackageIconWeibo(), vip_img_weibo, mOptions);
                vip_img_weibo.setVisibility(View.VISIBLE);
            }else {
                vip_img_weibo.setVisibility(View.GONE);
            }
            myzan_adapter_weibo_content.setText(StringUtils.getCompanyAndJobName(entity.getExCompanyNameWeibo(), entity.getExCompanyJobWeibo()));

            // With no avatar URL the row shows the default head drawable instead of loading an
            // image.
            if (StringUtils.isEmpty(entity.getZanPicUrl()))
                zanIV.setImageResource(R.drawable.dynamic_head_dy);
            else
                imgLoader.displayImage(entity.getZanPicUrl(), zanIV, mOptions);

            zanName.setText("" + entity.getZanAlias());
            zanDate.setText("" + entity.getAddedTime());

            weiboName.setText("" + entity.getWeiboAlias());

            ArrayList<BlogTextTypeEntity> textList = entity.getWeiboTextList();
            if (textList != null)
                weiboContent.setTrendsText(entity.getWeiboTextList(),null, false, null);

            // The post may list several images separated by commas, and only the first is shown.
            // For example, "a.jpg,b.jpg" gives "a.jpg". An input of "," splits to zero parts,
            // which the length check guards, and ",b.jpg" gives an empty first part, which falls
            // back to the default drawable.
            String weiboImageURL = "";
            if (!StringUtils.isEmpty(entity.getWeiboPicurl())) {
                String[] arrayWeiboUrl = entity.getWeiboPicurl().split(",");
                if (arrayWeiboUrl.length>0)
                    weiboImageURL = arrayWeiboUrl[0];
            }
            if (StringUtils.isEmpty(weiboImageURL))
                weiboIV.setImageResource(R.drawable.dynamic);
            else
                imgLoader.displayImage(weiboImageURL, weiboIV, mOptions);

            //回复按钮
            huifuBtn.setTag(position);
            // The handler reads the position from the button tag when clicked and looks the entry
            // up in zanList at that moment. It opens the comment screen with the blog id, the
            // liker's id and alias, and the post's size flag.
            huifuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer)v.getTag();
                    MyzanEntity ze = zanList.get(pos);
                    Intent intent = new Intent();
                    intent.setClass(UserPer_Myzan_Activity.this, CommentActivity.class);
                    intent.putExtra("from_which",-1);
                    intent.putExtra("blog_id", ""+ze.getBlogId());
                    intent.putExtra("blogUser_id", ze.getZanUserID()+"");
                    intent.putExtra("zan_alias", ze.getZanAlias());
                    intent.putExtra("ismaxbolg_key", ze.isMaxBlog());
                    startActivity(intent);
                }
            });

            // Tapping the liker's area opens that user's profile, using the entity captured when
            // this row was bound.
            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(UserPer_Myzan_Activity.this, UserCenterActivity.class);
                    intent.putExtra("userid", ""+entity.getZanUserID());
                    startActivity(intent);
                }
            });

            // Tapping the quoted post opens its detail screen by blog id.
            weiboLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(UserPer_Myzan_Activity.this, TrendsDetailActivity.class);
                    intent.putExtra("blog_key", ""+entity.getBlogId());
                    intent.putExtra("ismaxbolg_key", entity.isMaxBlog());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * These overrides supply BasicActivity's title-bar hooks: an operation code, the back-button
     * layout, and closing the screen on back.
     */
    @Override
    public int getTitleOperation() {
        return 3;
    }

    @Override
    public int returnBackView() {
        return R.layout.titlebar_register_back;
    }

    @Override
    public void onBackAction() {
        finish();
    }

}
