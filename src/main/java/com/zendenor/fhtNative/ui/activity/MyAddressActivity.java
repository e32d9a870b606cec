/*
 * Shows the user's addresses and returns the tapped one to the caller as the activity result. init
 * fetches the addresses for the stored UserId through HttpHelper.getAddress. The listener stores
 * the parsed list in addresslist and signals myhandler, which closes the loading dialog and pushes
 * the list into the adapter. An address passed in the "address" extra is moved to the top. The
 * title action opens AddNewAddressActivity, whose result reloads the list, while a result under
 * code 20000 replaces one edited entry in place.
 */
package com.zendenor.fhtNative.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.entity.Address;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.MyAdressAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BasicActivity implements OnClickListener {

	/**
	 * Shared by the HTTP callbacks, the item click handler and myhandler; the callbacks replace it
	 * with a new list, so the adapter receives it again through setdata.
	 */
	private List<Address> addresslist;
	private MyAdressAdapter myAddressAdapter;
	private ListView myaddresslist;
	private String userid;
	/**
	 * Address handed in by the caller; matching entries in fetched lists are moved to the front.
	 */
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.myaddress);
		init();
	}

	private void init() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);

		userid = SharedPreferenceUtil.getUserDate(this, "UserId");
		myaddresslist = (ListView) findViewById(R.id.myaddress_list);
		if (getIntent().getSerializableExtra("address") != null) {
			address = (Address) getIntent().getSerializableExtra("address");
		}
		addresslist = new ArrayList<Address>();
		myAddressAdapter = new MyAdressAdapter(getApplicationContext(),
				addresslist, this);
		myaddresslist.setAdapter(myAddressAdapter);
		// The loading dialog stays open until myhandler receives either the 10000 message or the
		// 30000 message.
		showLoadingDialog(getString(R.string.loadingdata));
		HttpHelper.getAddress(this, userid, new IHttpResponseListener() {
			
			@Override
			public void onError(String errStr, int requestCode) {
				Message msg = new Message();
				msg.what = 30000;
				msg.obj = errStr;
				myhandler.sendMessage(msg);
			}
			
			@Override
			public void doHttpResponse(String json, int requestCode) {
				// A null parse becomes an empty list, so the handler and item clicks get a list
				// here rather than null.
				addresslist = ParseJson.getAddress(json);
				if (addresslist == null) {
					addresslist = new ArrayList<Address>();
				}
				if (addresslist != null) {
					if (address != null) {
						// Each entry with the passed address's id is removed and the passed object
						// is inserted at index 0; for example [A,B,C] with B passed gives [B,A,C].
						for (int i = 0; i < addresslist.size(); i++) {
							if (addresslist.get(i).getId().equals(address.getId())) {
								addresslist.remove(i);
								addresslist.add(0, address);
							}
						}
					}
					myhandler.sendEmptyMessage(10000);
				}
			}
		});
			myaddresslist
				.setOnItemClickListener(new OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
	
						Intent it = new Intent();
						// position indexes addresslist directly, so the adapter must show the same
						// list in the same order.
						Address ad = addresslist.get(position);
						
						it.putExtra("address", ad);
						MyAddressActivity.this.setResult(
								Activity.RESULT_OK, it);
						MyAddressActivity.this.finish();
					}
				});
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int returnActionView() {
		return R.layout.title_add;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.my_address);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onGoAction() {
		Intent it = new Intent();
		it.setClass(getApplicationContext(), AddNewAddressActivity.class);
		it.putExtra("title", "增加地址");
		// Request code 10000 routes the add screen's result to the first case of onActivityResult.
		startActivityForResult(it, 10000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:// 添加地址
			if (resultCode == RESULT_OK) {
				if(data.getSerializableExtra("address")!=null){
					// The list is cleared before the refetch, and the callback then replaces it
					// wholesale with the parsed list.
					addresslist.clear();
					
                   HttpHelper.getAddress(this, userid, new IHttpResponseListener() {
					
					@Override
					public void onError(String errStr, int requestCode) {
						Message msg = new Message();
						msg.what = 30000;
						msg.obj = errStr;
						myhandler.sendMessage(msg);
					}
					
					@Override
					public void doHttpResponse(String json, int requestCode) {
						// Unlike init, a null parse sends no refresh message; otherwise the first
						// match is moved to the front and the method returns after one refresh.
						addresslist = ParseJson.getAddress(json);
						if (addresslist != null) {
							if (address != null) {
								for (int i = 0; i < addresslist.size(); i++) {
									if (addresslist.get(i).getId().equals(address.getId())) {
										addresslist.remove(i);
										addresslist.add(0, address);
										myhandler.sendEmptyMessage(10000);
										return;
									}
								}
							}
							myhandler.sendEmptyMessage(10000);
						}
					}
				});
				
				
				}
			}
			break;
		case 20000:// 编辑地址
			if (resultCode == RESULT_OK) {
				if(data.getSerializableExtra("address")!=null){
				Address ad = (Address) data.getSerializableExtra("address");
				// Replaces the entry with the same id at its original index; editing B in [A,B,C]
				// keeps it second, and only the first match is replaced.
				for (int i = 0; i < addresslist.size(); i++) {
					if (addresslist.get(i).getId().equals(ad.getId())) {
						addresslist.remove(i);
						addresslist.add(i, ad);
						myhandler.sendEmptyMessage(10000);
						break;
					}
				}
				}
			}
			break;
		

		default:
			break;
		}
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there; 10000 means
	 * the data is ready, and 30000 carries an error string in obj.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 10000:

				closeLoadingDialog();
				myAddressAdapter.setdata(addresslist);
				myAddressAdapter.notifyDataSetChanged();
				break;

			

			case 30000:
				closeLoadingDialog();
				String errStr = (String) msg.obj;
				Toast.makeText(MyAddressActivity.this, errStr, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
