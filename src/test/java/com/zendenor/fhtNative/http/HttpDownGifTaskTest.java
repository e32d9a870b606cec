/*
 * Uploads a generated 40×20 GIF through HttpHelper.uploadFile, takes the file address from the
 * reply, then runs HttpDownGifTask on that address and on one that does not exist. The listener's
 * callbacks are reduced to a single string so each download is one comparison; after success the
 * view's background and layout params are checked as well.
 */
package com.zendenor.fhtNative.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.zendenor.fhtNative.Driver;
import com.zendenor.fhtNative.common.InterfaceConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

import fhtserver.FhtServer;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * HttpDownGifTask (which no screen of the app starts yet): it downloads a GIF from the server's file address and
 * shows it, sized to the screen, in the GIF view, the stand-in showing its first frame.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDownGifTaskTest {

    /**
     * Taken from Driver before every test and stopped after it, so each test gets its own server.
     */
    private FhtServer server;
    /**
     * Written by the listener and read by download once Driver.until sees it set.
     */
    private String answer;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** Downloads url into a 10 x 10 view; returns what the listener was told ("ok WxH" or the error). */
    private String download(GifImageView view, String url) {
        // Cleared first so an answer left from an earlier download cannot end the wait at once.
        answer = null;
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put(InterfaceConstants.DownGifMapParam.IMGURL, url);
        new HttpDownGifTask().start(view.getContext(), request, view, new IHttpGifResListener() {
            public void resSuc(GifDrawable drawable, ViewGroup.LayoutParams params) {
                // Reports the drawable's bitmap size, which is 40x20 for the generated image.
                answer = "ok " + drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight();
            }

            public void resError(String msg) {
                answer = msg;
            }

            public void prestart() {
            }
        });
        Driver.until(() -> answer != null);
        return answer;
    }

    @Test
    public void downloadsAGifAndShowsItsFirstFrame() throws Exception {
        File gif = new File(Driver.app().getCacheDir(), "a.gif");
        // A blank indexed-colour image from ImageIO; its 2:1 proportions give the expected height
        // below.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_BYTE_INDEXED), "gif", gif);
        String[] url = new String[1];
        // A one-element array lets the anonymous listener hand the result out, since captured
        // locals must be effectively final.
        HttpHelper.uploadFile(Driver.app(), "", gif.getPath(), "a.gif", "gif", new IHttpResponseListener() {
            public void doHttpResponse(String json, int requestCode) {
                // Extracts the Data string from the reply and unescapes "\/" to "/"; on error the
                // slot holds the message instead, and the download below then fails its assertion.
                url[0] = json.replaceAll(".*\"Data\":\"([^\"]*)\".*", "$1").replace("\\/", "/");
            }

            public void onError(String errStr, int requestCode) {
                url[0] = errStr;
            }
        });
        Driver.until(() -> url[0] != null);

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GifImageView view = new GifImageView(screen);
        // Starting at 10×10 makes the resize to screen width observable.
        view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        assertEquals("ok 40x20", download(view, url[0]));
        assertTrue(view.getBackground() instanceof GifDrawable);
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, view.getLayoutParams().width); // as wide as the screen, in the GIF's proportions
        // The height follows the 40:20 ratio; a screen 320 pixels wide gives 160.
        assertEquals(width / 2, view.getLayoutParams().height);

        // A missing file ends in resError with this message rather than in resSuc.
        assertEquals("图片下载出错，请检测网络连接是否正常！", download(view, url[0] + ".none"));
    }
}
