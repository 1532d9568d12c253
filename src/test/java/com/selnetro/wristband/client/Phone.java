package com.selnetro.wristband.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.common.BloodBindActivity;
import com.selnetro.wristband.host.Wristband;
import com.selnetro.wristband.server.WristbandServer;
import com.selnetro.wristband.utils.LocalizationUtils;
import com.selnetro.wristband.view.widget.WheelView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import welriro.rio.layout.LayoutManager;
import welriro.rio.volley.RequestManager;

/**
 * The app run as a phone runs it, for the tests and the start command: the replacement server on
 * this machine (the app's host setting points at it), the wristband stand-in in range, and
 * MainActivity launched with APP made from the manifest and the real BloodTestService bound.
 * Used as a JUnit rule; the activity is destroyed after each test.
 */
public class Phone extends ExternalResource {

    private static WristbandServer sServer;
    private static String sUrl;
    private static int sAccounts;

    public ActivityController<? extends Activity> controller;
    public Wristband wristband;

    /** The replacement server, started once for the run on 127.0.0.1. */
    public static WristbandServer server() {
        if (sServer == null) {
            try {
                sServer = new WristbandServer();
                sUrl = sServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("wristband.host", sUrl);
        return sServer;
    }

    /** Launches the app from its start, with the wristband in range, and lets the service bind. */
    public Phone start() {
        server();
        // An earlier test in this JVM leaves the app's singletons behind; a new process has none.
        APP.release();
        reset(LocalizationUtils.class, "_localizationUtils");
        LocalizationUtils.getInstances(RuntimeEnvironment.getApplication());
        if (wristband == null) {
            wristband = Wristband.install(RuntimeEnvironment.getApplication());
        }
        return launch();
    }

    /** Starts MainActivity again in the same process, as tapping the launcher icon does. */
    public Phone launch() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return this;
    }

    /** Answers the first-launch privacy dialog with agree, then waits out the splash. */
    public Phone agree() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        splash();
        return this;
    }

    /** Lets the 3 s splash end. */
    public void splash() {
        idleFor(3000);
    }

    public AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Creates an account on the server the way the app registers one, and returns its mobile. */
    public static String account(int identity, String password) {
        server();
        String mobile = "1390000" + String.format("%04d", ++sAccounts);
        String msg = post("getCheckCode", "mobile=" + mobile);
        String code = msg.replaceAll("(?s).*\"msg\":\"[^\"]*?(\\d{6}).*", "$1");
        post("register", "mobile=" + mobile + "&code=" + code + "&password=" + password
                + "&identity=" + identity);
        return mobile;
    }

    /** Signs in through the sign-in screen, shown after the splash, and waits for the main screen. */
    public Phone signIn(String mobile, String password) {
        type(R.id.login_user, mobile);
        type(R.id.login_passwrod, password);
        click(R.id.protocol_box);
        click(R.id.login_btn);
        waitFor(() -> screen() instanceof com.selnetro.wristband.layout.IndexLayout);
        return this;
    }

    public Object screen() {
        return LayoutManager.getInstance().getCurrentLayout();
    }

    public Activity activity() {
        return controller.get();
    }

