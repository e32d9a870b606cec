/*
 * Asks the user to confirm deleting the product whose id arrives in the productId extra.
 * Confirming sends the delete request through HttpHelper. When a response arrives, the screen
 * returns RESULT_OK with the same productId and closes. Cancelling just closes, and an error
 * callback leaves the screen open with no result set.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

public class Confirm extends Activity implements View.OnClickListener {
	private TextView confirm_true, confirm_cancle;
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm);
		init();
	}

	private void init() {
		Intent it = getIntent();
		if (it != null) {
			productId = it.getStringExtra("productId");
		}
		confirm_true = (TextView) findViewById(R.id.confirm_true);
		confirm_cancle = (TextView) findViewById(R.id.confirm_cancle);

		confirm_true.setOnClickListener(this);
		confirm_cancle.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.confirm_true:
			// Only the response callback calls finish(), so the screen stays up until the server
			// answers.
			HttpHelper.DeleteProduct(this, productId, new IHttpResponseListener() {

				@Override
				public void onError(String errStr, int requestCode) {

				}

				@Override
				public void doHttpResponse(String json, int requestCode) {
					Intent it = new Intent();
					it.putExtra("productId", productId);
					setResult(RESULT_OK, it);
					finish();
				}
			});
			break;
		case R.id.confirm_cancle:
			finish();
			break;

		default:
			break;
		}

	}
}
