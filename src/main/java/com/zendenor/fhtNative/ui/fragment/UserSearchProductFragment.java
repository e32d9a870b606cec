/*
 * Shows a paged product list in one of three modes picked by type: keyword search, favorites for
 * userId, or the products of companyId. The view is built once in onCreate and handed back by
 * onCreateView. getData picks the request for the mode and passes this fragment as callback.
 * doHttpResponse either replaces or extends productlist, which the adapter shares, and onError
 * rolls the page state back. isPullStart and pageIndex are the shared state that every load,
 * response and error reads. Tapping a row either opens AddTrendsActivity or returns the product to
 * the caller, then finishes the host activity.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.ui.activity.AddTrendsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class UserSearchProductFragment  extends AbsFragment{
	private Context mContext;
	private View view;
	private final String TAG = "UserSearchProductFragment";
	private PullToRefreshListView product_list;
	/**
	 * The adapter holds this same list object, so it is only cleared and refilled in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<Product> productlist = new ArrayList<Product>();
	private ProductAdapter productadapter;
	/**
	 * One-based number of the page last requested.
	 */
	private int pageIndex = 1;
	/**
	 * True means the next response replaces the list; false means it is appended.
	 */
	private boolean isPullStart = true;
	/**
	 * Read from the host intent's "is_shortcut" extra; it decides what a row tap does.
	 */
	private boolean isShortCut = false;
	private EditText et_search;
	private Button btn_search;
	private ImageView btn_delete;
	private View layout_input;
	/**
	 * Sent only in search mode; an empty string when nothing was typed.
	 */
	private String searchText = "";
	private int type = 0;//0的时候是搜索 1的时候是喜欢 2的时候是自己
	
	/** For the system, which makes the fragment again after a restart; the type comes from the arguments. */
	public UserSearchProductFragment(){
	}
	
	/**
	 * Also stores type in the arguments, so onCreate can read it back when the system re-creates
	 * the fragment.
	 */
	public UserSearchProductFragment(int type){
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-read from the arguments, because the no-argument constructor leaves the field at 0.
		type = getArguments().getInt("type");
		mContext = getActivity();
		isShortCut = getActivity().getIntent().getBooleanExtra("is_shortcut",false);
		initImageLoader();
		// onCreate runs before onCreateView, so the view exists by the time onCreateView returns
		// it.
		initView();
		showLoadingDialog("");
		isPullStart = true;
		// The first load asks for page 1 and replaces the list.
		getData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The same view object is returned every time, and a view can have only one parent, so it
		// is first detached from any old container.
		ViewGroup parent = (ViewGroup) view.getParent();  
		if (parent != null) {  
		    parent.removeView(view);  
		}	
		return view;
	}
	
	private void initView() {
		view = LayoutInflater.from(mContext).inflate(R.layout.fragment_usersearchproduct, null);
		layout_input = view.findViewById(R.id.usercloud_cloud_fragment_inputlayout);
		et_search = (EditText) view.findViewById(R.id.search_edit);
		btn_search = (Button) view.findViewById(R.id.search_btn);
		btn_delete = (ImageView) view.findViewById(R.id.bt_delete);
		// Only search mode shows the input row and wires its listeners; the other modes hide it.
		if(type == 0){
			layout_input.setVisibility(View.VISIBLE);
			et_search.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				}
				//editable: 变化后的 Editable 
				@Override
				public void afterTextChanged(Editable editable) {
					String tmpStr = et_search.getText().toString();
					if (Utility.isNull(tmpStr)) {
						btn_delete.setVisibility(View.GONE);
					} else {
						btn_delete.setVisibility(View.VISIBLE);
					}
				}
			});
			btn_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startSearch(et_search.getText().toString());
				}
			});
			btn_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the text hides the delete button through afterTextChanged but does
					// not search again, so the last results stay listed.
					et_search.setText("");
				}
			});
		} else {
			layout_input.setVisibility(View.GONE);
		}

		product_list = (PullToRefreshListView) view.findViewById(R.id.listview);
		ListView listView = product_list.getRefreshableView();
		// 分割线的高度为0
		listView.setDividerHeight(0);
		productadapter = new ProductAdapter(mContext,productlist);
		product_list.setAdapter(productadapter);
		//设置模式为上下拉
		product_list.setMode(Mode.BOTH);
 
		product_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// isPullStart is set before getData, because both getData and the response
				// handlers read it.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					isPullStart = true;
					getData();
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					isPullStart = false;
					getData();
				}
			}
		});
	}
	
	/**
	 *获取数据
	 */
	private void getData(){
		// A pull from the top restarts at page 1. A pull from the bottom asks for the next page,
		// so pageIndex must advance only here, go back only after a failed bottom pull, and be
		// reset only by a top pull or a new search.
		if(isPullStart){
			pageIndex = 1;
		}else{
			pageIndex++;
		}
		if(type == 0){
			HttpHelper.getSortProduct(mContext, "0", "0", searchText, pageIndex+"",this);
		}else if(type == 1){
			// Favorites and company products ask for 20 per page; the search request passes no
			// page size.
			HttpHelper.getProductFav(mContext, userId, "0", pageIndex, 20, this);
		}else if(type == 2){
			// With companyId "0" no request is sent; the refresh and dialog are stopped here and
			// the list is left as it was.
			if("0".equals(companyId)){
				onRefreshComplete();
				closeLoadingDialog();
			}else{
				HttpHelper.GetProductList(mContext, companyId, pageIndex+"", "20", this);
			}
		}
		
	}
	
	/**
	 * 搜索逻辑
	 * @param str String
	 */
	public void startSearch(String str) {
		searchText = str;
		// Whatever StringUtils.isEmpty reports as empty is stored as an empty string, and the
		// search restarts at page 1.
		if (StringUtils.isEmpty(searchText)) {
			searchText = "";
		}
		isPullStart = true;
		showLoadingDialog("");
		getData();
	}
	
	/**
	 * 初始化imageloader
	 */
	protected void initImageLoader() {
		// Uses the shared ImageLoader instance with a default configuration; images are cached in
		// memory and on disk.
		imgLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).build();
		imgLoader.init(config);
	}

	
	 @Override
		public void onDestroy() {
			super.onDestroy();
			// 自动关闭输入框
			changeInput();
		}

		
		/**
		 * Calls toggleSoftInput with no show flags and HIDE_NOT_ALWAYS; getActivity must still
		 * return the host here.
		 */
		protected void changeInput() {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
		}

	// 刷新完毕
	private void onRefreshComplete() {
		if (product_list != null) {
			product_list.onRefreshComplete();
		}
	}
	
	@Override
	public void doHttpResponse(String result, int requestCode) {
		// The pull indicator is stopped first, whatever the response holds.
		onRefreshComplete();
		List<Product> addList = ParseJson.getProductList(result,false).getProductlist();
		// Example: page 1 brings 20 items; a bottom pull sets pageIndex to 2 and isPullStart to
		// false, so the next 20 are appended for 40 rows; a top pull clears them and starts again
		// at page 1.
		if (isPullStart) {
			productlist.clear();
		}
		productlist.addAll(addList);
		// The list was changed in place, so the adapter must be told to redraw.
		productadapter.notifyDataSetChanged();
		closeLoadingDialog();	
	}
	
	@Override
	public void onError(final String message, int requestCode) {
		// Posted to the list's thread so the adapter and the dialog are touched on the UI thread.
		// After a failed top pull or search, the list is emptied so no stale results remain;
		// after a failed bottom pull, the page is asked for again on the next one.
		product_list.post(new Runnable() {

			@Override
			public void run() {
				onRefreshComplete();
				if (isPullStart) {
					productlist.clear();
					productadapter.notifyDataSetChanged();
				}else{
					pageIndex--;
				}
				closeLoadingDialog();
				Utility.showToast(mContext, message);
			}
		});

	}
	
	@Override
	public void showLoadingDialog(String message) {
		// getActivity can be null when a response arrives after the fragment is detached, so the
		// call is skipped then; the cast expects a BasicActivity host.
		BasicActivity activity = (BasicActivity) getActivity();
		if (activity != null) {
			activity.showLoadingDialog(message);
		}
	}

	@Override
	public void closeLoadingDialog() {
		BasicActivity activity = (BasicActivity) getActivity();
		if (activity != null) {
			activity.closeLoadingDialog();
		}
	}
	
	/**
	 * 会员上加产品
	 */
	class ProductAdapter extends BaseAdapter{

		private List<Product> productlist;
		private LayoutInflater inflater;
		
		public ProductAdapter(Context context,List<Product> productlist) {
			this.inflater = LayoutInflater.from(context);
			this.productlist = productlist;
		}
		
		public void setData(List<Product> productlist){
			this.productlist = productlist;
		}
		
		@Override
		public int getCount() {
			return productlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder;
			// convertView is null only when the list needs a new row; the holder in its tag saves
			// repeated findViewById lookups on recycled rows.
			if(convertView == null){
				hoder = new ViewHoder();
				convertView = inflater.inflate(R.layout.product_manager_item, null);
				hoder.iv = (ImageView) convertView.findViewById(R.id.product_manager_item_iv);
				hoder.product_manager_item_title = (TextView) convertView.findViewById(R.id.product_manager_item_title);
				hoder.product_manager_item_guanjian = (TextView) convertView.findViewById(R.id.product_manager_item_guanjian);
				convertView.setTag(hoder);
			}else{
				hoder = (ViewHoder) convertView.getTag();
			}
			// Final so the click listener keeps this row's product; the listener is set again on
			// each bind, so a recycled row never opens the product it showed before.
			final Product productinfo = productlist.get(position);
			hoder.product_manager_item_title.setText(productinfo.getTitle());
			hoder.product_manager_item_guanjian.setText(productinfo.getKeyWords());
			// The image loads asynchronously, keyed by URL, into the reused ImageView.
			imgLoader.displayImage(productinfo.getFirstPicUrl(), hoder.iv, mOptions);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isShortCut){
						// 跳转
						Intent addshop = new Intent();
						// Passing the product as an extra requires Product to be Serializable or
						// Parcelable.
						addshop.putExtra("product", productinfo);
						addshop.setClass(mContext, AddTrendsActivity.class);
						startActivity(addshop);
					}else{
						Intent intent = new Intent();
						intent.putExtra("product", productinfo);
						// Hands the chosen product back to the activity that started the host,
						// with RESULT_OK.
						getActivity().setResult(Activity.RESULT_OK,intent);
					}
					// Both branches close the host activity after a tap.
					getActivity().finish();
				}
			});
			return convertView;
		}
		
		class ViewHoder {
			ImageView iv;
			TextView product_manager_item_title;
			TextView product_manager_item_guanjian;
		}
		
	}
}