    /** The shown view with this id, searched in the front window. */
    public <V extends View> V view(int id) {
        V view = find(activity().getWindow().getDecorView(), id);
        if (view == null) {
            throw new AssertionError("no shown view " + RuntimeEnvironment.getApplication()
                    .getResources().getResourceEntryName(id));
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                V found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void click(int id) {
        view(id).performClick();
        idle();
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The keyboard type of the text field with this id. */
    public int inputType(int id) {
        return ((TextView) view(id)).getInputType();
    }

    /** Taps the eye twice: the field shows its password as text, then hides it again. */
    public void showAndHidePassword(int eye, int field) {
        click(eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, inputType(field));
        click(eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, inputType(field));
    }

    /** The text of the text view with this id under root, shown or not (a list row, a dialog). */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The ListView inside the shown pull-to-refresh list with this id. */
    public ListView list(int id) {
        return this.<PullToRefreshListView>view(id).getRefreshableView();
    }

    /** The texts of the toasts on screen now. */
    public List<String> toasts() {
        return texts(R.id.toast);
    }

    public void back() {
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Runs the main thread until the condition holds, as replies arrive from the server. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the front window, or the latest dialog when one is shown, into target/name.png. */
    public void png(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity().getWindow().getDecorView();
        try (OutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void after() {
        if (controller != null) {
            controller.pause().stop().destroy();
            idle();
        }
        // A reply still on its way ends with the process on a phone; here it must not reach the
        // next test, which gets a request queue of its own.
        Object manager = field(null, RequestManager.class, "mInstance");
        if (manager != null) {
            ((RequestQueue) field(manager, RequestManager.class, "mRequestQueue")).cancelAll(r -> true);
            reset(RequestManager.class, "mInstance");
        }
    }

    /**
     * Opens the account tab of the main screen and waits for the user the server sends back there,
     * so its reply can't arrive later; returns the mobile or e-mail line shown.
     */
    public String accountTab() {
        click(R.id.layout3);
        waitFor(() -> !text(R.id.login_mobile).isEmpty());
        return text(R.id.login_mobile);
    }

    /** Signs out from the account tab of the main screen, confirming in the dialog. */
    public Phone signOut() {
        accountTab();
        click(R.id.logout_btn);
        confirm();
        return this;
    }

    /** The check code as the user reads it in the toast of the server's reply to "send code". */
    public String code() {
        waitFor(() -> toasts().stream().anyMatch(t -> t.matches("(?s).*\\d{6}.*")));
        return toasts().stream().filter(t -> t.matches("(?s).*\\d{6}.*")).findFirst().get()
                .replaceAll("(?s)\\D*(\\d{6}).*", "$1");
    }

    /** The shown view with this id in any window, the newest first: popups and dialogs too. */
    public static <V extends View> V shown(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            V view = find(windows.get(i), id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no shown view " + RuntimeEnvironment.getApplication()
                .getResources().getResourceEntryName(id));
    }

    /**
     * Drags the shown wheel as a finger does until the item at index sits in the middle, holds
     * still and lets go, then lets the wheel settle.
     */
    public static void spin(int id, int index) {
        WheelView wheel = shown(id);
        long down = SystemClock.uptimeMillis();
        long time = down;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // a finger moving up brings the later items to the middle
        float step = wheel.getCurrentItem() < index ? -4 : 4;
        for (int i = 0; i < 10000 && wheel.getCurrentItem() != index; i++) {
            y += step;
            time += 50;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        time += 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(1000);
    }

    /** Opens the picker of the field, turns each wheel to its item and confirms. */
    public void pick(int field, int... wheelsAndItems) {
        click(field);
        for (int i = 0; i < wheelsAndItems.length; i += 2) {
            spin(wheelsAndItems[i], wheelsAndItems[i + 1]);
        }
        shown(R.id.btn_complete).performClick();
        idle();
    }

    /** The texts of the shown views with this id in the front window, top to bottom. */
    public List<String> texts(int id) {
        return texts(activity().getWindow().getDecorView(), id);
    }

    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** Whether a shown text view under root holds this text. */
    public static boolean shows(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view with this id in the dialog shown last. */
    public static <V extends View> V inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        V view = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), id);
        if (view == null) {
            throw new AssertionError("no view in the dialog");
        }
        return view;
    }

    /** Touches the view and lifts the finger at once. */
    public static void tap(View view) {
        touch(view, 0);
    }

    /** Holds a finger on the view until a long press fires, and lifts it. */
    public static void longPress(View view) {
        touch(view, ViewConfiguration.getLongPressTimeout() + 200);
    }

    private static void touch(View view, long hold) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(hold);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idleFor(500);
    }

    /** Builds the activity that the app started last, as Android would, and returns it set up. */
    public static ActivityController<? extends Activity> follow() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).setup();
            idle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the account in on the server and posts a form with its token, as the app does. */
    public static String postAs(String mobile, String password, String method, String form) {
        String token = post("login", "mobile=" + mobile + "&password=" + password)
                .replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        return send(method, form, "x-client-token", token);
    }

    /** The BloodBindActivity the app just started, put in front of MainActivity as Android does. */
    public ActivityController<BloodBindActivity> bindScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller.pause();
        ActivityController<BloodBindActivity> bind = Robolectric.buildActivity(BloodBindActivity.class, intent).setup();
        controller.stop();
        return bind;
    }

    /** Waits for the BloodBindActivity to finish, then brings MainActivity back to the front. */
    public void closed(ActivityController<BloodBindActivity> bind) {
        waitFor(bind.get()::isFinishing);
        bind.pause();
        controller.restart().resume();
        bind.stop().destroy();
        idle();
    }

    /** Taps the wristband in the BloodBindActivity the app just started, until it is connected. */
    public void pickWristband() {
        ActivityController<BloodBindActivity> bind = bindScreen();
        idleFor(500);
        ListView list = bind.get().findViewById(R.id.listLv);
        View row = rowWith(list, R.id.device_tv, Wristband.NAME);
        list.performItemClick(row, list.getPositionForView(row), 0);
        closed(bind);
    }

    /** Presses the confirm button of the app's own dialog shown last. */
    public static void confirm() {
        inDialog(R.id.right_btn).performClick();
        idle();
    }

    /** The shown row of the list whose text view with this id starts with the text. */
    public static View rowWith(ListView list, int id, String start) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && text.getText().toString().startsWith(start)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + start);
    }

