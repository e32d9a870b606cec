/*
 * Launches the slide bar's demo activity and drives its index bar with synthetic touches, checking
 * the letter popup and the list's first visible row after each one. A down touch shows the letter
 * and scrolls, a move updates it, and an up hides the popup while the list stays at the last
 * letter.
 */
package com.zendenor.fhtNative.framework.slidebar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.Driver;
import com.zendenor.fhtNative.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SlideBar's own demo screen: touching a letter shows it and jumps the list to its group. */
@RunWith(RobolectricTestRunner.class)
public class SlideBarDemoTest {

    /** Touches the bar at the given letter ("#", "A" … "Z", 27 rows top to bottom) with the action given. */
    private static void touch(View bar, String letter, int action) {
        // Aims at the centre of the letter's row so it never lands on a boundary: for "H", at
        // index 8, y = 8.5 × height / 27.
        float y = ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
        long now = SystemClock.uptimeMillis();
        // x is the middle of the bar and the meta state 0, so only y selects the letter.
        MotionEvent e = MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0);
        bar.dispatchTouchEvent(e);
        e.recycle();
        // Idles through Driver after every touch so the checks that follow see its effect.
        Driver.idle();
    }

    @Test
    public void touchingALetterShowsItAndJumpsTheList() {
        MainActivity demo = Driver.launch(MainActivity.class);
        View bar = demo.findViewById(R.id.index_view);
        TextView shown = demo.findViewById(R.id.tv);
        ListView list = demo.findViewById(R.id.listView);
        touch(bar, "H", MotionEvent.ACTION_DOWN);
        assertEquals("H", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The jump puts the group's header row "H" at the top, with the group's first entry
        // directly below it.
        assertEquals("H", list.getItemAtPosition(list.getFirstVisiblePosition()));
        assertEquals("河南", list.getItemAtPosition(list.getFirstVisiblePosition() + 1));
        touch(bar, "Z", MotionEvent.ACTION_MOVE);
        assertEquals("Z", shown.getText().toString());
        // Lifting on the same letter hides the popup but does not move the list from "Z".
        touch(bar, "Z", MotionEvent.ACTION_UP);
        assertEquals(View.GONE, shown.getVisibility());
        assertEquals("Z", list.getItemAtPosition(list.getFirstVisiblePosition()));
    }
}
