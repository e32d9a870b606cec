/*
 * Creates or edits a Product through text fields, a category picked in ProductSortActivity, and
 * two image grids (intro/detail images and advertising images) whose entries come back from
 * SeclectHead. Each image list holds URLs plus at most one "+" tile that opens the picker, and
 * holds four images at most. When a ProductId extra is present, GetProductDetail loads the product
 * and message 40000 hands it to initdata, which fills the form and replaces both lists. onGoAction
 * validates the fields in order, strips the "+" tiles, and joins the images into picUrl and a JSON
 * content body. It then sends Update_Product or Add_Product depending on the title. Background
 * callbacks reach the UI only through myhandler, and request codes 10000, 50000 and 60000 route
 * the results of the two pickers.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtGridView;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.ProductIntroAdapter;
import com.zendenor.fhtNative.ui.dialog.SeclectHead;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddProductActivity extends BasicActivity implements View.OnClickListener {
	private FhtGridView add_product_intro_iv;
	private FhtGridView add_product_advertise_iv;
	private List<String> add_product_intro_ivlist;
	private List<String> add_product_advertise_ivlist;
	private EditText add_product_name;
	private EditText add_product_intro;
	private EditText product_antistop;
	private TextView product_sort;
	private EditText add_product_price;
	private EditText product_inventory;
	private String title;
	private Product productinfo;
	private ProductIntroAdapter productintroadapter;
	private ProductIntroAdapter productadvertiseadapter;
	private String CompanyId;
	private String ProductId;

	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 is the index to remove. arg2 == 1 selects the advertise list, matching the 1
			// the advertise adapters are built with; anything else selects the intro list.
			case 10000:
				int postion = msg.arg1;
				if (msg.arg2 == 1) {
					add_product_advertise_ivlist.remove(postion);
					// A full grid has no tile, so removing an image must bring the "+" back; the
					// contains check stops a second tile. Example: [a,b,c,d] minus index 1 gives
					// [a,c,d,+].
					if (!add_product_advertise_ivlist.contains("+")) {
						add_product_advertise_ivlist.add("+");
					}
					productadvertiseadapter.notifyDataSetChanged();
				} else {
					add_product_intro_ivlist.remove(postion);
					if (!add_product_intro_ivlist.contains("+")) {
						add_product_intro_ivlist.add("+");
					}
					productintroadapter.notifyDataSetChanged();
				}
				break;
			case 20000:
				// onActivityResult sends arg1 1 for the advertise grid and 2 for the intro grid.
				if (msg.arg1 == 1) {
					productadvertiseadapter
							.setdata(add_product_advertise_ivlist);
					productadvertiseadapter.notifyDataSetChanged();
				} else {
					productintroadapter.setdata(add_product_intro_ivlist);
					productintroadapter.notifyDataSetChanged();
				}
				break;
			case 30000:
				// initdata puts new list objects into the fields. Both adapters must be handed the
				// new lists before notify, or they would keep showing the old ones.
				productadvertiseadapter.setdata(add_product_advertise_ivlist);
				productadvertiseadapter.notifyDataSetChanged();
				productintroadapter.setdata(add_product_intro_ivlist);
				productintroadapter.notifyDataSetChanged();
				break;
			case 40000:
				closeLoadingDialog();
				// productinfo has been set by the detail callback before this message is posted,
				// so initdata reads the loaded product.
				initdata();
				break;
			case 50000:
				closeLoadingDialog();
				// Only the save callbacks set arg1 = 1, because onGoAction has removed the "+"
				// tiles by then. The load-error path leaves the lists untouched.
				if (msg.arg1 == 1) {
					restoreAddTiles();
				}
				String errStr = (String) msg.obj;
				Toast.makeText(AddProductActivity.this, errStr,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_product);
		initView();
	}

	private void initView() {
		add_product_name = (EditText) findViewById(R.id.add_product_name);
		add_product_intro = (EditText) findViewById(R.id.add_product_intro);
		add_product_intro_iv = (FhtGridView) findViewById(R.id.add_product_intro_iv);
		product_antistop = (EditText) findViewById(R.id.product_antistop);
		product_sort = (TextView) findViewById(R.id.product_sort);
		product_sort.setOnClickListener(this);
		add_product_price = (EditText) findViewById(R.id.add_product_price);
		product_inventory = (EditText) findViewById(R.id.product_inventory);
		add_product_advertise_iv = (FhtGridView) findViewById(R.id.add_product_advertise_iv);
		add_product_intro_ivlist = new ArrayList<String>();
		add_product_advertise_ivlist = new ArrayList<String>();
		Intent it = getIntent();
		if (it != null) {
			title = it.getStringExtra("title");
			CompanyId = it.getStringExtra("CompanyId");
			// 如果是编辑产品。获取产品信息。设置textview内容，最后设置监听
			if (it.getSerializableExtra("ProductId") != null) {
				ProductId = it.getStringExtra("ProductId");
				String userid = SharedPreferenceUtil.getUserDate(this,
						"UserId");
				showLoadingDialog(getString(R.string.loadingdata));
				HttpHelper.GetProductDetail(this, ProductId, userid,
						new IHttpResponseListener() {
							@Override
							public void onError(String errStr, int requestCode) {
								Message msg = new Message();
								msg.what = 50000;
								msg.obj = errStr;
								myhandler.sendMessage(msg);
							}

							@Override
							public void doHttpResponse(String json,
									int requestCode) {
								productinfo = ParseJson.getProductDetailsw(
										AddProductActivity.this, json);
								myhandler
										.sendEmptyMessage(40000);
							}
						});
			} else {
				// A new product starts with just the "+" tile in each grid and an empty Product to
				// fill.
				add_product_intro_ivlist.add("+");
				add_product_advertise_ivlist.add("+");
				productintroadapter = new ProductIntroAdapter(
						getApplicationContext(), add_product_intro_ivlist,
						myhandler, 2);
				add_product_intro_iv.setAdapter(productintroadapter);

				productadvertiseadapter = new ProductIntroAdapter(
						getApplicationContext(), add_product_advertise_ivlist,
						myhandler, 1);
				add_product_advertise_iv.setAdapter(productadvertiseadapter);
				productinfo = new Product();
			}
		}
		// 注册返回到主页面的点击事件
		TitleView ll_title = (TitleView) findViewById(R.id.title_view);
		ll_title.setWindow(this);
		// Adapters are built here in both modes and bound to the current list objects. In edit
		// mode initdata later swaps the lists, and message 30000 rebinds them.
		productintroadapter = new ProductIntroAdapter(getApplicationContext(),
				add_product_intro_ivlist, myhandler,
				2);
		add_product_intro_iv.setAdapter(productintroadapter);
		add_product_intro_iv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only the "+" tile opens SeclectHead; tapping an image does nothing here. The
				// picked image returns under request code 50000 for this grid and 60000 for the
				// advertise grid.
				if (add_product_intro_ivlist.get(arg2).equals("+")) {
					Intent it = new Intent();
					it.setClass(AddProductActivity.this, SeclectHead.class);
					it.putExtra("addproduct", "添加产品");
					startActivityForResult(it, 50000);
				}
			}
		});
		productadvertiseadapter = new ProductIntroAdapter(
				getApplicationContext(), add_product_advertise_ivlist,
				myhandler, 1);
		add_product_advertise_iv.setAdapter(productadvertiseadapter);
		add_product_advertise_iv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (add_product_advertise_ivlist.get(arg2).equals("+")) {
							Intent it = new Intent();
							it.setClass(AddProductActivity.this,
									SeclectHead.class);
							it.putExtra("addproduct", "添加产品");
							startActivityForResult(
									it,
									60000);
						}
					}
				});
	}

	private void initdata() {
		add_product_name.setText(productinfo.getTitle() + "");
		add_product_intro.setText(productinfo.getContent() + "");
		product_antistop.setText(productinfo.getKeyWords() + "");
		// If the price is null or can't be parsed, pri stays 0.0 and the field shows "0.0". A
		// stored "12" is shown as "12.0".
		Double pri = 0.0;
		try {
			pri = Double.parseDouble(productinfo.getPrice());
		} catch (Exception e) {

		}
		Log.e("productinfo.getPrice()-----------",
				productinfo.getPrice() + "");
		Log.e("pri-----------", pri + "");
		add_product_price.setText(pri + "");
		product_inventory.setText(productinfo.getNum() + "");
		String sortName = productinfo.getCategoryPathTitle();
		if (!StringUtils.isEmpty(sortName)) {
			product_sort.setText(sortName);
		}
		// The server's category path id becomes the CategoryId, so a loaded product passes
		// onGoAction's category check without re-picking.
		String sortid = productinfo.getCategoryPathId();
		if (!StringUtils.isEmpty(sortid)) {
			productinfo.setCategoryId(sortid);
		}
		// A list of exactly four images gets no tile, and any shorter list gets "+" appended.
		// Example: two images give [a,b,+], and an empty or null list gives [+].
		add_product_intro_ivlist = productinfo.getDetailimages();
		if (add_product_intro_ivlist == null
				|| add_product_intro_ivlist.size() == 0) {
			add_product_intro_ivlist = new ArrayList<String>();
			add_product_intro_ivlist.add("+");
		} else {
			if (add_product_intro_ivlist.size() != 4) {
				add_product_intro_ivlist.add("+");
			}
		}

		add_product_advertise_ivlist = productinfo.getPublicityimages();
		if (add_product_advertise_ivlist == null
				|| add_product_advertise_ivlist.size() == 0) {
			add_product_advertise_ivlist = new ArrayList<String>();
			add_product_advertise_ivlist.add("+");
		} else {
			if (add_product_advertise_ivlist.size() != 4) {
				add_product_advertise_ivlist.add("+");
			}
		}
		// The adapters still hold the old list objects until message 30000 rebinds them.
		myhandler.sendEmptyMessage(30000);
	}

	/**
	 * Puts a "+" back on each list that has fewer than four entries and no tile, then refreshes
	 * both grids. It is called after onGoAction has stripped the tiles but then stops or fails.
	 */
	private void restoreAddTiles() {
		if (add_product_intro_ivlist.size() != 4 && !add_product_intro_ivlist.contains("+")) {
			add_product_intro_ivlist.add("+");
		}
		if (add_product_advertise_ivlist.size() != 4 && !add_product_advertise_ivlist.contains("+")) {
			add_product_advertise_ivlist.add("+");
		}
		productintroadapter.notifyDataSetChanged();
		productadvertiseadapter.notifyDataSetChanged();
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
		return R.layout.title_finish;
	}

	@Override
	public CharSequence returnTitleName() {
		return title;
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onGoAction() {
		// Checks run in a fixed order and stop at the first failure. Once the tiles are gone,
		// every later failure restores them before returning.
		if (add_product_name.getText().toString() == null
				|| add_product_name.getText().toString().length() <= 0) {
			Toast.makeText(this, "产品名字不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		productinfo.setTitle(add_product_name.getText().toString());
		// The "+" tile is removed before counting, so it never counts as an image or gets
		// uploaded; it is added back when a check or the upload fails.
		if (add_product_intro_ivlist.contains("+")) {
			add_product_intro_ivlist.remove("+");
		}
		if (add_product_intro_ivlist.size() == 0) {
			Toast.makeText(this, "正文图片不能为空！", Toast.LENGTH_SHORT).show();
			add_product_intro_ivlist.add("+");
			return;
		}
		if (product_antistop.getText().toString() == null
				|| product_antistop.getText().toString().length() <= 0) {
			Toast.makeText(this, "产品关键字不能为空！", Toast.LENGTH_SHORT).show();
			restoreAddTiles();
			return;
		}
		productinfo.setKeyWords(product_antistop.getText().toString());

		// The category comes from ProductSortActivity (request code 10000) or, when editing, from
		// initdata.
		if (productinfo.getCategoryId() == null) {
			Toast.makeText(this, "产品分类不能为空！", Toast.LENGTH_SHORT).show();
			restoreAddTiles();
			return;
		}
		if (add_product_price.getText().toString() == null
				|| add_product_price.getText().toString().length() <= 0) {
			Toast.makeText(this, "产品价格不能为空！", Toast.LENGTH_SHORT).show();
			restoreAddTiles();
			return;
		}
		// The price is stored as the typed text, not as a parsed number.
		productinfo.setPrice(add_product_price.getText().toString() + "");
		if (product_inventory.getText().toString() == null
				|| product_inventory.getText().toString().length() <= 0) {
			Toast.makeText(this, "产品库存不能为空！", Toast.LENGTH_SHORT).show();
			restoreAddTiles();
			return;
		}
		productinfo.setNum(product_inventory.getText().toString());
		String picurl = "";
		if (add_product_advertise_ivlist.contains("+")) {
			add_product_advertise_ivlist.remove("+");
		}
		if (add_product_advertise_ivlist.size() == 0) {
			Toast.makeText(this, "产品宣传图不能为空！", Toast.LENGTH_SHORT).show();
			restoreAddTiles();
			return;
		}
		productinfo.setDetailimages(add_product_intro_ivlist);
		productinfo.setPublicityimages(add_product_advertise_ivlist);
		productinfo.setContent(add_product_intro.getText().toString() + "");
		int i;
		// Joins the advertise URLs with commas and no trailing comma, e.g. [a,b,c] becomes
		// "a,b,c", which is then set as picUrl.
		for (i = 0; i < add_product_advertise_ivlist.size(); i++) {
			if (i == add_product_advertise_ivlist.size() - 1) {
				picurl += add_product_advertise_ivlist.get(i);
			} else {
				picurl += add_product_advertise_ivlist.get(i) + ",";
			}
		}
		productinfo.setPicUrl(picurl);

		String contentiv = "";
		// The intro URLs are joined the same way, e.g. [x,y] becomes "x,y", and go into the JSON
		// below under "images".
		for (i = 0; i < add_product_intro_ivlist.size(); i++) {
			Log.e("contentiv", add_product_intro_ivlist.get(i));
			if (i == add_product_intro_ivlist.size() - 1) {
				contentiv += add_product_intro_ivlist.get(i);
			} else {
				contentiv += add_product_intro_ivlist.get(i) + ",";
			}
		}
		// 用JSONObject拼装，保证正文中的引号、换行被正确转义
		String json;
		try {
			JSONObject contentJson = new JSONObject();
			contentJson.put("content", add_product_intro.getText().toString());
			contentJson.put("images", contentiv.trim());
			json = contentJson.toString();
		} catch (JSONException e) {
			// If building the JSON fails, the content is sent as an empty string.
			json = "";
		}
		Log.e("json", json);
		productinfo.setContent(json);
		productinfo.setCompanyId(CompanyId);
		showLoadingDialog(getString(R.string.loadingdata));
		// The edit title sends Update_Product and returns the updated product as the "product"
		// extra. Any other title sends Add_Product and returns RESULT_OK with no extras.
		if (title.equals("编辑产品")) {
			HttpHelper.Update_Product(this, userId, productinfo,
					new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
							Message msg = new Message();
							msg.what = 50000;
							// arg1 = 1 tells the handler to put back the "+" tiles that onGoAction
							// removed before uploading.
							msg.arg1 = 1;
							msg.obj = errStr;
							myhandler.sendMessage(msg);
						}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							closeLoadingDialog();
							Intent it = new Intent();
							it.putExtra("product", productinfo);
							setResult(RESULT_OK, it);
							finish();
						}
					});
		} else {
			HttpHelper.Add_Product(this, userId, productinfo,
					new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
							Message msg = new Message();
							msg.what = 50000;
							msg.arg1 = 1;
							msg.obj = errStr;
							myhandler.sendMessage(msg);
						}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							closeLoadingDialog();
							Intent it = new Intent();
							setResult(RESULT_OK, it);
							finish();
						}
					});
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The category picker replies under request code 10000 with "name" and "CategoryId"
		// extras.
		case R.id.product_sort:
			Intent it = new Intent();
			it.setClass(getApplicationContext(), ProductSortActivity.class);
			startActivityForResult(it,
					10000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:
			if (resultCode == RESULT_OK) {
				String name = data.getStringExtra("name");
				String CategoryId = data.getStringExtra("CategoryId");
				product_sort.setText(name);
				Log.e("CategoryId----", CategoryId);
				productinfo.setCategoryId(CategoryId);
			}
			break;

		case 50000:
			if (resultCode == RESULT_OK) {
				String imageurl = data.getStringExtra("imageurl");
				// The picker opens only from the "+" tile, so a size of four here means three
				// images plus the tile. The new image then takes the tile's place and the grid is
				// full; smaller lists move the tile to the end. Example: [a,+] becomes [a,b,+],
				// and [a,b,c,+] becomes [a,b,c,d].
				if (add_product_intro_ivlist.size() == 4) {
					add_product_intro_ivlist.remove("+");
					add_product_intro_ivlist.add(imageurl);
				} else {
					add_product_intro_ivlist.remove("+");
					add_product_intro_ivlist.add(imageurl);
					add_product_intro_ivlist.add("+");
				}
				// The list object is the same one, but message 20000 with arg1 2 still calls
				// setdata and notify for the intro grid.
				Message msg = new Message();
				msg.what = 20000;
				msg.arg1 = 2;
				myhandler.sendMessage(msg);
			}
			break;
		case 60000:
			if (resultCode == RESULT_OK) {
				// Same handling as the intro case, applied to the advertise list and refreshed
				// through message 20000 with arg1 1.
				String imageurl = data.getStringExtra("imageurl");
				Log.e("imageurl", imageurl + "");
				if (add_product_advertise_ivlist.size() == 4) {
					add_product_advertise_ivlist.remove("+");
					add_product_advertise_ivlist.add(imageurl);
				} else {
					add_product_advertise_ivlist.remove("+");
					add_product_advertise_ivlist.add(imageurl);
					add_product_advertise_ivlist.add("+");
				}
				Message msg = new Message();
				msg.what = 20000;
				msg.arg1 = 1;
				myhandler.sendMessage(msg);
			}
			break;
		}
	}
}