    /**
     * Taps the button once earlier toasts have gone, checks that the screen stays, and returns the
     * one toast shown: the text of a check that refused the input.
     */
    public String refused(int button) {
        idleFor(2500);
        Object before = screen();
        click(button);
        assertSame(before, screen());
        assertEquals(1, toasts().size());
        return toasts().get(0);
    }

    /** Whether a view with this id shows in the front window. */
    public boolean has(int id) {
        return find(activity().getWindow().getDecorView(), id) != null;
    }

    /** Signs the patient in and opens the guardian or doctor list from the account tab, empty. */
    public void bindings(String patient, String password, int entry) {
        start().agree().signIn(patient, password);
        click(R.id.layout3);
        click(entry);
        waitFor(() -> has(R.id.fail_view));
    }

    /** Types the mobile into the bind dialog that the list's add button opens, and confirms. */
    public void bindByMobile(String mobile) {
        click(R.id.refresh_tv);
        Phone.<TextView>inDialog(R.id.phone_tv).setText(mobile);
        confirm();
    }

    /**
     * Signs a new patient in (password secret1), opens the profile from the account tab once it
     * has loaded, and switches it to edit mode; returns the patient's mobile.
     */
    public String editProfile() {
        String mobile = account(1, "secret1");
        start().agree().signIn(mobile, "secret1");
        click(R.id.layout3);
        click(R.id.user_info);
        waitFor(() -> text(R.id.phone_tv).equals(mobile));
        click(R.id.connection_state);
        return mobile;
    }

    /** The view drawn into a bitmap of its size (needs @GraphicsMode(NATIVE) for real pixels). */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Drags a finger down (or up) across the list until its end shows and the pull opens its
     * indicator; false when no pull starts a refresh.
     */
    public static boolean pull(PullToRefreshListView list, boolean down) {
        for (int i = 0; i < 5; i++) {
            drag(list, down);
            if (refreshing(list, down)) {
                return true;
            }
            idleFor(1000);
        }
        return false;
    }

    /** Whether the list's indicator at the top (or bottom) is open, as it stays while refreshing. */
    public static boolean refreshing(PullToRefreshListView list, boolean top) {
        ListView rows = list.getRefreshableView();
        return rows.getAdapter().getView(top ? 0 : rows.getCount() - 1, null, rows).getLayoutParams().height > 0;
    }

    private static void drag(View view, boolean down) {
        float from = down ? 2 : view.getHeight() - 2;
        float to = down ? view.getHeight() - 2 : 2;
        long t = SystemClock.uptimeMillis();
        finger(view, MotionEvent.ACTION_DOWN, t, from);
        for (int i = 1; i <= 10; i++) {
            finger(view, MotionEvent.ACTION_MOVE, t + 16 * i, from + (to - from) * i / 10);
        }
        finger(view, MotionEvent.ACTION_UP, t + 200, to);
    }

    private static void finger(View view, int action, long time, float y) {
        MotionEvent e = MotionEvent.obtain(time, time, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Uploads a reading of the account as the app does after a measurement; time is "yyyy-MM-dd HH:mm". */
    public static void upload(String mobile, String password, String time, int systolic, int diastolic, int pulse) {
        postAs(mobile, password, "submitPressure", "data=" + URLEncoder.encode(String.format(
                "[{\"measureTime\":\"%s\",\"systolic\":%d,\"diastolic\":%d,\"pulse\":%d}]",
                time, systolic, diastolic, pulse), StandardCharsets.UTF_8));
    }

    /** Posts a form to the replacement server as the app does, and returns the reply. */
    public static String post(String method, String form) {
        return send(method, form, "Accept-Language", "zh-cn");
    }

    private static String send(String method, String form, String header, String value) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(sUrl + method).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty(header, value);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
                return in.readLine();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            return field(type, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(Class<?> type, String name) {
        try {
            field(type, name).set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
