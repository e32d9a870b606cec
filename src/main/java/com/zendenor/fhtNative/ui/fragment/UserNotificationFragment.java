/*
 * Builds one list of message rows: six fixed notice rows whose unread counts come from the local
 * unread table, followed by one row per chat conversation that has a last message. loadData
 * rebuilds the whole list. It runs again on resume, on push-count updates, on new chat broadcasts,
 * after a profile lookup and after every long-press action. open picks the target screen from the
 * row type. The unread table supplies chat nicknames, avatars and pin state, and pin toggling
 * writes back to it. Both receivers live only between onResume and onPause.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.entity.UserMessageListEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.time.TimestampUtils;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.push.PushNumberBR;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.NotificationActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyComment_Activity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyTransmit_Activity;
import com.zendenor.fhtNative.ui.activity.im.BlackListActivity;
import com.zendenor.fhtNative.ui.activity.im.ChatActivity;
import com.zendenor.fhtNative.ui.activity.im.StartChatActivity;
import com.zendenor.fhtNative.ui.activity.im.utils.UserCache;
import com.zendenor.fhtNative.ui.dialog.UserMessageListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * 消息：通知类消息（烧到我的、评论、转发、系统消息、验证消息、黑名单，带未读数）在上，
 * 下面是聊天会话（置顶的在前，其余按最后一条消息时间）。点击进入对应页面，长按会话可置顶、删除、
 * 把对方加入黑名单；标题右边发起聊天。参数 isback 为 true 时返回键关闭页面，否则打开首页菜单。
 */
