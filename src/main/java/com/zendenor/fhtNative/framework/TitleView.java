/*
 * Title bar that inflates title_bar and holds four ViewStubs (back, go, center, second-left) and a
 * title TextView. Once setWindow supplies an IWindow, inflate reads a bit mask of FLAG constants.
 * It hides the bar for FLAG_NO, and otherwise fills each flagged stub with the layout resource the
 * window returns. Each inflated stub reports to onInflate, which wires the known button ids to
 * this view, and onClick routes those clicks back to the matching IWindow callback.
 */
package com.zendenor.fhtNative.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;

/**
 * 
 * Title栏View，使用ViewStub
 * 
 * ViewStub优点，在需要的时候加载，节约内存资源
 *
 */
public class TitleView extends LinearLayout implements View.OnClickListener,
		ViewStub.OnInflateListener {
	private static final String TAG = "TitleBar";
	private LayoutInflater factory;
	/**
	 * Flags are single bits combined with |; for example, FLAG_TILTE_BACK | FLAG_TILTE_NAME is
	 * 0x03, which shows the back button and the title text.
	 */
	public static final int FLAG_NO = 0x00;

	/**
	 * 返回操作按钮Flag标志位
	 */
	public static final int FLAG_TILTE_BACK = 0x01;

	/**
	 * 设置Title文字View标志位
	 */
	public static final int FLAG_TILTE_NAME = 0x02;

	/**
	 * 右边操作按钮Flag标志位
	 */
	public static final int FLAG_TILTE_GO = 0x04;

	/**
	 * 左边第二个按钮的FLAG标志位
	 */
	public static final int FLAG_TILTE_LEFT_SECOND = 0x08;

	/**
	 * 设置左边Spinner作为导航的标志位
	 */
	public static final int FLAG_TILTE_LEFT_SPINNER = 0x10;

	/**
	 * Title设置此标志位按钮全现实
	 */
	public static final int FLAG_TILTE_ALL = FLAG_TILTE_BACK

	| FLAG_TILTE_NAME

	| FLAG_TILTE_GO;

	/**
	 * A ViewStub can be inflated only once, because it leaves the view tree when inflated, so each
	 * stub can take one layout per TitleView.
	 */
	private ViewStub mActionBack;

	private ViewStub mActionGo;
	
	private ViewStub mActionCenter;
	
	private ViewStub mActionLeftSe;

	private TextView mTitleName;

	private IWindow mWindow;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	private void initLayout(Context context) {
		factory = LayoutInflater.from(context);
		factory.inflate(R.layout.title_bar, this);
		mActionBack = (ViewStub) findViewById(R.id.action_back);
		mActionGo = (ViewStub) findViewById(R.id.action_go);
		mActionCenter = (ViewStub) findViewById(R.id.action_center);
		mActionLeftSe = (ViewStub) findViewById(R.id.action_left);
		mTitleName = (TextView) findViewById(R.id.title_name);
		
		
		// Registering this listener lets onInflate attach click handlers whenever a stub is
		// inflated later.
		mActionBack.setOnInflateListener(this);
		mActionGo.setOnInflateListener(this);
		mActionCenter.setOnInflateListener(this);
		mActionLeftSe.setOnInflateListener(this);
	}

	public void inflate(int flag) {
		// With no window there is nothing to supply layouts or the title, so the call does
		// nothing.
		if (mWindow == null) {
			return;
		}

		if (flag == FLAG_NO) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);

			if ((flag & FLAG_TILTE_BACK) != 0) {
				mActionBack.setLayoutResource(mWindow.returnBackView());
				mActionBack.inflate();
			}

			if ((flag & FLAG_TILTE_NAME) != 0) {
				mTitleName.setText(mWindow.returnTitleName());
				// When a back or go button is present, 100 px of padding on each side keeps the
				// title clear of them, and text beyond two lines ends in an ellipsis.
				if(((flag & FLAG_TILTE_BACK)|(flag & FLAG_TILTE_GO))!=0){
					mTitleName.setPadding(100, 0, 100, 0);
					mTitleName.setMaxLines(2);
					mTitleName.setEllipsize(TextUtils.TruncateAt.END);
				}
			}

			if ((flag & FLAG_TILTE_GO) != 0) {
				mActionGo.setLayoutResource(mWindow.returnActionView());
				mActionGo.inflate();
			}

			if ((flag & FLAG_TILTE_LEFT_SECOND) != 0) {
				mActionLeftSe.setLayoutResource(mWindow
						.returnLeftSecondView());
				mActionLeftSe.inflate();
			}
			// The spinner flag fills the center stub, using returnCenterView, not one of the left
			// stubs.
			if ((flag & FLAG_TILTE_LEFT_SPINNER) != 0) {
				mActionCenter.setLayoutResource(mWindow
						.returnCenterView());
				mActionCenter.inflate();
			}
		}
	}

	public void setWindow(IWindow window) {
		mWindow = window;
		// The window's mask is applied at once, so the window must already be able to return its
		// layout ids and title when it is set.
		inflate(mWindow.getTitleOperation());

	}

	@Override
	public void onClick(View v) {
		if (mWindow != null) {
			// Ids are matched against the buttons wired in onInflate, so a clicked view with any
			// other id does nothing.
			if (v.getId() == R.id.back) {
				mWindow.onBackAction();
			} else if (v.getId() == R.id.go) {
				mWindow.onGoAction();
			} else if (v.getId() == R.id.spinner) {
				mWindow.onCenterAction();
			} else if (v.getId() == R.id.left_second) {
				mWindow.onLeftSecondAction();
			}

		}
	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		// A stub's layout may contain any of the four button ids, and each one found gets this
		// view as its listener, whichever stub it came from.
		View v;

		// 按钮的点击事件都在这里处理
		v = (View) inflated.findViewById(R.id.back);
		if (v != null) {
			v.setOnClickListener(this);
		}
		v = (View) inflated.findViewById(R.id.go);
		if (v != null) {
			v.setOnClickListener(this);
		}

		v = (View) inflated.findViewById(R.id.spinner);
		if (v != null) {
			v.setOnClickListener(this);
		}
		v = (View) inflated.findViewById(R.id.left_second);
		if (v != null) {
			v.setOnClickListener(this);
		}

	}

	private void setTitlteBarBg(int resid) {
		setBackgroundResource(resid);
	}
	
}
