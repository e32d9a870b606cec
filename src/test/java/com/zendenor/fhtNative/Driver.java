package com.zendenor.fhtNative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.dbmanager.CityDBManager;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.dbmanager.SysMessageDBManager;
import com.zendenor.fhtNative.dbmanager.WeiboDBManager;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.http.BasicHttpClient;
import com.zendenor.fhtNative.http.httpmanager.DepartmentHttpManager;
import com.zendenor.fhtNative.http.httpmanager.MyGuanzhuHttpManager;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.zendenor.fhtNative.http.httpmanager.UserContactHttpManager;
import com.zendenor.fhtNative.http.httpmanager.UserSettingHttpManager;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.LaunchActivity;
import com.zendenor.fhtNative.ui.activity.im.utils.UserCache;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import fhtserver.FhtServer;

/**
 * Drives the app in Robolectric as a user would: opens the screens the app starts, types, clicks, and
 * lets the main looper run until the replies of background requests have arrived.
 */
public final class Driver {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<Activity, ActivityController<?>>();

    private Driver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the backend stand-in on a free port and points the app at it. Singletons that keep the Context
     * (and database) of an earlier test's application, its screens' local receivers, the chat users' cache and the
     * list of open screens are dropped, as a new start of the app has none.
     */
    public static FhtServer server() throws Exception {
        for (Class<?> c : new Class<?>[] {DepartmentHttpManager.class, MyGuanzhuHttpManager.class,
                NotificationHttpManager.class, UserCenterHttpManager.class, UserCloudHttpManager.class,
                UserContactHttpManager.class, UserSettingHttpManager.class, CityDBManager.class,
                PushUnreadNumberDBManager.class, SysMessageDBManager.class, WeiboDBManager.class,
                LocalBroadcastManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        UserCache.clear();
        BasicHttpClient.clearHttpClient(); // its kept-alive connections may be to an earlier server on this port
        FhtApplicationManager.getApplicationInstance().getActivityList().clear();
        FhtServer server = new FhtServer(0);
        server.start();
        System.setProperty("fht.server", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /**
     * Lets the requests still queued or in flight reply, and their answers run, while the server still answers;
     * then stops it. A reply that came later would run on the main looper of the next test, as it starts.
     */
    public static void stop(FhtServer server) {
        for (int i = 0; i < 50; i++) {
            CountDownLatch drained = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown); // after every request queued before it
            try {
                drained.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            idle();
        }
        server.stop();
    }

    /** LaunchActivity through its splash delay (and its sign-in with what was stored) to the screen it opens. */
    public static Activity start() {
        ShadowToast.reset();
        Activity a = launch(LaunchActivity.class);
        wait(2500);
        // each of its paths starts a screen; a toast (such as an earlier visitor nearby page's) may come first
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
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
     * "secret1") and returns the home screen it lands on, its first page loaded. Whoever was signed in on
     * this phone has logged out first.
     */
    public static HomeActivity home(FhtServer server, String userName) throws Exception {
        if (server.userId(userName) == null) {
            server.addUser(userName, "", userName + "@example.com", "secret1");
        }
        SharedPreferenceUtil.clearSharePreferences(app());
        SharedPreferenceUtil.IsFirst(app(), false); // a returning user has seen the guide
        loginWithPassword(loginScreen(), userName, "secret1");
        // the visitor's nearby page may toast first ("已全部加载完成！"), before the login's reply
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        HomeActivity home = (HomeActivity) next();
        settle();
        return home;
    }

    /** From the app's start, registers mobile with the SMS code sent to it; returns the screen that follows (PerfectSelectActivity). */
    public static Activity register(FhtServer server, String mobile) {
        Activity visitor = start();
        settle(); // the visitor's nearby page has its reply (and its toast) before the clicks wait for theirs
        click(visitor, R.id.tab_add);
        click(next(), R.id.visitor_register);
        Activity reg = next();
        type(reg, R.id.user_name, mobile);
        clickReply(reg, R.id.bt_obtain_code);
        click(reg, R.id.bt_register_check);
        type(reg, R.id.user_verify_code, server.lastCode(mobile));
        clickReply(reg, R.id.bt_register);
        return next();
    }

    /**
     * A new user registers with mobile, creates the company `name` (in the first industry) while completing the
     * profile, follows the recommended users named in follow, and lands on the home screen.
     */
    public static HomeActivity newCompany(FhtServer server, String mobile, String name, String... follow) {
        click(register(server, mobile), R.id.bt_confire);
        click(next(), R.id.go);
        Activity create = next();
        type(create, R.id.businessname_et, name);
        type(create, R.id.linkmanname_et, "联系人");
        type(create, R.id.linkphonename_et, mobile);
        type(create, R.id.businessaddress_et, "地址");
        settle(); // the industries
        click(create, R.id.hq_jiantou_ll);
        clickPopup(R.id.citys_pop_sflist, 0);
        clickPopup(R.id.citys_pop_citylist, 0);
        clickReply(create, R.id.go);
        return recommended(follow);
    }

    /** A new user registers with mobile, skips the industries, follows the recommended users named in follow, and lands on the home screen. */
    public static HomeActivity newUser(FhtServer server, String mobile, String... follow) {
        click(register(server, mobile), R.id.bt_turnout);
        click(next(), R.id.go);
        return recommended(follow);
    }

    /** On the recommendations that complete a profile, follows the users named and goes home. */
    private static HomeActivity recommended(String... follow) {
        Activity recommend = next();
        settle();
        for (String user : follow) {
            tap(recommend, user, R.id.userper_myfans_fragment_adapter_guanzhulayout);
        }
        click(recommend, R.id.go);
        HomeActivity home = (HomeActivity) next();
        settle();
        return home;
    }

    /** A new user registers with mobile, finds the company `name` while completing the profile and asks to join it; returns the home screen. */
    public static HomeActivity applyToJoin(FhtServer server, String mobile, String name) {
        click(register(server, mobile), R.id.bt_confire);
        Activity search = next();
        type(search, R.id.bt_edit, name);
        click(search, R.id.bt_search);
        settle();
        tap(search, name, R.id.userper_myfans_fragment_adapter_joinlayout);
        reply();
        HomeActivity home = (HomeActivity) next();
        settle();
        return home;
    }

    /** Logs out from the home screen's settings. */
    public static void logOut(HomeActivity home) {
        click(home, R.id.home_menu_setting);
        click(home, R.id.logout);
        clickDialog(R.id.customdialog_default_btn_sure);
        follow(home);
    }

    /** From the app's start, logs in with the SMS code sent to mobile; returns the home screen. */
    public static HomeActivity phoneLogin(FhtServer server, String mobile) {
        Activity visitor = start();
        click(visitor, R.id.tab_add);
        click(next(), R.id.visitor_landing);
        Activity phone = next();
        type(phone, R.id.mobile_phone, mobile);
        clickReply(phone, R.id.bt_obtain_code);
        type(phone, R.id.user_verify_code, server.lastCode(mobile));
        clickReply(phone, R.id.bt_login);
        HomeActivity home = (HomeActivity) next();
        settle();
        return home;
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The user is back on a, the screen above it closed: a pauses and resumes, then its requests come back. */
    public static void back(Activity a) {
        CONTROLLERS.get(a).pause().resume();
        settle();
    }

    /** The system makes a again (a turn of the device): a is saved, destroyed and made anew from what it saved. */
    public static Activity recreate(Activity a) {
        ActivityController<?> controller = CONTROLLERS.remove(a).recreate();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The user leaves a for good (back, or the app finished it): a pauses, stops and is destroyed. */
    public static void close(Activity a) {
        CONTROLLERS.get(a).pause().stop().destroy();
        idle();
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

    /** Hands the result that the screen done finished with back to caller, which started it for a result. */
    public static void result(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** The device's own screen that caller started for a result (album, camera, crop) answers OK with data. */
    public static void answer(Activity caller, Intent data) {
        shadowOf(caller).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK, data);
        idle();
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

    /** Clicks the item at position of a list (as a tap on its row does). */
    public static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Clicks the item at position of the list listId in the pop-up window shown last. */
    public static void clickPopup(int listId, int position) {
        clickItem((AdapterView<?>) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(listId), position);
    }

    /** Taps the row of a list on the screen (or a dialog's) that shows text; with a view id, that view of the row. */
    public static void tap(Activity a, String text, int... id) {
        tap(a.getWindow().getDecorView(), text, id);
    }

    public static void tap(View root, String text, int... id) {
        View v = find(root, text);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (id.length > 0 && c.findViewById(id[0]) != null) {
                c.findViewById(id[0]).performClick();
                idle();
                return;
            }
            if (id.length == 0 && c.hasOnClickListeners()) {
                c.performClick();
                idle();
                return;
            }
            if (id.length == 0 && c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /** Long-presses the list row that shows text. */
    public static void longTap(Activity a, String text) {
        View c = find(a.getWindow().getDecorView(), text);
        while (!(c.getParent() instanceof AdapterView)) {
            c = (View) c.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) c.getParent();
        int position = list.getPositionForView(c);
        list.getOnItemLongClickListener().onItemLongClick(list, c, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The dialog shown last (its window's views). */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The shown text view whose text is text. */
    private static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        return texts(a.getWindow().getDecorView());
    }

    /** The texts a view shows, in view order. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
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
