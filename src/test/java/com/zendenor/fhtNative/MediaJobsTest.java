/*
 * Tests picking device pictures through the album and its big preview, and playing voice notes
 * back. Device pictures are rows added to a cursor that a content provider from PostJobsTest
 * serves. Each test gets a new server from Driver.server() and a fresh cursor, and stops the
 * server after its steps. Pictures are real files of a single colour, so a test can check a loaded
 * thumbnail's pixels. Playback is observed through ShadowMediaPlayer hooks that record each player
 * created and the thread that created it.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.Media.MediaManager;
import com.zendenor.fhtNative.ui.activity.AddTrendsActivity;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.customalbum.CustomBigPicActivity;
import com.zendenor.fhtNative.ui.activity.album.Bimp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fhtserver.FhtServer;

/** The device's pictures in the album and its preview, and voice notes played back. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * A new server for each test, from Driver.server().
     */
    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        // Registers the provider under authority "media", so the app's queries for device images
        // reach it.
        Robolectric.setupContentProvider(PostJobsTest.DeviceMedia.class, "media");
        // A new cursor for each test, with only the image columns used here. devicePicture() adds
        // rows in this column order.
        PostJobsTest.DeviceMedia.IMAGES = new MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        // Bimp's lists and count are static and outlive a single test, so picks from an earlier
        // test are cleared here.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** A picture of this colour in the device's folder. */
    private static void devicePicture(int id, String name, int color, int folderId, String folder) throws Exception {
        File f = PostJobsTest.picture(new File(Driver.app().getCacheDir(), name), color);
        // Columns as set up in setUp(): name, path, no longitude, id, folder id and folder name.
        PostJobsTest.DeviceMedia.IMAGES.addRow(new Object[] {name, f.getPath(), null, id, folderId, folder});
    }

    /** Opens the album's folder list and picks the folder of this name. */
    private static void folder(Activity album, String name) {
        Driver.click(album, R.id.titlebar_spinner_checkbox);
        PopupWindow pop = shadowOf(Driver.app()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.titlebar_popwindow_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the folder by the text of its row, then clicks that row with its position as
            // its id.
            if (OnboardingJobsTest.row(list, i).<TextView>findViewById(R.id.con_text).getText().toString().equals(name)) {
                list.performItemClick(OnboardingJobsTest.row(list, i), i, i);
                Driver.settle();
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /** The album's cell at position (0 is the camera), its thumbnail loaded. */
    private static ImageView cell(Activity album, int position) {
        AbsListView grid = album.findViewById(R.id.albumGridView);
        // Runs the looper for a while first, so the cell's thumbnail has had time to load.
        Driver.settle();
        return OnboardingJobsTest.row(grid, position).findViewById(R.id.photo_img);
    }

    /**
     * The album lists the device's pictures by folder, with their thumbnails; the picks are previewed big, one is
     * left out there, and the rest go to the new trend; its "add" cell brings more from the album.
     */
    @Test
    public void pickPicturesByFolderAndPreviewThem() throws Exception {
        devicePicture(1, "red.jpg", Color.RED, 10, "Camera");
        devicePicture(2, "blue.jpg", Color.BLUE, 10, "Camera");
        devicePicture(3, "green.jpg", Color.GREEN, 20, "Screenshots");
        HomeActivity home = Driver.home(server, "zhang");
        Activity album = PostJobsTest.compose(home, PostJobsTest.PICTURES);
        // The camera cell plus all three pictures gives 4.
        assertEquals(4, ((AbsListView) album.findViewById(R.id.albumGridView)).getCount()); // the camera and all three
        folder(album, "Screenshots");
        // The camera cell plus the only picture in "Screenshots" gives 2.
        assertEquals(2, ((AbsListView) album.findViewById(R.id.albumGridView)).getCount());
        Driver.until(() -> { // its thumbnail, once loaded
            // Reading a pixel near the corner shows a green thumbnail has been decoded into the
            // cell.
            int pixel = ((BitmapDrawable) cell(album, 1).getDrawable()).getBitmap().getPixel(2, 2);
            return Color.green(pixel) > 200 && Color.red(pixel) < 60;
        });
        ((View) cell(album, 1).getParent()).performClick();
        folder(album, "Camera");
        ((View) cell(album, 1).getParent()).performClick();
        ((View) cell(album, 2).getParent()).performClick();
        // One pick from "Screenshots" and two from "Camera" make three, so the button's count
        // reads 3.
        assertEquals("确定(3)", ((TextView) album.findViewById(R.id.sure_bt)).getText().toString());

        Driver.click(album, R.id.preview_bt);
        Activity preview = Driver.next();
        assertTrue(preview instanceof CustomBigPicActivity);
        // The preview starts at the first of the three picks.
        assertTrue(Driver.texts(preview).contains("1/3"));
        Driver.click(preview, R.id.go); // leaves the first out
        assertEquals("确定(2)", ((TextView) preview.findViewById(R.id.sure_bt)).getText().toString());
        Driver.click(preview, R.id.sure_bt);
        Activity add = Driver.next();
        assertTrue(add instanceof AddTrendsActivity);
        AbsListView pictures = add.findViewById(R.id.grid_picture);
        // Two pictures plus the "add" cell make three cells. The count reaches three only once
        // both pictures are decoded.
        Driver.until(() -> pictures.getCount() == 3); // two and "add", once decoded

        // Position 2 is the "add" cell, after the two pictures.
        OnboardingJobsTest.row(pictures, 2).findViewById(R.id.main_picture).performClick();
        Activity more = Driver.next();
        ((View) cell(more, 3).getParent()).performClick();
        Driver.click(more, R.id.sure_bt);
        Driver.until(() -> pictures.getCount() == 4);
        // The picture picked last is appended after the two kept, so it takes index 2.
        assertTrue(Bimp.drr.get(2).endsWith("green.jpg"));
    }

    /**
     * A voice note plays back before it is posted (MediaManager); in the feed its card downloads it from the
     * server, plays it and animates its icon while it plays (ListAnimationManager).
     */
    @Test
    public void playVoiceNotes() throws Exception {
        // Copy-on-write lists, since the create listener adds to them on the worker thread while
        // the test thread reads them.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
        List<Thread> threads = new CopyOnWriteArrayList<Thread>(); // the worker that plays each, its listeners set once it ends
        // Every source lasts 2000 ms and is prepared with no delay, so playback ends within the
        // 2500 ms waited below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0)); // every sound lasts 2 s
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            threads.add(Thread.currentThread());
            players.add(shadow);
        });
        HomeActivity home = Driver.home(server, "zhang");
        Activity add = PostJobsTest.compose(home, PostJobsTest.VOICE);
        PostJobsTest.record("voice".getBytes());
        Driver.click(add, R.id.voice_icon);
        // Waits for the worker thread to finish as well, so the player's listeners are in place
        // before its state is checked.
        Driver.until(() -> players.size() == 1 && !threads.get(0).isAlive());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(MediaManager.url), players.get(0).getDataSource());
        // Moves the clock past the 2 s length, so the player completes and is released.
        Driver.wait(2500);
        assertFalse(MediaManager.ISPLAYING);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState()); // released once it ended

        // After sending, the trend at the top of the feed is the one just posted.
        PostJobsTest.send(add);
        TrendsItemEntity trend = PostJobsTest.top(home);
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.trends_list)).getRefreshableView();
        OnboardingJobsTest.row(feed, 0).findViewById(R.id.voice_layout).performClick();
        // The second player is the feed card's, created after its download finished.
        Driver.until(() -> players.size() == 2 && !threads.get(1).isAlive());
        // Runs what the worker posted to the main looper, such as starting the icon's animation,
        // before checking it.
        Driver.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // The card saves the downloaded sound under the voice's GUID and plays it from that file.
        // Its contents match the bytes recorded above.
        File downloaded = new File(Constants.RECORD_PATH + trend.getVoiceGuid());
        assertEquals(DataSource.toDataSource(downloaded.getPath()), players.get(1).getDataSource());
        assertEquals("voice", new String(Files.readAllBytes(downloaded.toPath())));
        AnimationDrawable icon = (AnimationDrawable) OnboardingJobsTest.row(feed, 0).findViewById(R.id.voice).getBackground();
        assertTrue(icon.isRunning());
        // Past the 2 s length, playback completes and the icon's animation stops.
        Driver.wait(2500);
        assertFalse(icon.isRunning());
    }
}
