/*
 * Lists the chat groups held by EMGroupManager, each with its name and member count, and opens a
 * group chat for the row tapped. getData copies every EMGroup into a UserMessageListEntity in
 * entityList and posts message 1, which makes mHandler refresh the adapter. The adapter and the
 * click listener both index entityList directly by position.
 */
package com.zendenor.fhtNative.ui.activity.im;

import android.content.Intent;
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

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserMessageListEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectActivity extends BasicActivity{
    private static final String TAG = "GroupSelectActivity";
    private ListView mListView;
    private GroupAdapter adapter;
    private ArrayList<UserMessageListEntity> entityList = new ArrayList<>();
    private boolean needClear;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_groupselect);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
        // The title text is written straight into the title view's own TextView after setWindow.
        TextView title_name = (TextView) titleView.findViewById(R.id.title_name);
        title_name.setText("选择一个群组");
        // initListView runs first so that the adapter exists when the refresh message is handled.
        initListView();
        getData();
    }
    
    private void initListView(){
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new GroupAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes entityList directly, so getItem returning null does not
                // affect clicks.
                UserMessageListEntity entity = entityList.get(position);
                Intent mIntent = new Intent(GroupSelectActivity.this, ChatActivity.class);
                // The group id is the group's getUsername value. ChatActivity receives it with
                // chatType 2, and this screen finishes so that Back does not return here.
                mIntent.putExtra("chatType", 2);
                mIntent.putExtra("groupId", entity.chatid);
                startActivity(mIntent);
                GroupSelectActivity.this.finish();
            }
        });
    }
    
    private void getData(){
        // Groups are read synchronously on the main thread inside onCreate; an empty result leaves
        // the list empty.
        List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
        for(EMGroup group:grouplist){
            UserMessageListEntity entity = new UserMessageListEntity();
            entity.chatid = group.getUsername();
            entity.nickname = group.getGroupName();
            entity.memberNumber = group.getAffiliationsCount();
            entityList.add(entity);
        }
        // The refresh is posted instead of done here, so it runs after onCreate returns; getCount
        // already reads entityList's size either way.
        mHandler.sendEmptyMessage(1);
    }
    
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // closeLoadingDialog runs before any case is checked, whatever the message.
            closeLoadingDialog();
            switch (msg.what) {
                case -1:
                    String errStr = (String) msg.obj;
                    Utility.showToast(GroupSelectActivity.this, errStr);
                    break;
                case 1:
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
            }
        };
    };
    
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
    
    class GroupAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not fetched through the adapter; the click listener reads entityList
            // itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if(convertView == null){
                convertView = LayoutInflater.from(GroupSelectActivity.this).inflate(R.layout.usernotification_fragment_adapter, null);
                mHolder = new ViewHolder();
                mHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                mHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                mHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                mHolder.tv_number2 = (TextView) convertView.findViewById(R.id.tv_number_rightbottom);
                convertView.setTag(mHolder);
            }else{
                mHolder = (ViewHolder) convertView.getTag();
            }
            UserMessageListEntity entity = entityList.get(position);
            // The row layout carries an arrow, a content line and two count badges that this list
            // does not use. They are hidden on every bind, recycled rows included.
            mHolder.iv_arrow.setVisibility(View.GONE);
            mHolder.tv_content.setVisibility(View.GONE);
            mHolder.iv_icon.setImageResource(R.drawable.message_group);
            mHolder.tv_title.setText(entity.nickname);
            // Shows the member count in parentheses; for example, 5 members displays "(5人)".
            mHolder.tv_time.setText("("+entity.memberNumber+"人)");
            mHolder.tv_number.setVisibility(View.GONE);
            mHolder.tv_number2.setVisibility(View.GONE);
            return convertView;
        }
    }
    class ViewHolder{
        ImageView iv_icon;
        ImageView iv_arrow;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        TextView tv_number;
        TextView tv_number2;
    }
}
