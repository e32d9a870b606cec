/*
 * Shows one user's profile page as a single pull-to-refresh list whose data rows change with the
 * selected tab. The profile request runs first; its response stores userinfo, switches the list to
 * pull-from-end and calls reload(), which seeds a fresh list with placeholder entries and calls
 * loadPage() for page 1. Each later pull calls loadPage() again, appending the parsed items and
 * advancing page. Tab switches, request errors and follow results arrive as messages on myhandler,
 * and onActivityResult applies profile edits and the product filter. Every request reads userinfo,
 * so no page may load before the profile arrives.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.Sort;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.UserCenterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户或企业的主页（extra "userid"）：资料头部，下面按 Constants.USERCENTER_STATE 分页显示
 * 动态(1)、产品(2)、新闻(3)、同事(4)。列表由 UserCenterAdapter 绘制：它的第0、1行是头部和标签栏，
 * 数据行从第2行起按行号取数据（产品每行两个），所以列表前面留出这两行的空位。
 * 标签切换(40000)、请求失败(30000)、关注结果(60000)由适配器发给 myhandler。
 */
public class UserCenterActivity extends BasicActivity {

    /**
     * Sent as the page size for unfiltered products, news and colleagues; the trends and
     * filtered-product requests carry no size.
     */
    private static final int PAGE_SIZE = 20;
    private PullToRefreshListView mListView;
    private TextView shopcar;
    private UserCenterAdapter mAdapter;
    private UserInfo userinfo;
    /** 主页所属用户 */
    private String userid;
    /** 本页的标签，USERCENTER_STATE 为各页共用，回到本页时恢复 */
    private int mState = 1;
    /** 当前标签的数据（前面是头部和标签栏的空位） */
    private ArrayList<Object> mList;
    /**
     * Next page to request: reload sets it to 1, and it grows only after a response parses to a
     * non-null list, so a page whose request or parse fails is asked for again on the next pull.
     */
    private int page;
    /** 产品筛选的分类，null 为全部 */
    private Sort sort;

    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Closes the dialog and ends the pull spinner so the user can pull again after any
            // failed request.
            case 30000:
                closeLoadingDialog();
                mListView.onRefreshComplete();
                Utility.showToast(UserCenterActivity.this, (String) msg.obj);
                break;
            // Takes the new tab from the shared static and drops the product filter, so every tab
            // switch starts from an unfiltered first page.
            case 40000:
                mState = Constants.USERCENTER_STATE;
                sort = null;
                showLoadingDialog(null);
                reload();
                break;
            case 60000:
                // An arg1 of 1 stores "1" (followed) and anything else stores "0"; the redraw
                // updates the follow state in the header row.
                userinfo.setIsFollow(msg.arg1 == 1 ? "1" : "0");
                mAdapter.notifyDataSetChanged();
                Utility.showToast(UserCenterActivity.this, (String) msg.obj);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter);
        // Compared with userId when the adapter is built, so the adapter knows whether the page
        // belongs to the viewer.
        userid = getIntent().getStringExtra("userid");
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
        shopcar = (TextView) findViewById(R.id.usercenter_shopcar);
        shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(UserCenterActivity.this, ShoppingCardActivity.class);
                it.putExtra("companyid", userinfo.getCompanyId());
                startActivity(it);
            }
        });
        // Writes this page's starting tab into the shared static, which onResume later compares
        // with mState.
        Constants.USERCENTER_STATE = mState;
        // Starts with an empty trends list and no profile; the real rows come in through setdata
        // and setUserInfo.
        mAdapter = new UserCenterAdapter(this, new ArrayList<TrendsItemEntity>(), null, userId.equals(userid),
                myhandler, shopcar);
        mList = newList();
        mAdapter.setdata(mList);
        mListView = (PullToRefreshListView) findViewById(R.id.usercenter_list);
        mListView.setAdapter(mAdapter);
        // 有了资料才能加载下一页
        mListView.setMode(Mode.DISABLED);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the end fetches the next page of the current tab into the current
                // list.
                loadPage();
            }
        });
        showLoadingDialog(null);
        HttpHelper.getUserInfo(this, userId, userid, new IHttpResponseListener() {
            @Override
            public void doHttpResponse(String json, int requestCode) {
                userinfo = ParseJson.getUserInfo(UserCenterActivity.this, json);
                mAdapter.setUserInfo(userinfo);
                mListView.setMode(Mode.PULL_FROM_END);
                reload();
            }

            @Override
            public void onError(String errStr, int requestCode) {
                // On failure the mode stays disabled, so no tab data is ever requested.
                myhandler.obtainMessage(30000, errStr).sendToTarget();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared static may differ when this page comes back to the front; restoring mState
        // and redrawing puts the adapter back on this page's tab.
        if (Constants.USERCENTER_STATE != mState) {
            Constants.USERCENTER_STATE = mState;
            mAdapter.notifyDataSetChanged();
        }
    }

    private ArrayList<Object> newList() {
        ArrayList<Object> list = new ArrayList<Object>();
        // Two placeholder rows hold the header and the tab bar; products fill two items per row,
        // so tab 2 needs four null entries and its first product row reads indices 4 and 5, while
        // the other tabs need only two.
        int blank = mState == 2 ? 4 : 2;
        for (int i = 0; i < blank; i++) {
            list.add(null);
        }
        return list;
    }

    /**
     * 从第一页重新加载当前标签
     */
    private void reload() {
        page = 1;
        // A new list object, not a cleared one, lets loadPage recognise and drop responses that
        // were started for the old list.
        mList = newList();
        mAdapter.setdata(mList);
        mAdapter.notifyDataSetChanged();
        loadPage();
    }

    private void loadPage() {
        // Captured at request time so the response can tell whether it still belongs to the
        // visible tab and list.
        final int state = mState;
        final ArrayList<Object> list = mList;
        IHttpResponseListener listener = new IHttpResponseListener() {
            @Override
            public void doHttpResponse(String json, int requestCode) {
                // 已切换到别的标签或已重新加载
                if (state != mState || list != mList) {
                    return;
                }
                closeLoadingDialog();
                mListView.onRefreshComplete();
                List<?> items = parse(state, json);
                // A null parse result appends nothing and leaves page unchanged.
                if (items != null) {
                    mList.addAll(items);
                    page++;
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errStr, int requestCode) {
                // Errors are not matched against state or list, so an error from an abandoned
                // request still shows its toast.
                myhandler.obtainMessage(30000, errStr).sendToTarget();
            }
        };
        String companyId = userinfo.getCompanyId();
        switch (state) {
        case 1:
            // Trends are requested with the viewer's userId and the owner id taken from the loaded
            // profile.
            HttpHelper.BrowseMiniBlog(this, userId, userinfo.getUserId(), page + "", listener);
            break;
        case 2:
            if (sort == null) {
                HttpHelper.GetProductList(this, companyId, page + "", PAGE_SIZE + "", listener);
            } else {
                // Filtered products send the chosen category id and an empty fourth argument, with
                // no page size.
                HttpHelper.getSortProduct(this, sort.getCategoryId(), companyId, "", page + "", listener);
            }
            break;
        case 3:
            HttpHelper.GetNewsList(this, companyId, userinfo.getUserId(), page + "", PAGE_SIZE + "", listener);
            break;
        case 4:
            HttpHelper.getUserByCompanyId(this, companyId, page, PAGE_SIZE, listener);
            break;
        }
    }

    /**
     * Chooses the parser for a tab; tab 1 and any unknown value fall through to the trends parser.
     */
    private List<?> parse(int state, String json) {
        switch (state) {
        case 2:
            return ParseJson.getProductList(json, false).getProductlist();
        case 3:
            return ParseJson.getNewsList(json, false).getNewslist();
        case 4:
            return ParseJson.parseDepartmentPeople(json);
        default:
            return ParseJsonTrends.getTrendsListFromUserCenter(true, json, false);
        }
    }

    /**
     * 3000：资料页（自己的资料改过后以100返回新资料）；4000：产品分类筛选（以100返回分类，999999为全部）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 with a data intent carries anything; cancelled or empty results
        // leave the page unchanged.
        if (resultCode != 100 || data == null) {
            return;
        }
        if (requestCode == 3000) {
            // Only the header changes; the loaded tab data is kept as it is.
            userinfo = (UserInfo) data.getSerializableExtra("userinfo");
            mAdapter.setUserInfo(userinfo);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 4000) {
            Sort s = (Sort) data.getSerializableExtra("sort");
            // Choosing all maps back to null, so loadPage takes the unfiltered product request.
            sort = "999999".equals(s.getCategoryId()) ? null : s;
            showLoadingDialog(null);
            reload();
        }
    }

    @Override
    public int getTitleOperation() {
        return 3;
    }

    @Override
    public int returnBackView() {
        return R.layout.titlebar_register_back;
    }

    @Override
    public CharSequence returnTitleName() {
        return "主页";
    }

    @Override
    public void onBackAction() {
        finish();
    }
}
