package com.zendenor.fhtNative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.LaunchActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import fhtserver.FhtServer;

/**
 * Drives the app in Robolectric as a user would: opens the screens the app starts, types, clicks, and
 * lets the main looper run until the replies of background requests have arrived.
 */
public final class Driver {

    private Driver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend stand-in on a free port and points the app at it. */
    public static FhtServer server() throws Exception {
        FhtServer server = new FhtServer(0);
        server.start();
        System.setProperty("fht.server", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** LaunchActivity through its splash delay (and its sign-in with what was stored) to the screen it opens. */
    public static Activity start() {
        ShadowToast.reset();
        Activity a = launch(LaunchActivity.class);
        wait(2500);
        reply();
        return follow(a);
    }

    /** Visitor's "+" → log in or register → phone login → "account login" → LoginActivity. */
    public static Activity loginScreen() {
        Activity visitor = start();
        click(visitor, R.id.tab_add);
        Activity op = next();
        click(op, R.id.visitor_landing);
        Activity phone = next();
        click(phone, R.id.switch_account);
        return next();
    }

    /** Types the name and password and logs in; returns the toast shown, or null when a screen was started. */
    public static String loginWithPassword(Activity login, String name, String password) {
        type(login, R.id.user_name, name);
        type(login, R.id.pwd_edit, password);
        return clickReply(login, R.id.bt_login);
    }

    /**
     * From the app's start, signs in as userName (made on the server if it has no such user, password
     * "secret1") and returns the home screen it lands on, its first page loaded.
     */
    public static HomeActivity home(FhtServer server, String userName) throws Exception {
        if (server.userId(userName) == null) {
            server.addUser(userName, "", userName + "@example.com", "secret1");
        }
        SharedPreferenceUtil.IsFirst(app(), false); // a returning user has seen the guide
        loginWithPassword(loginScreen(), userName, "secret1");
        HomeActivity home = (HomeActivity) next();
        settle();
        return home;
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the next screen the app asked for (explicitly or by action string); null if none. */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
                name = info.activityInfo.name;
            }
            return launch((Class<Activity>) Class.forName(name), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens every screen the app starts in turn, and returns the last one. */
    public static Activity follow(Activity from) {
        Activity last = from;
        for (Activity a = next(); a != null; a = next()) {
            last = a;
        }
        return last;
    }

    /** Runs the main looper for the given time, as the clock moves on. */
    public static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests reply meanwhile). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app shows a toast or starts a screen, and returns the toast's text (or null). */
    public static String reply() {
        until(() -> ShadowToast.getLatestToast() != null || shadowOf(app()).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets requests in flight come back and their replies run. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks, then waits for the reply to that click (a new toast or a started screen); returns the toast's text or null. */
    public static String clickReply(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        return reply();
    }

    /** Clicks a view of the dialog shown last. */
    public static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The texts the screen shows, in view order. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.toString().trim().length() > 0) {
                sb.append(text.toString().trim()).append(" | ");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
