/*
 * Shows one of four kinds of saved items for the stored user, chosen by the type given to the
 * constructor: 0 uses TrendsListAdapter in the list, 1 ProductCenterAdapter in a two-column grid,
 * 2 NewsAdapter in the list, and 3 DanYeCenterAdapter in a spaced two-column grid. initData() or a
 * pull calls getData, which picks the request for the type. Each callback hands the reply to
 * parseList, which clears or appends the matching list and moves the shared pageIndex, then posts
 * WHAT_GETDATA or WHAT_HTTPERR to mHandler. The handler closes the loading dialog and both pull
 * indicators, then redraws the adapter or shows a toast. Pages hold 20 items.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.AllNewsInfo;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.entity.FirmProduct;
import com.zendenor.fhtNative.entity.NewsInfo;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.ui.activity.adapter.DanYeCenterAdapter;
import com.zendenor.fhtNative.ui.activity.adapter.NewsAdapter;
import com.zendenor.fhtNative.ui.activity.adapter.ProductCenterAdapter;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserPer_MyShoucang_View extends LinearLayout {

    private static final String TAG = "UserPer_MyShoucang_View";
    /**
     * Handler codes: WHAT_GETDATA redraws the adapter for the current type and WHAT_HTTPERR shows
     * msg.obj as a toast; any other code, such as the 0 that parseList sends, only closes the
     * dialog and the pull indicators.
     */
    private static final int WHAT_GETDATA = 0x1001;
    private static final int WHAT_HTTPERR = -0x1001;
    private Context mContext;
    private PullToRefreshGridView mGridView;
    private PullToRefreshListView mListView;
    private View contentView;
    /**
     * Fixed at construction; it selects the widget, adapter, request and parser. Values outside 0
     * to 3 set up no adapter and send no request.
     */
    private int type;
    /**
     * The backing lists are created here and handed to their adapters, which parseList then fills
     * in place; only the one matching type is used.
     */
    private ArrayList<TrendsItemEntity> dongtaiList = new ArrayList<TrendsItemEntity>();

    private TrendsListAdapter dongtaiAdapter;
    private List<NewsInfo> newslist = new ArrayList<NewsInfo>();
    private ArrayList<Product> productList = new ArrayList<Product>();
    private ArrayList<DanYeEntity> danyeList = new ArrayList<DanYeEntity>();

    private TextView shopcarTV;
    private ProductCenterAdapter productAdapter;
    private NewsAdapter newsAdapter;
    private DanYeCenterAdapter danYeCenterAdapter;
    /**
     * Next page to request on a bottom pull. It is set to 1 on a cleared load and raised after
     * each non-empty page, so after a reload that returns items it is 2.
     */
    private int pageIndex = 1;
    /**
     * Becomes true once initData has run; it is public and is never reset here.
     */
    public boolean hasInitData = false;
    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the view;
     * every result reaches the adapters and the dialog through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the dialog and both pull indicators first, whichever widget is
            // in use, so success, error and unparsed replies all end the loading state.
            Utility.closeLoadingDialog();
            if (mListView != null)
                mListView.onRefreshComplete();

            if (mGridView != null)
                mGridView.onRefreshComplete();
            switch (msg.what) {

                case WHAT_GETDATA:

                    // Only the adapter created for this type is non-null, so these checks must
                    // match initListView.
                    if (type == 0) {
                        dongtaiAdapter.notifyDataSetChanged();
                    } else if (type == 1) {
                        productAdapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        newsAdapter.notifyDataSetChanged();
                    } else if (type == 3) {
                        danYeCenterAdapter.notifyDataSetChanged();
                    }
                    break;

                case WHAT_HTTPERR:
                    String errStr = (String) msg.obj;
                    Utility.showToast(mContext, errStr);
                    break;
                default:
                    break;
            }
        }
    };

    public UserPer_MyShoucang_View(Context context) {
        super(context);
    }

    public UserPer_MyShoucang_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the layout and wires the widgets; loading starts with
     * initData, not here.
     */
    public UserPer_MyShoucang_View(Context context, int type) {
        super(context);
        mContext = context;
        this.type = type;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pager_list, null);

        this.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initListView();
    }

    /**
     * Shows the loading dialog that mHandler later closes, then requests page 1 with clearing.
     */
    public void initData() {
        hasInitData = true;
        Utility.showLoadingDialog(mContext, null);
        getData(true, 1, type);
    }

    private void initListView() {
        // Both widgets are looked up and both get refresh listeners below, so the layout must
        // contain both even though only one is made visible.
        mListView = (PullToRefreshListView) contentView.findViewById(R.id.pager_list_lv_trend);
        mGridView = (PullToRefreshGridView) contentView.findViewById(R.id.pager_list_gridview);

        if (type == 0) {
            mListView.setVisibility(VISIBLE);
            mListView.getRefreshableView().setVisibility(View.VISIBLE);
            dongtaiAdapter = new TrendsListAdapter(mContext, dongtaiList);
            mListView.setAdapter(dongtaiAdapter);
        } else if (type == 1) {
            mGridView.setVisibility(VISIBLE);
            mGridView.getRefreshableView().setVisibility(View.VISIBLE);
            // Product items lay out two per row; type 3 also gets 10dp column and 2dp row spacing.
            mGridView.getRefreshableView().setNumColumns(2);
            productAdapter = new ProductCenterAdapter(mContext, productList, shopcarTV);
            mGridView.getRefreshableView().setAdapter(productAdapter);
        } else if (type == 2) {
            mListView.setVisibility(VISIBLE);
            mListView.getRefreshableView().setVisibility(View.VISIBLE);
            newsAdapter = new NewsAdapter(mContext, newslist);
            mListView.setAdapter(newsAdapter);

        } else if (type == 3) {
            mGridView.setVisibility(VISIBLE);
            mGridView.getRefreshableView().setVisibility(View.VISIBLE);
            mGridView.getRefreshableView().setNumColumns(2);
            mGridView.getRefreshableView().setHorizontalSpacing(Utility.Dp2Px(mContext, 10));
            mGridView.getRefreshableView().setVerticalSpacing(Utility.Dp2Px(mContext, 2));
            danYeCenterAdapter = new DanYeCenterAdapter(mContext, danyeList);
            mGridView.getRefreshableView().setAdapter(danYeCenterAdapter);
        }

        // Both ends can pull: from the start reloads page 1 and clears the list, from the end asks
        // for pageIndex without clearing.
        mGridView.setMode(Mode.BOTH);
        mGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    getData(true, 1, type);
                } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    getData(false, pageIndex, type);
                }
            }
        });
        mListView.setMode(Mode.BOTH);
        mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    getData(true, 1, type);
                } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    getData(false, pageIndex, type);
                }
            }
        });
    }

    /**
     * The pageIndex parameter shadows the field; callers pass 1 for a reload or the field for the
     * next page. isClear is carried into the callback so parseList knows whether to replace or
     * append.
     */
    private void getData(final boolean isClear, final int pageIndex, int type) {
        String userId = SharedPreferenceUtil.getUserDate(mContext, "UserId");
        SharedPreferenceUtil.getUserDate(mContext, "CompanyId");
        if (type == 0) {
            String titleId = "0";
            UserCenterHttpManager.getInstance(mContext).getMyShoucang(userId,
                    titleId, pageIndex, 20, new IHttpResponseListener() {

                        @Override
                        public void onError(String errStr, int requestCode) {

                            // For type 0 only, this exact error text on a reload empties the list
                            // and redraws it before the toast, so items from an earlier load do
                            // not remain.
                            if (isClear && "无更多数据".equals(errStr)) {
                                dongtaiList.clear();
                                mHandler.sendEmptyMessage(WHAT_GETDATA);
                            }
                            // A fresh Message is built for each post, with the error text in obj.
                            Message msg = new Message();
                            msg.obj = errStr;
                            msg.what = WHAT_HTTPERR;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void doHttpResponse(String json, int requestCode) {
                            Log.d(TAG, json);
                            parseList(json, isClear);

                        }
                    });
        } else if (type == 1) {

            String proTypeId = "0";
            // Products, news and type 3 go through HttpHelper; their errors only show a toast and
            // leave the lists unchanged.
            HttpHelper.getProductFav(mContext, userId, proTypeId,
                    pageIndex, 20, new IHttpResponseListener() {

                        @Override
                        public void onError(String errStr, int requestCode) {
                            Message msg = new Message();
                            msg.obj = errStr;
                            msg.what = WHAT_HTTPERR;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void doHttpResponse(String json, int requestCode) {
                            parseList(json, isClear);
                            Log.d(TAG, json);
                        }
                    });
        } else if (type == 2) {

            String titleId = "0";
            HttpHelper.getFavNewslist(mContext, userId, titleId,
                    pageIndex, 20, new IHttpResponseListener() {

                        @Override
                        public void onError(String errStr, int requestCode) {
                            Message msg = new Message();
                            msg.obj = errStr;
                            msg.what = WHAT_HTTPERR;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void doHttpResponse(String json, int requestCode) {
                            parseList(json, isClear);
                        }
                    });
        } else if (type == 3) {
            // Type 3 sends the page and the size as strings.
            HttpHelper.getFavWeiViewList(mContext, userId, pageIndex + "",
                    "20", new IHttpResponseListener() {

                        @Override
                        public void onError(String errStr, int requestCode) {
                            Message msg = new Message();
                            msg.obj = errStr;
                            msg.what = WHAT_HTTPERR;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void doHttpResponse(String json, int requestCode) {
                            parseList(json, isClear);
                        }
                    });
        }
    }

    /**
     * Branches on the field type, which always equals the type getData received, because every
     * call passes that field.
     */
    private void parseList(String json, boolean isClear) {
        if (type == 0) {
            // Type 0 example: a reload with 20 parsed items clears the list and sets pageIndex to
            // 1 and then 2; a later bottom pull with 0 items keeps pageIndex at 2 and posts the
            // no-more-data toast and then a redraw.
            ArrayList<TrendsItemEntity> _list = ParseJsonTrends.getTrendsList(true, json, true);
            if (_list != null && dongtaiList != null) {
                if (isClear) {
                    dongtaiList.clear();
                    this.pageIndex = 1;
                }

                if (_list.size() > 0) {
                    dongtaiList.addAll(_list);
                    this.pageIndex++;
                } else {
                    Message msg = new Message();
                    msg.what = WHAT_HTTPERR;
                    msg.obj = mContext.getResources().getString(
                            R.string.no_more_data);
                    mHandler.sendMessage(msg);
                }
                // The redraw is posted whether or not the page had items, so a cleared list shows
                // as empty.
                Message msg = new Message();
                msg.what = WHAT_GETDATA;
                mHandler.sendMessage(msg);
            } else {
                // A reply that does not parse still closes the dialog and the pull.
                mHandler.sendEmptyMessage(0);
            }
        } else if (type == 1) {
            // Products are read from the FirmProduct wrapper the parser returns.
            FirmProduct firmproduct = ParseJson.getProductList(json, false);
            if (firmproduct != null) {
                List<Product> _list = firmproduct.getProductlist();
                if (_list != null) {
                    if (productList != null) {
                        if (isClear) {
                            productList.clear();
                            this.pageIndex = 1;
                        }
                        if (_list.size() > 0) {
                            productList.addAll(_list);
                            this.pageIndex++;
                        } else {
                            Message msg = new Message();
                            msg.what = WHAT_HTTPERR;
                            msg.obj = mContext.getResources().getString(
                                    R.string.no_more_data);
                            mHandler.sendMessage(msg);
                        }
                        Message msg = new Message();
                        msg.what = WHAT_GETDATA;
                        mHandler.sendMessage(msg);
                    }
                }
            } else {
                // No products parsed (also an empty page): the dialog and the pull still close.
                mHandler.sendEmptyMessage(0);
            }
        } else if (type == 2) {
            // News comes wrapped in AllNewsInfo; the same clear, append and paging rules as type 0
            // apply.
            AllNewsInfo allNewsInfo = ParseJson
                    .getNewsList(json, false);
            if (allNewsInfo != null) {
                List<NewsInfo> _list = allNewsInfo.getNewslist();
                if (_list != null) {
                    if (isClear) {
                        newslist.clear();
                        this.pageIndex = 1;
                    }
                    if (_list.size() > 0) {
                        newslist.addAll(_list);
                        this.pageIndex++;
                    } else {
                        Message msg = new Message();
                        msg.what = WHAT_HTTPERR;
                        msg.obj = mContext.getResources().getString(
                                R.string.no_more_data);
                        mHandler.sendMessage(msg);
                    }
                    Message msg = new Message();
                    msg.what = WHAT_GETDATA;
                    mHandler.sendMessage(msg);
                }
            } else {
                // No news parsed (also an empty page): the dialog and the pull still close.
                mHandler.sendEmptyMessage(0);
            }
        } else if (type == 3) {
            List<DanYeEntity> dyListResult = ParseJsonTrends
                    .getWeiViewList(json);
            // An empty page on a top pull clears the list, as for the other types, and sends the
            // "no more data" message.
            if (dyListResult != null && dyListResult.size() > 0) {
                // Type 3 sets pageIndex to 1 and then raises it once for both branches, giving the
                // same result as the other types: 2 after a reload.
                if (isClear) {
                    danyeList.clear();
                    danyeList.addAll(dyListResult);
                    this.pageIndex = 1;
                } else {
                    danyeList.addAll(dyListResult);
                }
                this.pageIndex++;
                Message msg = new Message();
                msg.what = WHAT_GETDATA;
                mHandler.sendMessage(msg);

            } else {
                // On an empty or unparsed reply, a reload still empties the list and redraws; a
                // bottom pull only shows the no-more-data toast and keeps pageIndex.
                if (isClear) {
                    danyeList.clear();
                    mHandler.sendEmptyMessage(WHAT_GETDATA);
                }
                Message msg = new Message();
                msg.what = WHAT_HTTPERR;
                msg.obj = mContext.getResources().getString(
                        R.string.no_more_data);
                mHandler.sendMessage(msg);
            }

        }
    }

}
