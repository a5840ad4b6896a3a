package com.alrirex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrirex.Activity.LoginActivity;
import com.alrirex.Activity.MainActivity;
import com.alrirex.Constants.Constants;
import com.alrirex.Constants.SharedPreferenceUtil;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its host runs it: App made by Robolectric from the manifest, screens started from the
 * intents the app sends, and the backend stand-in on a free port of this machine. The
 * backend.url system property points the app at an already running stand-in instead.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    private static int awaited;

    @Before
    public void startBackend() throws Exception {
        String url = System.getProperty("backend.url");
        if (url == null) {
            backend = new Backend(0);
            backend.start();
            url = backend.baseUrl();
        }
        Constants.BASE_URL = url;
        Constants.mLastClickTime = 0;
        awaited = 0;
        // SharedPreferenceUtil keeps the preferences of the first App of this JVM.
        SharedPreferenceUtil.clear();
        SharedPreferenceUtil.save();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.alrirex.com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        // A reply still on its way would reach the next test's looper.
        waitFor(() -> requestsDone() >= 0);
        if (backend != null)
            backend.stop();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        pastClickWindow();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the given one has just asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + next, next != null
                && expected.getName().equals(next.getComponent().getClassName()));
        return start(expected, next);
    }

    /** A user's tap, later than WebRequest's 400 ms double-click window. */
    protected static void tap(View view) {
        pastClickWindow();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void pastClickWindow() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /**
     * Waits, idling the main looper, until every request sent so far has had its reply handled:
     * WebRequest shows one progress dialog a request and its listeners dismiss it.
     */
    protected static void awaitReply() {
        waitFor(() -> {
            int done = requestsDone();
            if (done <= awaited)
                return false;
            awaited = done;
            return true;
        });
    }

    /** How many requests have been sent, or -1 while one still waits for its reply. */
    protected static int requestsDone() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                if (dialog.isShowing())
                    return -1;
                shown++;
            }
        }
        return shown;
    }

    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The message of the dialog on top. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the dialog on top, support or framework AlertDialog alike. */
    protected static void pressDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which));
    }

    /** Logs the seeded user in through the login screen with the given password. */
    protected static LoginActivity login(String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_login_username, "patient@example.com");
        type(login, R.id.edt_login_password, password);
        tap(login.findViewById(R.id.rl_login));
        return login;
    }

    protected static LoginActivity signIn() {
        LoginActivity login = login("secret1");
        awaitReply();
        return login;
    }

    protected static MainActivity signedInMain() {
        signIn();
        return start(MainActivity.class);
    }

    /** The main screen of a signed-in user, under its controller so that the user can leave it. */
    protected static ActivityController<MainActivity> mainScreen() {
        pastClickWindow();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps the view and closes its screen, as a user leaving it, before the reply arrives. */
    protected static void tapAndLeave(ActivityController<?> screen, View view) {
        pastClickWindow();
        view.performClick();
        screen.pause().stop().destroy();
        awaitReply();
    }
}
