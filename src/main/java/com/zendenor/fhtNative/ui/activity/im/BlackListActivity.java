/*
 * Shows the IM blacklist from the EaseMob contact manager as a list and removes an entry after the
 * user confirms a dialog. onCreate sets image options, the title bar and the list, then loads the
 * blacklisted names and posts a refresh to mHandler. Removal runs on a worker thread, then reloads
 * the names and closes the loading dialog on the UI thread. Each row shows the alias and avatar
 * cached in UserCache, or a placeholder while the user's info is fetched from the server and
 * cached.
 */
package com.zendenor.fhtNative.ui.activity.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.im.utils.UserCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BlackListActivity extends BasicActivity {

    private final static String TAG = "BlackListActivity";
    private ListView mListView;
    /**
     * Blacklisted IM usernames, replaced on each getData call; rows index into it by position.
     */
    private List<String> nameList;
    private MyAdapter adapter;
    
    /**
     * Created on the main thread, so messages run there; what 1 redraws the list, -1 shows msg.obj
     * as a String toast, and any message, known or not, closes the loading dialog first.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeLoadingDialog();
            switch (msg.what) {
            case -1:
                String errStr = (String) msg.obj;
                Utility.showToast(BlackListActivity.this, errStr);
                break;
            case 1:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_groupselect);

       	// The same default head image fills the failure, empty-URI and loading slots, and memory
       	// plus disk caching lets rebound rows reuse avatars.
       	mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(R.drawable.dynamic_head_dy).showImageForEmptyUri(R.drawable.dynamic_head_dy).showImageOnLoading(R.drawable.dynamic_head_dy).cacheOnDisc(true).build();
        
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
        
        // getData only posts a message, so the list redraw happens after onCreate returns.
        initListView();
        getData();
    }
    
    private void initListView(){
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is captured at tap time, so confirming removes the user that was tapped
                // even if nameList is replaced before the dialog is answered.
                final String im_username = nameList.get(position);
                final CustomDialog dialog = new CustomDialog(BlackListActivity.this, R.style.custom_dialog_style, 0);
                dialog.setDefaultDialog("从黑名单移除", "确定将该用户从黑名单移除？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The loading dialog opened here is closed by the worker's UI-thread
                        // callback and again by the handler message that getData sends.
                        showLoadingDialog("正在移除...");
                        deleteUserFromBlacklist(im_username);
                    }
                });
                dialog.show();
            }
        });
    }

    private void getData() {
        // The redraw goes through mHandler rather than calling the adapter directly, which also
        // closes any open loading dialog.
        nameList = EMContactManager.getInstance().getBlackListUsernames();
        mHandler.sendEmptyMessage(1);
    }

    private void deleteUserFromBlacklist(final String username) {
        // The EaseMob call runs off the UI thread; a failure is only printed, and the finally
        // block still reloads the list and closes the dialog, so no message is shown to the user
        // on failure.
        new Thread() {
            @Override
            public void run() {
                try {
                    EMContactManager.getInstance().deleteUserFromBlackList(username);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            getData();
                            closeLoadingDialog();
                        }
                    });
                }
            }
        }.start();
    }

    // 以下是titleview相关方法
    @Override
    public int getTitleOperation() {
        return 3;
    }

    @Override
    public CharSequence returnTitleName() {
        return "黑名单";
    }

    @Override
    public int returnBackView() {
        return R.layout.titlebar_register_back;
    }

    @Override
    public void onBackAction() {
        finish();
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Zero rows until getData has assigned nameList.
            return nameList == null? 0:nameList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Unneeded widgets are hidden only when a row is first inflated; a recycled view keeps
            // them hidden, so each bind only changes the title and icon.
            if (convertView == null) {
                convertView = LayoutInflater.from(BlackListActivity.this).inflate(R.layout.usernotification_fragment_adapter, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_number2 = (TextView) convertView.findViewById(R.id.tv_number_rightbottom);
                holder.iv_arrow.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_number.setVisibility(View.GONE);
                holder.tv_number2.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // UserCache is keyed by userId and the IM name; an entry with a blank alias is treated
            // like a miss and fetched again.
            final String im_username = nameList.get(position);
            // 获取用户的头像
            UserInfo userInfo = UserCache.getUserInfo(BlackListActivity.this, userId, im_username);
            if (userInfo != null && !Utility.isNull(userInfo.getAlias())) {
                holder.tv_title.setText(userInfo.getAlias());
                imgLoader.displayImage(userInfo.getPicUrl(), holder.iv_icon, mOptions);
            } else {
                // 如果缓存中没取到该用户信息，则去请求服务器获取
                holder.tv_title.setText("正在读取...");
                holder.iv_icon.setImageResource(R.drawable.dynamic_head_dy);
                
                // Every bind of an uncached user sends a request. When the reply has an alias the
                // info is cached and the whole list rebinds, so the row then takes the cached
                // branch. Otherwise the row keeps the placeholder.
                HttpHelper.getIMUserInfo(BlackListActivity.this, im_username, new IHttpResponseListener(){
                    @Override
                    public void doHttpResponse(String json, int requestCode) {
                        UserInfo info = ParseJson.getUserInfo(BlackListActivity.this, json);
                        if (info != null && !Utility.isNull(info.getAlias())) {
                            // Saving before notifyDataSetChanged matters: the rebind reads
                            // UserCache, and without the saved entry it would send another
                            // request.
                            UserCache.saveUserInfo(BlackListActivity.this, userId, info);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    
                    // A failed request is dropped silently; the next bind of this row sends a
                    // fresh one.
                    @Override
                    public void onError(String errStr, int requestCode) {
                    }
                });
            }
            return convertView;
        }
    }
    
    /**
     * Holds a row's views and is stored as the convertView tag, so rebinds skip findViewById.
     */
    class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_time;
        public ImageView iv_arrow;
        public TextView tv_number;
        public TextView tv_number2;
    }
}
