/*
 * Loads a paged list of MyFriendEntity rows from UserCenterHttpManager.getMyFans and shows each
 * row's picture, user name and a two-state button in a pull-to-refresh list. onCreate starts the
 * first fetch before onCreateView builds the list. Each reply is parsed in getParseList and
 * appended to fansList, and then currentPage advances. The result goes to mHandler, which ends the
 * pull animation, closes the loading dialog and refreshes the adapter or shows the error text. The
 * adapter reads fansList directly, so rows parsed before the view exists still appear once the
 * adapter is attached.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class UserPer_MyFansFragment extends AbsFragment {
    private static final String TAG = "UserPer_MyFansFragment";

    private PullToRefreshListView mListView;
    private MyFansAdapter mAdapter;

    /**
     * Only grows here: every parsed page is appended and nothing clears it.
     */
    private ArrayList<MyFriendEntity> fansList = new ArrayList<MyFriendEntity>();

    /**
     * When false, every row's button is made INVISIBLE. It is fixed at construction.
     */
    private boolean isoneself=true;
    /**
     * Page number sent by the next getData call. It starts at 1 and goes up by one only after a
     * non-null parse.
     */
    private int currentPage=1;
    private int pageSize=50;

    public UserPer_MyFansFragment(){}
    /**
     * The flag is kept only in the field, not in the fragment's arguments. An instance that the
     * system rebuilds through the no-arg constructor therefore has isoneself true.
     */
    public UserPer_MyFansFragment(boolean isoneself){
        this.isoneself=isoneself;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent before the list and adapter exist, which is why the handler checks
        // both for null before using them.
        showLoadingDialog(null);
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userper_myfans_fragment, null);
        initListView(view);
        return view;
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment. HTTP
     * callbacks post here so that the list and toast work runs on that thread. Every message,
     * whatever its what value, first ends the pull animation and closes the dialog.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mListView!=null){
                mListView.onRefreshComplete();
            }
            closeLoadingDialog();

            // A reply that comes back after the fragment has left its activity shows nothing, as the
            // toasts below need that activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case WHAT_HTTPERR:
                    Utility.showToast(getActivity(), (String)msg.obj);
                    break;
                case WHAT_GETDATA:
                    if(mAdapter!=null){
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化界面
     * @param view
     */
    private void initListView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.userper_myfans_fragment_listview);
        mAdapter = new MyFansAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a pull from the start fetches. Because currentPage moved on after the last
                // success, this asks for the next page and appends it: after page 1 loads, a pull
                // requests page 2 and adds its rows below.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    getData();
                }
            }
        });
    }

    /**
     * 获取我的粉丝列表
     */
    private void getData(){
        // onError passes the error text to the handler as WHAT_HTTPERR. A successful body is
        // parsed in getParseList.
        UserCenterHttpManager.getInstance(getActivity()).getMyFans(userId, currentPage, pageSize,
                new IHttpResponseListener() {
                    @Override
                    public void onError(String errStr, int requestCode) {
                        Message msg=new Message();
                        msg.what=WHAT_HTTPERR;
                        msg.obj=errStr;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void doHttpResponse(String json, int requestCode) {
                        getParseList(json);

                    }
                });
    }

    /**
     * 解析json成bean
     * @param json
     */
    private void getParseList(String json){
        ArrayList<MyFriendEntity> _list= ParseJson.parseFriendList(json, false);
        // Nothing changes on a null result: the page counter stays where it was and only a message
        // that ends the refresh and closes the dialog is sent, so the next fetch asks for the same
        // page again.
        if(_list!=null && fansList!=null){
            currentPage++;
            fansList.addAll(_list);
            mHandler.sendEmptyMessage(WHAT_GETDATA);
        }else{
            mHandler.sendEmptyMessage(0);
        }
    }

    private class MyFansAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return fansList==null?0:fansList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads fansList by position itself, so this adapter's own code does not use
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is rebound here: the name, image, button text and background are
            // set again and the click listener is replaced.
            if(convertView==null){
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.userper_myfans_fragment_adapter, null);
            }
            MyFriendEntity entity=fansList.get(position);
            ImageView iconIV=(ImageView)convertView.findViewById(R.id.userper_myfans_fragment_adapter_icon);
            imgLoader.displayImage(entity.getPicUrl(), iconIV, mOptions);
            TextView nameTV=(TextView)convertView.findViewById(R.id.userper_myfans_fragment_adapter_name);
            nameTV.setText(entity.getUserName());

            final LinearLayout guanzhuLayout=(LinearLayout)convertView.findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout);
            final TextView guanzhuTV=(TextView)convertView.findViewById(R.id.userper_myfans_fragment_adapter_guanzhutext);
            if(!isoneself){
                guanzhuLayout.setVisibility(View.INVISIBLE);
            }
            guanzhuTV.setText(getResources().getString(R.string.btn_guanzhu));
            guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
            guanzhuLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button's state lives only in its text. Comparing that text with
                    // btn_guanzhu decides which way to flip. Nothing is sent anywhere, and the
                    // next rebind sets the text back to btn_guanzhu.
                    if(guanzhuTV.getText().toString().equals(getResources().getString(R.string.btn_guanzhu))){
                        guanzhuTV.setText(getResources().getString(R.string.btn_yiguanzhu));
                        guanzhuLayout.setBackgroundResource(R.drawable.btn_yiguanzhu);
                        guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_y));
                    }
                    else{
                        guanzhuTV.setText(getResources().getString(R.string.btn_guanzhu));
                        guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
                        guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_n));
                    }
                }
            });
            return convertView;
        }

    }
}
