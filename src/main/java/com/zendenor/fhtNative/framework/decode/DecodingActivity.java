/*
 * Runs a camera preview under an animated scan frame and feeds preview frames, one at a time, to a
 * zxing reader until one decodes. The camera is opened in onResume and released in onPause, while
 * the surface comes and goes through the SurfaceHolder callbacks. Whichever of the two is ready
 * second calls startPreview; hasSurface and a non-null camera record which is ready. Each frame is
 * decoded on a new thread, and the outcome is posted back to the main handler. The handler then
 * either asks for another single frame or opens the result screen.
 */
package com.zendenor.fhtNative.framework.decode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;

import java.io.IOException;

/**
 * 扫一扫：相机预览帧逐帧交给 zxing 解码（二维码和条形码），解出后打开名片的主页或 ScanResultText 显示结果
 */
public class DecodingActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** 扫描结果文本的 extra 名 */
    public static final String TEXT_RESULT = "text_result";
    /** 扫描框动画的刷新间隔(ms) */
    private static final int DRAW_DELAY = 30;

    /**
     * Non-null only between a successful open in onResume and onPause. Posted decode results check
     * it to learn whether the activity was paused while they ran.
     */
    private Camera camera;
    /**
     * Set in startPreview and used to read every frame's byte array, so no frame can be handled
     * before a preview has started.
     */
    private Camera.Size previewSize;
    private SurfaceHolder holder;
    private boolean hasSurface = false;
    private ScanView scanView;
    /**
     * Shared by the decode threads and reset after every attempt, so no state from one frame
     * carries into the next.
     */
    private MultiFormatReader reader = new MultiFormatReader();
    private Handler handler = new Handler();

    /**
     * Redraws the scan frame and reposts itself every DRAW_DELAY ms, about 33 draws a second, from
     * onResume until onPause removes it.
     */
    private Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            scanView.drawScanView();
            handler.postDelayed(this, DRAW_DELAY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_decoding);
        scanView = (ScanView) findViewById(R.id.scan_view);
        holder = ((SurfaceView) findViewById(R.id.scan_preview)).getHolder();
        holder.addCallback(this);
        // 不限定格式：二维码和一维码都识别
        reader.setHints(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera cannot be opened. The activity
            // then shows a toast, closes, and never starts the draw loop.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Frames arrive in landscape, so the display is turned 90 degrees here, and decode turns
        // the frame data the same way.
        camera.setDisplayOrientation(90);
        // If the surface already exists, for example when returning from a pause, the preview
        // starts now; otherwise surfaceCreated starts it.
        if (hasSurface) {
            startPreview();
        }
        handler.post(drawRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(drawRunnable);
        if (camera != null) {
            // The callback is cleared before stopping and releasing so no further frame is
            // delivered. Setting camera to null makes a decode still in flight drop its result.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Attaches the surface, records the preview size that decode needs, starts the preview and
     * asks for exactly one frame. If setPreviewDisplay fails, the error is only printed and the
     * preview is started anyway.
     */
    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.startPreview();
        camera.setOneShotPreviewCallback(this);
    }

    /**
     * 每次只取一帧，在子线程解码；解不出再取下一帧
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The size is copied on the main thread so the decode thread uses the values that go with
        // this frame.
        final int width = previewSize.width, height = previewSize.height;
        new Thread() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null camera means onPause ran while this frame was being decoded, so
                        // neither another frame nor the result screen is wanted.
                        if (camera == null) {
                            return;
                        }
                        if (result != null) {
                            showResult(result.getText());
                        } else {
                            // No code was found: arm the camera for the next single frame, which
                            // keeps the loop going one frame at a time.
                            camera.setOneShotPreviewCallback(DecodingActivity.this);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 解码一帧 YUV(NV21) 预览数据，解不出返回 null
     */
    private Result decode(byte[] data, int width, int height) {
        // 预览帧是横向的，先把亮度平面顺时针转 90 度，与竖屏显示方向一致
        byte[] rotated = new byte[width * height];
        // Only the first width*height bytes, the NV21 luminance plane, are read; the colour data
        // after them is ignored.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) moves to row x, column height-1-y of a portrait image that is
                // height pixels wide. In a 4x3 frame, (0,0) goes to index 0*3+3-0-1 = 2, the
                // top-right corner, as a clockwise turn requires.
                rotated[x * height + height - y - 1] = data[y * width + x];
            }
        }
        // After the turn the image is height wide and width tall, so the two sizes are passed
        // swapped, with a crop covering the whole image and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width,
                false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame: null makes onPreviewFrame ask for the next one.
            return null;
        } finally {
            // Runs on success and failure alike so the reader starts fresh for the next frame.
            reader.reset();
        }
    }

    /**
     * 用户或企业的二维码名片（Utility.getErweimaHttpUrl）打开其主页，其他内容由 ScanResultText 显示
     */
    private void showResult(String text) {
        Intent intent = new Intent(this, ScanResultText.class);
        intent.putExtra(TEXT_RESULT, text);
        String card = Utility.getErweimaHttpUrl(this, "", "");
        // The card link built with empty arguments is cut just before "userid=", leaving the
        // prefix all card links share. A scanned text with that prefix opens the profile named by
        // its userid query parameter; anything else goes to ScanResultText.
        if (text.startsWith(card.substring(0, card.indexOf("userid=")))) {
            intent = new Intent(this, UserCenterActivity.class);
            intent.putExtra("userid", Uri.parse(text).getQueryParameter("userid"));
        }
        startActivity(intent);
        // The scanner closes after any result, so scanning again means starting this activity
        // again.
        finish();
    }
}