public class UserNotificationFragment extends AbsFragment implements
        UserMessageListDialog.UserMessageListDialogListener {

    /**
     * Key under which the push-count listener is registered and later removed.
     */
    private static final String TAG = "UserNotificationFragment";
    /** 通知类消息的标题，下标即类型 TYPE_ATME..TYPE_BLACKLIST，也是未读数表里的类型 */
    private static final String[] NOTICE_TITLES = { "烧到我的", "评论", "转发", "系统消息", "验证消息", "黑名单" };
    /**
     * Read once from the arguments in onCreate; it decides both the back-button layout and what
     * onBackAction does.
     */
    private boolean isBack = false;
    /**
     * Replaced by a fresh list on every loadData rather than edited in place. The adapter and
     * click handlers always read this field, so they see the new rows after notifyDataSetChanged.
     */
    private ArrayList<UserMessageListEntity> mList = new ArrayList<UserMessageListEntity>();
    private MessageAdapter mAdapter = new MessageAdapter();
    /** 已向服务器请求过资料的聊天对方 */
    private HashSet<String> loadingNames = new HashSet<String>();

    /** 收到新的聊天消息 */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any new chat message rebuilds the whole list, so counts, last text and ordering all
            // update together.
            loadData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments count as false, so the page then behaves as a HomeActivity tab.
        isBack = getArguments() != null && getArguments().getBoolean("isback", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usernotification_fragment, null);
        TitleView titleView = (TitleView) view.findViewById(R.id.title_view);
        titleView.setWindow(this);
        ListView listView = (ListView) view.findViewById(R.id.usernotification_fragment_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position maps straight into mList because the adapter draws exactly that
                // list, with no header rows.
                open(mList.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                UserMessageListEntity entity = mList.get(position);
                // Rows whose getListShowType() is 0 are the fixed notice rows; returning false
                // leaves the press unhandled, so no menu opens.
                if (entity.getListShowType() == 0) {
                    return false;
                }
                // The dialog calls back onSettop, onDelete or onBlacklist on this fragment.
                new UserMessageListDialog(getActivity(), entity, UserNotificationFragment.this).show();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes first so the list is current even for messages that arrived while paused,
        // since no receivers were registered then.
        loadData();
        // 推送到达或某类消息被看过（未读数清零）时重新显示未读数（HomeActivity 已保存）
        PushReceiverConfig.getInstance().registerReceiver(getActivity(), TAG, new PushNumberBR.PushNumberListener() {
            @Override
            public void update(int type, int number) {
                loadData();
            }
        });
        // Listens for the chat SDK's own new-message action.
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // 消息广播只在本应用内发送
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 a runtime receiver must declare whether it is exported; this one is
            // registered as not exported.
            getActivity().registerReceiver(chatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(chatReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        // Unregisters with the same TAG used in onResume, matching every onResume registration so
        // nothing is registered twice after returning to the page.
        PushReceiverConfig.getInstance().unregisterReceiver(getActivity(), TAG);
        getActivity().unregisterReceiver(chatReceiver);
        super.onPause();
    }

    private void loadData() {
        PushUnreadNumberDBManager db = PushUnreadNumberDBManager.getInstance(getActivity());
        ArrayList<UserMessageListEntity> list = new ArrayList<UserMessageListEntity>();
        // Types run from 0 to 5, one row per title, each with the shared icon and the stored
        // unread count for the current user.
        for (int type = 0; type < NOTICE_TITLES.length; type++) {
            UserMessageListEntity entity = new UserMessageListEntity();
            entity.type = type;
            entity.title = NOTICE_TITLES[type];
            entity.iconRes = R.drawable.icon_message_red;
            entity.unreadNumber = db.getSystemUnreadNumber(userId, type);
            list.add(entity);
        }
        ArrayList<UserMessageListEntity> chats = new ArrayList<UserMessageListEntity>();
        // Conversations without any message are skipped, so an empty conversation never shows a
        // row.
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            EMMessage last = conversation.getLastMessage();
            if (last == null) {
                continue;
            }
            UserMessageListEntity entity = new UserMessageListEntity();
            // 昵称、头像、对方userId、置顶保存在未读数表里
            db.getIMUnreadData(entity, userId, conversation.getUserName());
            entity.chatid = conversation.getUserName();
            entity.type = conversation.getIsGroup() ? UserMessageListEntity.TYPE_GROUPCHAT
                    : UserMessageListEntity.TYPE_SINGLECHAT;
            // For chats, the unread count comes from the SDK, not from the unread table.
            entity.unreadNumber = conversation.getUnreadMsgCount();
            entity.time = last.getMsgTime();
            if (last.getType() == EMMessage.Type.TXT) {
                entity.content = ((TextMessageBody) last.getBody()).getMessage();
            } else {
                // Any non-text message that is not an image is labelled as voice.
                entity.content = last.getType() == EMMessage.Type.IMAGE ? "[图片]" : "[语音]";
            }
            EMGroup group = EMGroupManager.getInstance().getGroup(entity.chatid);
            // Groups are always named from the SDK group. For single chats the stored nickname is
            // kept; when it is empty, the raw chat id is shown for now and a profile lookup
            // starts.
            if (group != null) {
                entity.nickname = group.getGroupName();
            } else if (StringUtils.isEmpty(entity.nickname)) {
                entity.nickname = entity.chatid;
                loadName(entity.chatid);
            }
            chats.add(entity);
        }
        // Pinned rows come first, then the newest. Example: a with set_top 1 and b with 0 gives 0
        // - 1 = -1, so a sorts ahead; with equal pins, times 200 and 100 put the 200 row first.
        Collections.sort(chats, new Comparator<UserMessageListEntity>() {
            @Override
            public int compare(UserMessageListEntity a, UserMessageListEntity b) {
                if (a.set_top != b.set_top) {
                    return b.set_top - a.set_top;
                }
                return Long.valueOf(b.time).compareTo(a.time);
            }
        });
        // Notice rows always stay above all chats, because only the chat sublist is sorted.
        list.addAll(chats);
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 取聊天对方的昵称、头像存进 UserCache，取到后刷新列表
     */
    private void loadName(String imUserName) {
        // HashSet.add returns false for a name already requested, so each chat id is looked up at
        // most once for the life of this fragment, whether or not the lookup succeeded.
        if (!loadingNames.add(imUserName)) {
            return;
        }
        HttpHelper.getIMUserInfo(getActivity(), imUserName, new IHttpResponseListener() {
            @Override
            public void onError(String errStr, int requestCode) {
            }

            @Override
            public void doHttpResponse(String json, int requestCode) {
                UserInfo info = ParseJson.getUserInfo(getActivity(), json);
                // The response can arrive after the fragment has left its activity; getActivity()
                // is then null and the result is dropped.
                if (info != null && getActivity() != null) {
                    UserCache.saveUserInfo(getActivity(), userId, info);
                    loadData();
                }
            }
        });
    }

    private void open(UserMessageListEntity entity) {
        Intent intent = new Intent();
        switch (entity.type) {
        // The notification values 0, 5 and 7 are passed through to NotificationActivity unchanged,
        // with the row title as the page title.
        case UserMessageListEntity.TYPE_ATME:
            intent.setClass(getActivity(), NotificationActivity.class);
            intent.putExtra("notification", 0);
            intent.putExtra("title", entity.title);
            break;
        case UserMessageListEntity.TYPE_COMMENT:
            intent.setClass(getActivity(), UserPer_MyComment_Activity.class);
            break;
        case UserMessageListEntity.TYPE_TRANSMIT:
            intent.setClass(getActivity(), UserPer_MyTransmit_Activity.class);
            break;
        case UserMessageListEntity.TYPE_SYS:
            intent.setClass(getActivity(), NotificationActivity.class);
            intent.putExtra("notification", 5);
            intent.putExtra("title", entity.title);
            break;
        case UserMessageListEntity.TYPE_VERIFY:
            intent.setClass(getActivity(), NotificationActivity.class);
            intent.putExtra("notification", 7);
            intent.putExtra("title", entity.title);
            break;
        case UserMessageListEntity.TYPE_BLACKLIST:
            intent.setClass(getActivity(), BlackListActivity.class);
            break;
        case UserMessageListEntity.TYPE_GROUPCHAT:
            intent.setClass(getActivity(), ChatActivity.class);
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", entity.chatid);
            break;
        // Single chats, and any type not listed above, open a one-to-one chat keyed by the peer's
        // chat id.
        default:
            intent.setClass(getActivity(), ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", entity.chatid);
            break;
        }
        startActivity(intent);
    }

    @Override
    public void onSettop(UserMessageListEntity entity) {
        ContentValues values = new ContentValues();
        // Toggles the stored pin: 0 becomes 1 and any other value becomes 0; loadData then sorts
        // again.
        values.put("set_top", entity.set_top == 0 ? 1 : 0);
        PushUnreadNumberDBManager.getInstance(getActivity()).updateIMUnreadData(userId, entity.chatid, values);
        loadData();
    }

    @Override
    public void onDelete(UserMessageListEntity entity) {
        // The group flag follows the row type, so group and single chats are each removed as their
        // own kind.
        EMChatManager.getInstance().deleteConversation(entity.chatid,
                entity.type == UserMessageListEntity.TYPE_GROUPCHAT, true);
        loadData();
    }

    /**
     * 加入黑名单后删除与对方的会话
     */
    @Override
    public void onBlacklist(UserMessageListEntity entity) {
        try {
            // If the SDK throws, the conversation is kept and a toast is shown.
            EMContactManager.getInstance().addUserToBlackList(entity.chatid, true);
        } catch (EaseMobException e) {
            Utility.showToast(getActivity(), "加入黑名单失败");
            return;
        }
        // Removed as a single-chat conversation, then the list is rebuilt.
        EMChatManager.getInstance().deleteConversation(entity.chatid, false, true);
        loadData();
    }

    @Override
    public int getTitleOperation() {
        return 7;
    }

    @Override
    public int returnActionView() {
        return R.layout.titlebar_start_chat;
    }

    @Override
    public void onGoAction() {
        startActivity(new Intent(getActivity(), StartChatActivity.class));
    }

    @Override
    public int returnBackView() {
        // When opened with isback, the page shows the register-style back layout instead of the
        // menu one.
        return isBack ? R.layout.titlebar_register_back : R.layout.titlebar_back;
    }

    @Override
    public CharSequence returnTitleName() {
        return getString(R.string.notification);
    }

    @Override
    public void onBackAction() {
        // Without isback the host must be HomeActivity, since the cast is used to open its sliding
        // menu.
        if (isBack) {
            getActivity().finish();
        } else {
            ((HomeActivity) getActivity()).getSlidingMenuInstance().showMenu();
        }
    }

    /**
     * Draws mList. Notice rows show a fixed icon and title only; chat rows show an avatar or group
     * icon, the nickname and the last message.
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row; every field is set again below, so no value carries over from
            // the row it last showed.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.usernotification_fragment_adapter, null);
            }
            UserMessageListEntity entity = mList.get(position);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView time = (TextView) view.findViewById(R.id.tv_time);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            TextView number = (TextView) view.findViewById(R.id.tv_number);
            // The lower-right badge is never used on this page.
            view.findViewById(R.id.tv_number_rightbottom).setVisibility(View.GONE);
            if (entity.getListShowType() == 0) {
                icon.setImageResource(entity.iconRes);
                title.setText(entity.title);
                content.setVisibility(View.GONE);
            } else {
                if (entity.type == UserMessageListEntity.TYPE_GROUPCHAT) {
                    icon.setImageResource(R.drawable.message_group);
                } else {
                    // The placeholder head is set first, so a recycled row never keeps another
                    // chat's avatar when this one has none.
                    icon.setImageResource(R.drawable.dynamic_head_dy);
                    if (!StringUtils.isEmpty(entity.avatar)) {
                        imgLoader.displayImage(entity.avatar, icon, mOptions);
                    }
                }
                title.setText(entity.nickname);
                content.setVisibility(View.VISIBLE);
                content.setText(entity.content);
            }
            // A time of 0 or less shows nothing.
            time.setText(entity.time > 0 ? TimestampUtils.compareTimeForGroup(getActivity(), entity.time) : "");
            // The badge is hidden when the unread count is zero, but its text is still updated.
            number.setVisibility(entity.unreadNumber > 0 ? View.VISIBLE : View.GONE);
            number.setText(String.valueOf(entity.unreadNumber));
            return view;
        }
    }
}
