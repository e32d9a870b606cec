/*
 * Draws a scanning overlay: a mask around a centered square window half the screen width wide,
 * corner bitmaps at its four corners, a line sweeping up and down inside it, and an icon with a
 * tip line below. Screen size is read once in the constructor and all geometry derives from it,
 * with the window top at (sHeight - sWith / 2) / 2. Each onDraw moves the line one step, so it
 * animates only as often as drawScanView or another invalidate triggers a redraw.
 */
package com.zendenor.fhtNative.framework.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;

/**
 * 扫描界面
 * 
 */
public final class ScanView extends View {

	private Paint paint;
	private int maskColor;
	private int laserColor;
	private Context context;
	
	private Bitmap bitmapUpLeft   = BitmapFactory.decodeResource(getResources(),R.drawable.frame_upperleft);
	private Bitmap bitmapUpRight  = BitmapFactory.decodeResource(getResources(),R.drawable.frame_righeupper);
	private Bitmap bitmapBoLeft   = BitmapFactory.decodeResource(getResources(),R.drawable.frame_bottomleft);
	private Bitmap bitmapBoRight  = BitmapFactory.decodeResource(getResources(),R.drawable.frame_lowerright);
	private Bitmap bitmapCode     = BitmapFactory.decodeResource(getResources(),R.drawable.qr_code_icon);
	private String tipString = "对准二维码到框内即可自动扫描";
	private float textSize;
	
	private int animationDraw = 0;
	private boolean flag = true;

	private int scannerAlpha;
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	
	/**
	 * Screen size in pixels from the default display; for 1080 by 1920 the window spans x 270 to
	 * 810 and y 690 to 1230.
	 */
	private int sWith;
	private int sHeight;
	
	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 初始化控件
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskColor = 0x39000000;
		laserColor = 0xFFF3701E;
		scannerAlpha = 0;
		textSize = Utility.Dp2Px(context, 12);
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		sWith = wm.getDefaultDisplay().getWidth();
		sHeight = wm.getDefaultDisplay().getHeight();
		animationDraw = (sHeight - sWith / 2) / 2 + 50;
	}

	/**
	 * 扫描试图构造器
	 * @param context
	 */
	public ScanView(Context context) {
		this(context, null);
		this.context = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 画扫描框外的阴影部分
		paint.setColor(maskColor);
		canvas.save();

		// The whole overlay is shifted up by the taller of the tip text and icon plus 20dp,
		// leaving room for the tip beneath the window; save and restore undo this and the later
		// shift.
		float tempHeight = Math.max(textSize, bitmapCode.getHeight());
		float translateY = -tempHeight;
		
		canvas.translate(0.0f, translateY - Utility.Dp2Px(context, 20));
		// 画扫描框上部阴影
		canvas.drawRect(0, 0, sWith, (sHeight - sWith / 2) / 2, paint);
		// 画扫描框下部阴影
		canvas.drawRect(0, (sHeight - sWith / 2) / 2 + sWith / 2 +  bitmapUpLeft.getHeight(), sWith, sHeight,paint);
		// 画扫描框左边阴影
		canvas.drawRect(0, (sHeight - sWith / 2) / 2, sWith / 4, sHeight
				- (sHeight - sWith / 2) / 2 +  bitmapUpLeft.getHeight(), paint);
		// 画扫描框右边阴影
		canvas.drawRect(sWith * 3 / 4, (sHeight - sWith / 2) / 2, sWith, sHeight
				- (sHeight - sWith / 2) / 2 +  bitmapUpLeft.getHeight(), paint);

		canvas.drawBitmap(bitmapUpLeft, sWith / 4,
				(sHeight - sWith / 2) / 2, null);

		canvas.drawBitmap(bitmapUpRight, sWith * 3 / 4 - bitmapUpRight.getWidth(),
				(sHeight - sWith / 2) / 2, null);

		canvas.drawBitmap(bitmapBoLeft, sWith / 4,
				(sHeight - sWith / 2) / 2 + sWith / 2, null);

		canvas.drawBitmap(bitmapBoRight, sWith * 3 / 4 - bitmapBoRight.getWidth(),
				(sHeight - sWith / 2) / 2 + sWith / 2, null);

		paint.setColor(laserColor);
		
        int drawHeight = (sHeight - sWith / 2) / 2 + 50;
        int drawLength = (sHeight - sWith / 2) / 2 + sWith / 2;
        
        // The line moves 6 pixels per frame, reversing once it passes the window bottom or comes
        // back above the top plus 50; with the sizes above it travels between about 740 and 1230.
        if (flag) {
            animationDraw += 6;
			if (animationDraw > drawLength) {
				flag = false;
			}
		} else {
			animationDraw -= 6;
			if (animationDraw < drawHeight) {
				flag = true;
			}
		}

		canvas.drawRect(sWith / 4, animationDraw - 2, sWith * 3 / 4,
				animationDraw + 1, paint);
		
		scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
		canvas.translate(0.0f, Utility.Dp2Px(context, 10));
		paint.setColor(0xFFFFFFFF);
        paint.setTextSize(textSize);
        
        float textLength =  Utility.getTheTextNeedWidth(paint, tipString);
        float xMarginWidth = Utility.Dp2Px(context, 5);
        float allWidth = bitmapCode.getWidth() + xMarginWidth + textLength;
        // Centers the icon, a 5dp gap and the measured text as one group across the screen width.
        float startX = (sWith - allWidth) / 2;
		
		canvas.drawBitmap(bitmapCode, startX, sHeight
				- (sHeight - sWith / 2) / 2  +  bitmapBoLeft.getHeight(), null);

		// The text baseline sits halfway down the combined height of the text size and the icon,
		// measured from the icon's top.
		canvas.drawText(tipString, bitmapCode.getWidth() + startX + xMarginWidth, sHeight
				- (sHeight - sWith / 2) / 2 +  bitmapBoLeft.getHeight() + (textSize + bitmapCode.getHeight()) / 2, paint);
		
		canvas.restore();
	}
	
	public void drawScanView()
	{
		invalidate();
	}
}
