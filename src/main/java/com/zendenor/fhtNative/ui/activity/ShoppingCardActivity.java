/*
 * Shows a shopping cart grouped by firm, lets the user select items, change quantities and delete
 * items, keeps per-firm and overall totals, and starts checkout for a single firm. Server replies
 * and list events arrive as messages on one Handler, and the message code picks the action: 10000
 * toggles a selection, 20000 changes a quantity, 50000 deletes, 30000 pushes the list to the
 * adapter and closes the loading dialog, and 40000 shows an error toast. After each change,
 * getcount must run before setCountMoney, because the overall total is summed from the per-firm
 * totals that getcount writes.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.entity.AllFirmProduct;
import com.zendenor.fhtNative.entity.FirmProduct;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.ShoppingcardAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCardActivity extends BasicActivity implements
		View.OnClickListener {
	private TextView to_settle_accounts;
	/**
	 * Select-all box, whose checked state is set from the list in the 10000 case and applied to
	 * the whole list when clicked.
	 */
	private CheckBox all_seclect;
	private TextView count_money;

	private ListView shopping_card_list;
	private String userid;
	private String companyid;
	private ShoppingcardAdapter shoppingcardAdapter;

	/**
	 * Cart contents shared by the handler, the click listeners and the network callbacks; the cart
	 * response replaces this reference, so the adapter only sees the new list once a 30000 message
	 * calls setdata.
	 */
	private List<FirmProduct> firmproductlist;
	/**
	 * Receives the parsed firm list from the cart response and stores the overall totals; checkout
	 * reads the selected items from here.
	 */
	private AllFirmProduct allfirmproduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_card);
		init();
	}

	private void init() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);

		Intent it = getIntent();
		userid = SharedPreferenceUtil.getUserDate(this, "UserId");
		// The company id is read only when that extra exists; without it the cart is requested
		// with company "0".
		if (it != null) {
			if (it.getSerializableExtra("companyid") != null) {
				companyid = it.getStringExtra("companyid");
				// The loading dialog opened here is closed by the 30000 or 40000 message that the
				// response posts.
				showLoadingDialog(getString(R.string.loadingdata));
				HttpHelper.GetProductNums(this, userid, companyid,
						new IHttpResponseListener() {
							@Override
							public void onError(String errStr, int requestCode) {
								Message msg = new Message();
								msg.what = 40000;
								msg.obj = errStr;
								myhandler.sendMessage(msg);
							}

							@Override
							public void doHttpResponse(String json,
									int requestCode) {
								// The parsed list replaces the shared field and is handed to
								// allfirmproduct, then 30000 refreshes the adapter.
								firmproductlist = ParseJson
										.getShoppingList(json);
								allfirmproduct
										.setFirmproductlist(firmproductlist);
								myhandler.sendEmptyMessage(30000);
							}
						});
			} else {
				showLoadingDialog(getString(R.string.loadingdata));
				HttpHelper.GetProductNums(this, userid, "0",
						new IHttpResponseListener() {
							@Override
							public void onError(String errStr, int requestCode) {
								Message msg = new Message();
								msg.what = 40000;
								msg.obj = errStr;
								myhandler.sendMessage(msg);
							}

							@Override
							public void doHttpResponse(String json,
									int requestCode) {
								firmproductlist = ParseJson
										.getShoppingList(json);
								allfirmproduct
										.setFirmproductlist(firmproductlist);
								myhandler.sendEmptyMessage(30000);
							}
						});
			}
		}

		to_settle_accounts = (TextView) findViewById(R.id.to_settle_accounts);
		to_settle_accounts.setOnClickListener(this);
		allfirmproduct = new AllFirmProduct();
		shopping_card_list = (ListView) findViewById(R.id.shopping_card_list);
		all_seclect = (CheckBox) findViewById(R.id.all_seclect);
		all_seclect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets every product in every firm to the box's new state, then recomputes the
				// totals and redraws through 30000.
				if (all_seclect.isChecked()) {
					for (int i = 0; i < firmproductlist.size(); i++) {
						for (int j = 0; j < firmproductlist.get(i)
								.getProductlist().size(); j++) {
							firmproductlist.get(i).getProductlist().get(j)
									.setIsselect(true);
						}
					}
				} else {
					for (int i = 0; i < firmproductlist.size(); i++) {
						for (int j = 0; j < firmproductlist.get(i)
								.getProductlist().size(); j++) {
							firmproductlist.get(i).getProductlist().get(j)
									.setIsselect(false);
						}
					}
				}
				getcount();
				setCountMoney();
				myhandler.sendEmptyMessage(30000);
			}
		});

		count_money = (TextView) findViewById(R.id.count_money);
		count_money.setText("0.00");

		// The adapter starts with this empty list, and the cart response later supplies the real
		// one through setdata.
		firmproductlist = new ArrayList<FirmProduct>();

		shoppingcardAdapter = new ShoppingcardAdapter(
				getApplicationContext(),firmproductlist, myhandler);
		shopping_card_list.setAdapter(shoppingcardAdapter);
	}

	/**
	 * Created with the looper of the thread that builds the activity, so messages posted from
	 * network callbacks are handled where views can be touched; it is also passed to the adapter.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10000:
				// msg.obj is the product to match by id; arg1 1 selects it, 2 deselects it, and
				// any other value leaves it as it is. The same pass counts all products and the
				// selected ones, so the select-all box mirrors them: with 3 products and 3
				// selected it is checked, with 2 selected it is cleared.
				Product pd = (Product) msg.obj;
				int selectnumber = 0;
				int count = 0;
				for (int i = 0; i < firmproductlist.size(); i++) {
					for (int j = 0; j < firmproductlist.get(i).getProductlist()
							.size(); j++) {
						count++;
						if (firmproductlist.get(i).getProductlist().get(j)
								.getProductId().equals(pd.getProductId())) {
							if (msg.arg1 == 1) {
								firmproductlist.get(i).getProductlist().get(j)
										.setIsselect(true);
							} else if (msg.arg1 == 2) {
								firmproductlist.get(i).getProductlist().get(j)
										.setIsselect(false);
							}
						}
						if (firmproductlist.get(i).getProductlist().get(j)
								.isIsselect()) {
							selectnumber++;
						}
					}
				}
				if (count == selectnumber) {
					all_seclect.setChecked(true);
				} else {
					all_seclect.setChecked(false);
				}
				getcount();
				setCountMoney();
				shoppingcardAdapter.notifyDataSetChanged();
				break;
			case 20000:
				// arg1 1 adds one to the matching product's quantity, while arg1 2 subtracts one
				// only while it is above 1, so "1" stays "1". Quantities are stored as strings and
				// must parse as integers.
				Product zpd = (Product) msg.obj;
				for (int i = 0; i < firmproductlist.size(); i++) {
					for (int j = 0; j < firmproductlist.get(i).getProductlist()
							.size(); j++) {
						if (firmproductlist.get(i).getProductlist().get(j)
								.getProductId().equals(zpd.getProductId())) {
							int number = Integer.parseInt(firmproductlist
									.get(i).getProductlist().get(j)
									.getProductnumber());
							if (msg.arg1 == 1) {
								firmproductlist.get(i).getProductlist().get(j)
										.setProductnumber("" + (number + 1));
							} else if (msg.arg1 == 2 && number > 1) {
								firmproductlist.get(i).getProductlist().get(j)
										.setProductnumber("" + (number - 1));
							}
						}
					}
				}
				getcount();
				setCountMoney();
				shoppingcardAdapter.notifyDataSetChanged();
				break;
			case 50000:
				// The delete request goes to the server first, and the local list is changed only
				// after it succeeds.
				final Product detelepro = (Product) msg.obj;
				showLoadingDialog(getString(R.string.loadingdata));
				HttpHelper.DeleteShoppingCar(ShoppingCardActivity.this, userid,
						detelepro.getProductId(), companyId,
						new IHttpResponseListener() {

							@Override
							public void onError(String errStr, int requestCode) {
								Message msg = new Message();
								msg.what = 40000;
								msg.obj = errStr;
								myhandler.sendMessage(msg);
							}

							@Override
							public void doHttpResponse(String json,
									int requestCode) {
								// 刷新firmproductlist
								for (int i = 0; i < firmproductlist.size(); i++) {
									for (int j = 0; j < firmproductlist.get(i)
											.getProductlist().size(); j++) {
										if (firmproductlist.get(i)
												.getProductlist().get(j)
												.getProductId()
												.equals(detelepro
														.getProductId())) {
											firmproductlist
													.get(i)
													.getProductlist()
													.remove(j);
										}
									}
								}

								// Drops only the first firm left with no products, then stops.
								for (int i = 0; i < firmproductlist.size(); i++) {
									if (firmproductlist.get(i).getProductlist()
											.size() == 0) {
										firmproductlist.remove(i);
										break;
									}
								}
								getcount();
								setCountMoney();
								// 30000 closes the loading dialog and hands the trimmed list to
								// the adapter.
								myhandler.sendEmptyMessage(30000);

							}
						});

				break;
			case 30000:
				closeLoadingDialog();
				shoppingcardAdapter.setdata(firmproductlist);

				shoppingcardAdapter.notifyDataSetChanged();
				break;
			case 40000:
				closeLoadingDialog();
				String errStr = (String) msg.obj;
				// The error text from the failed request is shown unchanged.
				Toast.makeText(ShoppingCardActivity.this.getApplicationContext(),errStr, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * For each firm, sums price times quantity and the quantities over selected products only,
	 * then rounds the money to two places. Example: selected items at "2.5" x 3 and "1.2" x 1 give
	 * 8.7, stored as "8.7" because the double becomes a string without padding; unselected items
	 * add nothing. Prices and quantities must parse as numbers.
	 */
	private void getcount() {
		if (firmproductlist != null) {
			for (int i = 0; i < firmproductlist.size(); i++) {

				Double countprice = 0.0;
				int countnumber = 0;
				Log.e("firmproductlist.get(i).getProductlist()",
						"" + firmproductlist.get(i));
				List<Product> productlist = firmproductlist.get(i)
						.getProductlist();
				for (int j = 0; j < productlist.size(); j++) {
					if (productlist.get(j).isIsselect() == true) {
						countprice += Double.parseDouble(productlist.get(j)
								.getPrice())
								* Integer.parseInt(productlist.get(j)
										.getProductnumber());
						countnumber += Integer.parseInt(productlist.get(j)
								.getProductnumber());
					}
				}

				long l1 = Math.round(countprice * 100);
				double ret = ((double) l1) / 100;
				firmproductlist.get(i).setCount_money("" + ret);
				firmproductlist.get(i).setCount_number("" + countnumber);
			}
		}
	}

	/**
	 * Adds the per-firm strings from getcount into overall totals, stores them unrounded in
	 * allfirmproduct and shows the sum rounded to two places after a yen sign. On an empty list
	 * nothing is updated, so the label keeps its last text.
	 */
	private void setCountMoney() {
		if (firmproductlist.size() > 0) {
			int all_countnumber = 0;
			Double all_countprice = 0.0;
			for (int i = 0; i < firmproductlist.size(); i++) {
				all_countnumber += Integer.parseInt(firmproductlist.get(i)
						.getCount_number());
				all_countprice += Double.parseDouble(firmproductlist.get(i)
						.getCount_money());
			}
			allfirmproduct.setCount_money("" + all_countprice);
			allfirmproduct.setCount_number("" + all_countnumber);
			long l1 = Math.round(all_countprice * 100); // 四舍五入
			double ret = ((double) l1) / 100;
			count_money.setText("￥" + ret);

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
	public int returnActionView() {
		return R.layout.titlebar_lookshopping;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.shopping_card);
	}

	@Override
	public void onBackAction() {
		// Closes the cart without setting a result.
		ShoppingCardActivity.this.finish();
	}

	@Override
	public void onGoAction() {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.to_settle_accounts:
			// With an empty cart only a toast is shown and nothing is sent.
			if (firmproductlist.size() == 0) {
				Toast.makeText(ShoppingCardActivity.this, "购物车中没有商品！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Every product is sent, selected or not, as "id,quantity;" pairs; for example,
				// product A with 2 and B with 1 give "A,2;B,1;".
				String countproduct = "";
				for (int i = 0; i < firmproductlist.size(); i++) {
					Log.e("Productlist().size()",
							firmproductlist.get(i).getProductlist().size() + "");

					for (int j = 0; j < firmproductlist.get(i).getProductlist()
							.size(); j++) {
						countproduct = countproduct
								+ firmproductlist.get(i).getProductlist()
										.get(j).getProductId() + ","
								+ firmproductlist.get(i).getProductlist()
										.get(j).getProductnumber() + ";";
					}
				}
				Log.e("countproduct-----", countproduct + "");
				String userid= SharedPreferenceUtil.getUserDate(this, "UserId");
				showLoadingDialog(getString(R.string.loadingdata));
				// The checkout list is built only after the quantities are saved on the server.
				HttpHelper.UpdateProductNums(this, userid, countproduct,
						new IHttpResponseListener() {

							@Override
							public void onError(String errStr, int requestCode) {
								Message msg = new Message();
								msg.what = 40000;
								msg.obj = errStr;
								myhandler.sendMessage(msg);
							}

							@Override
							public void doHttpResponse(String json,
									int requestCode) {
								// Builds a new firm list that holds only selected products; firms
								// with nothing selected are left out, so its size is the number of
								// firms in the order.
								AllFirmProduct allproduct = new AllFirmProduct();
								List<FirmProduct> firmlist = new ArrayList<FirmProduct>();
								for (int i = 0; i < allfirmproduct
										.getFirmproductlist().size(); i++) {
									FirmProduct fp = new FirmProduct();
									FirmProduct firm = allfirmproduct
											.getFirmproductlist().get(i);
									List<Product> prolist = new ArrayList<Product>();
									for (int j = 0; j < firm.getProductlist()
											.size(); j++) {
										Product pd = allfirmproduct
												.getFirmproductlist().get(i)
												.getProductlist().get(j);
										if (pd.isIsselect() == true) {
											prolist.add(pd);
										}
									}
									if (prolist.size() > 0) {
										fp.setName(firm.getName());
										fp.setCompanyId(firm.getCompanyId());
										fp.setProductlist(prolist);
										firmlist.add(fp);
									}
								}
								allproduct.setFirmproductlist(firmlist);
								ShoppingCardActivity.this.closeLoadingDialog();
								// Checkout needs exactly one firm: more than one, or none, shows a
								// toast and stays on this screen, while exactly one opens
								// AffirmIndentActivity with request code 2000.
								if (firmlist.size() > 1) {
									Toast.makeText(ShoppingCardActivity.this,
											"只能选择一家商品！", Toast.LENGTH_SHORT)
											.show();
								} else if (firmlist.size() == 0) {
									Toast.makeText(ShoppingCardActivity.this,
											"请选择产品！", Toast.LENGTH_SHORT).show();
								} else {
									Intent it = new Intent();
									it.setClass(getApplicationContext(),
											AffirmIndentActivity.class);
									it.putExtra("allfirmproduct", allproduct);
									startActivityForResult(it, 2000);
								}
							}
						});
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Results 200 and 300 from the order screen are passed on to this screen's caller and
		// close the cart; other results keep the cart open.
		switch (arg0) {
		case 2000:
			if (arg1 == 200) {
				setResult(200);
				finish();
			} else if (arg1 == 300) {
				setResult(300);
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
}
