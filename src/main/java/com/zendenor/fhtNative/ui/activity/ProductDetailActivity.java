package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.ImagesAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 产品详情（extra "productid"）：图片、标题、价格、介绍；收藏、评论、加入购物车、立即购买
 */
public class ProductDetailActivity extends BasicActivity implements View.OnClickListener {

	/** 收藏类型：产品 */
	private static final int FAV_TYPE_PRODUCT = 2;
	private String productid;
	private Product product;
	private TextView collectTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		productid = getIntent().getStringExtra("productid");
		collectTV = (TextView) findViewById(R.id.product_detail_collect);
		collectTV.setOnClickListener(this);
		findViewById(R.id.product_detail_comment).setOnClickListener(this);
		findViewById(R.id.product_detail_addcard).setOnClickListener(this);
		findViewById(R.id.product_detail_buy).setOnClickListener(this);

		showLoadingDialog(getString(R.string.loadingdata));
		HttpHelper.GetProductDetail(this, productid, userId, new Listener() {
			@Override
			public void doHttpResponse(String json, int requestCode) {
				closeLoadingDialog();
				product = ParseJson.getProductDetailsw(ProductDetailActivity.this, json);
				if (product != null)
					initData();
			}
		});
	}

	private void initData() {
		((TextView) findViewById(R.id.product_detail_title)).setText(product.getTitle());
		((TextView) findViewById(R.id.product_detail_price)).setText("￥" + product.getPrice());
		((TextView) findViewById(R.id.product_detail_keywords)).setText(product.getKeyWords());
		((TextView) findViewById(R.id.product_detail_content)).setText(product.getContent());
		// 宣传图在前，介绍中的图片在后
		List<String> images = new ArrayList<String>();
		if (product.getPublicityimages() != null)
			images.addAll(product.getPublicityimages());
		if (product.getDetailimages() != null)
			images.addAll(product.getDetailimages());
		((GridView) findViewById(R.id.product_detail_images)).setAdapter(new ImagesAdapter(this, images));
		collectTV.setText("1".equals(product.getIsFav()) ? "已收藏" : "收藏");
	}

	@Override
	public void onClick(View v) {
		if (product == null)
			return;
		if (v.getId() == R.id.product_detail_comment) {
			Intent intent = new Intent(this, ProductCommentActivity.class);
			intent.putExtra("productid", productid);
			startActivity(intent);
			return;
		}
		// 收藏和购物车需要登录
		if (!StringUtils.isLogin(userId)) {
			startActivity(new Intent(this, VisitorOperatorActivity.class));
			return;
		}
		showLoadingDialog(getString(R.string.loadingdata));
		switch (v.getId()) {
		case R.id.product_detail_collect:
			if ("1".equals(product.getIsFav())) {
				HttpHelper.cancelUserFavorite(this, userId, productid, FAV_TYPE_PRODUCT, new Listener() {
					@Override
					public void doHttpResponse(String json, int requestCode) {
						setCollect("0", "取消收藏成功");
					}
				});
			} else {
				HttpHelper.CollectProduct(this, productid, userId, "" + FAV_TYPE_PRODUCT, new Listener() {
					@Override
					public void doHttpResponse(String json, int requestCode) {
						setCollect("1", "收藏成功");
					}
				});
			}
			break;
		case R.id.product_detail_addcard:
			HttpHelper.AddProductNums(this, userId, productid, "1", new Listener() {
				@Override
				public void doHttpResponse(String json, int requestCode) {
					closeLoadingDialog();
					Utility.showToast(ProductDetailActivity.this, "已加入购物车");
				}
			});
			break;
		case R.id.product_detail_buy:
			// 加入购物车后到该企业的购物车结算
			HttpHelper.AddProductNums(this, userId, productid, "1", new Listener() {
				@Override
				public void doHttpResponse(String json, int requestCode) {
					closeLoadingDialog();
					Intent intent = new Intent(ProductDetailActivity.this, ShoppingCardActivity.class);
					intent.putExtra("companyid", product.getCompanyId());
					startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
	}

	private void setCollect(String isFav, String msg) {
		closeLoadingDialog();
		product.setIsFav(isFav);
		collectTV.setText("1".equals(isFav) ? "已收藏" : "收藏");
		Utility.showToast(this, msg);
	}

	/**
	 * 出错时在主线程关闭加载框并提示（HttpTask 可能在后台线程报错）
	 */
	@Override
	public void onError(final String errStr, int requestCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeLoadingDialog();
				Utility.showToast(ProductDetailActivity.this, errStr);
			}
		});
	}

	private abstract class Listener implements IHttpResponseListener {
		@Override
		public void onError(String errStr, int requestCode) {
			ProductDetailActivity.this.onError(errStr, requestCode);
		}
	}

	/**
	 * 去掉 HTML 标签（及 script、style 的内容）和 &nbsp;，得到纯文本；null 原样返回
	 */
	public static String delHTMLTag(String htmlStr) {
		if (htmlStr == null)
			return null;
		return htmlStr.replaceAll("(?is)<script[^>]*>.*?</script>|<style[^>]*>.*?</style>|<[^>]+>", "")
				.replace("&nbsp;", " ").trim();
	}

	/**
	 * 取出 HTML 中所有 img 的 src，以 '"' 分隔，如 a.jpg"b.jpg"；没有图片时返回 ""
	 */
	public static String fiterHtmlTag(String htmlStr) {
		StringBuilder src = new StringBuilder();
		Matcher m = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE)
				.matcher(htmlStr);
		while (m.find())
			src.append(m.group(1)).append('"');
		return src.toString();
	}

	/**
	 * 按正则 regex 取出 str 中每处匹配的第一个分组
	 */
	public static List<String> getsrclist(String str, String regex) {
		List<String> list = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(str);
		while (m.find())
			list.add(m.group(1));
		return list;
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
		return "产品详情";
	}

	@Override
	public void onBackAction() {
		finish();
	}
}
