package com.zendenor.fhtNative;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fhtserver.FhtServer;

/** The home and trends jobs, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrendJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        FhtApplicationManager.getApplicationInstance().getActivityList().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks the index-th entry of the pop-up that the view with this id opens. */
    static void pick(android.app.Activity a, int id, int index) {
        Driver.click(a, id);
        PopupWindow pop = shadowOf(Driver.app()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(R.id.titlebar_popwindow_listview);
        list.performItemClick(list.getChildAt(index), index, index);
        Driver.settle();
    }

    /** The feed shows one's own trends; the groups pop-up switches to a group's trends. */
    @Test
    public void trendsFeedOfAGroup() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addUser("zhang", "", "zhang@example.com", "secret1");
        server.postTrend("zhang", "早上好");
        server.postTrend("li", "新品上市");
        server.addGroup("zhang", "同事", "li");
        HomeActivity home = Driver.home(server, "zhang");
        assertTrue(Driver.texts(home).contains("早上好"));
        assertFalse(Driver.texts(home).contains("新品上市"));
        pick(home, R.id.titlebar_spinner_checkbox, 1);
        assertTrue(Driver.texts(home).contains("新品上市"));
        assertFalse(Driver.texts(home).contains("早上好"));
    }
}
