/*
 * Runs the app's start once under Robolectric and prints the screen it ends on, without asserting
 * anything. It starts the server from Driver, launches LaunchActivity, waits out the splash delay
 * and follows to the activity started next. If that activity is GuideActivity, it pages to the
 * guide's last page, presses its button and follows again. The server is stopped in a finally
 * block, so a failing step still stops it.
 */
package com.zendenor.fhtNative;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.zendenor.fhtNative.ui.activity.GuideActivity;
import com.zendenor.fhtNative.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fhtserver.FhtServer;

/**
 * The app's start in its host, Robolectric (README: mvn -B -q test -Dtest=Start): the backend stand-in,
 * then LaunchActivity through its splash delay, then each screen the app opens; prints where it lands.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        FhtServer server = Driver.server();
        try {
            Activity activity = Driver.launch(LaunchActivity.class);
            Driver.wait(2500);
            activity = Driver.follow(activity);
            if (activity instanceof GuideActivity) {
                // First run: the guide's pages, then its button
                System.out.println("First run: " + activity.getClass().getSimpleName());
                ViewPager pages = (ViewPager) activity.findViewById(R.id.viewpager);
                // The button is pressed only after moving to the last page. getCount() - 1 is the
                // last index, so 3 pages give item 2.
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                Driver.click(activity, R.id.go_launcher);
                activity = Driver.follow(activity);
            }
            Driver.settle();
            System.out.println("The app lands on " + activity.getClass().getSimpleName() + ": " + Driver.texts(activity));
        } finally {
            server.stop();
        }
    }
}
