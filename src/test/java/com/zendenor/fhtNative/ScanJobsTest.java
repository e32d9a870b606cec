/*
 * Drives the QR scanner end to end under Robolectric, against a server started fresh for each
 * test. scanner signs in, taps the feed's scan button and fires the fake surface's callbacks so
 * the scan screen can go on to its camera. show turns text into a QR bitmap, paints it into a
 * synthetic NV21 preview frame and pushes it through the shadow camera's preview callback, first
 * upright and then rotated, until the scanner starts an activity. The tests then check which
 * screen that intent names and what it displays.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.decode.DecodingActivity;
import com.zendenor.fhtNative.framework.decode.ScanResultText;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import fhtserver.FhtServer;

/** QR scan: the feed's scan button opens the camera; zxing decodes what a frame holds. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** From the signed-in home, the feed's scan button; the camera's surface comes up. */
    private Activity scanner() throws Exception {
        Activity home = Driver.home(server, "zhangsan");
        Driver.click(home, R.id.go);
        Activity scan = Driver.next();
        assertTrue(scan instanceof DecodingActivity);
        // Robolectric never creates this surface itself, so every callback the activity registered
        // is told by hand that the surface exists; show depends on this to find the camera field
        // set.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.scan_preview))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        return scan;
    }

    /** The camera shows a QR code holding text (made with zxing as the QR card does), upright, then turned a quarter as a hand may hold it; the screen the scan opens. */
    private static Intent show(Activity scan, String text) throws Exception {
        // The camera is read from the activity's private field by reflection, and its preview size
        // fixes the dimensions of every frame built below.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap qr = Utility.create2DCode(scan, text); // square
        for (boolean turned : new boolean[] {false, true}) {
            // NV21 holds width*height luminance bytes followed by half as many chroma bytes; for
            // example, a 640x480 preview needs 460800 bytes. The fill with 255 makes everything
            // outside the code read as white.
            byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: luminance, then colour
            java.util.Arrays.fill(frame, (byte) 255);
            // Only the luminance plane is written, and it is clipped to the smaller of bitmap and
            // preview so a large code cannot run past a row. The low byte of each ARGB pixel is
            // its blue channel, which equals the grey level for a black-and-white code.
            for (int y = 0; y < Math.min(qr.getHeight(), size.height); y++) {
                for (int x = 0; x < Math.min(qr.getWidth(), size.width); x++) {
                    // When turned, frame pixel (x, y) takes bitmap pixel (y, width-1-x), a quarter
                    // turn. For example, with a 100-wide bitmap, frame (0,0) reads bitmap (0,99).
                    frame[y * size.width + x] = (byte) (qr.getPixel(turned ? y : x, turned ? qr.getWidth() - 1 - x : y) & 0xff);
                }
            }
            shadowOf(camera).invokePreviewCallback(frame);
            camera.setOneShotPreviewCallback(null); // one shot: the scanner asks for another frame when it reads none
            // Waits for one of two outcomes: an activity was started because the frame decoded, or
            // the scanner set a fresh preview callback because it read nothing and wants another
            // frame. Only after the second outcome is the next orientation tried.
            Driver.until(() -> shadowOf(Driver.app()).peekNextStartedActivity() != null
                    || ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
            Intent opened = shadowOf(Driver.app()).getNextStartedActivity();
            if (opened != null) {
                return opened;
            }
        }
        // Reached only when neither the upright nor the rotated frame led to a started activity.
        throw new AssertionError("the scanner read neither frame");
    }

    /** A company's QR card, its admin's (a user's is the same address), opens its home page. */
    @Test
    public void scanningACompanysCardOpensItsHomePage() throws Exception {
        // addUser returns the new user's id, which is used both as the company's owner and inside
        // the card URL.
        String lisi = server.addUser("lisi", "", "", "secret1");
        server.addCompany("星火科技", "1", lisi); // lisi speaks for it: his page is its home page
        Activity scan = scanner();
        // The card URL is built by the same utility the app uses for its own cards, so the scanner
        // must treat it as a card rather than as plain text.
        Intent opened = show(scan, Utility.getErweimaHttpUrl(scan, "lisi", lisi));
        // The scanner finishes itself once a scan has opened a screen.
        assertTrue(scan.isFinishing());
        assertEquals(UserCenterActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Driver.launch(UserCenterActivity.class, opened);
        // Polls until the page, loaded from the server, shows the user's name as one whole text
        // cell.
        Driver.until(() -> Driver.texts(page).contains("| lisi |")); // as the server has him
    }

    @Test
    public void otherTextShowsAsText() throws Exception {
        // Text that is not a card URL is sent to ScanResultText, carried under
        // DecodingActivity.TEXT_RESULT.
        Intent opened = show(scanner(), "烽火台 hello");
        Activity result = Driver.launch(ScanResultText.class, opened);
        assertTrue(Driver.texts(result).contains("烽火台 hello"));
        // text that begins like a card with nothing after its marker shows whole
        result = Driver.launch(ScanResultText.class, new Intent(opened).putExtra(DecodingActivity.TEXT_RESULT, "CARDIFF"));
        assertTrue(Driver.texts(result).contains("CARDIFF"));
    }
}
