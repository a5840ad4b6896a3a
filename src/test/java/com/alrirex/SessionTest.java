/*
 * Checks how the app's request path and push service handle sessions and failures against the
 * local backend. The cases are a revoked token, a failed status, a body that is not JSON, a
 * stopped server, a repeated click, no network, and incoming Firebase messages. Each case sets up
 * state, triggers a request from an activity and waits for it. It then reads the stored user
 * fields, the dialog text, the number of requests the server saw, or the notification manager.
 */
package com.alrirex;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alrirex.Activity.LoginActivity;
import com.alrirex.Activity.MainActivity;
import com.alrirex.Activity.QuestionActivity;
import com.alrirex.Constants.Constants;
import com.alrirex.Constants.SharedPreferenceUtil;
import com.alrirex.Model.UserInfo;
import com.alrirex.gcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTest {

    @Test
    public void unauthorisedReplySignsTheUserOut() {
        signIn();
        // The flag is saved as true so the test can see the unauthorised reply set it to false.
        SharedPreferenceUtil.putValue("signed_in", true);
        SharedPreferenceUtil.save();
        // The backend never issued this token, so the request QuestionActivity sends on start is
        // refused as unauthorised.
        UserInfo.setAccessToken("revoked");
        QuestionActivity questions = start(QuestionActivity.class);
        awaitReply();

        assertEquals("", UserInfo.getId());
        // The default is true, so this passes only if the key is still stored and false, not if it
        // was removed.
        assertFalse(SharedPreferenceUtil.getBoolean("signed_in", true));
        follow(questions, LoginActivity.class);
    }

    @Test
    public void failedStatusShowsTheServerMessages() {
        LoginActivity login = login("wrongpass");
        awaitReply();
        // The wrong password gets a failed status, and the dialog shows the message the server
        // sent.
        assertEquals("Invalid email or password.", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void badBodyAndNetworkErrorShowTheExceptionDialog() {
        // Requests now go to the /pages/ path, which answers with an HTML page instead of JSON, so
        // the reply cannot be parsed.
        Constants.BASE_URL = backend.baseUrl().replace("/admin/apis/", "/pages/");
        login("secret1");
        awaitReply();
        assertEquals("Something went wrong, please try again.", dialogMessage());

        // With the server stopped, the next post fails at the connection, yet the dialog shows the
        // same message.
        backend.stop();
        login("secret1");
        awaitReply();
        assertEquals("Something went wrong, please try again.", dialogMessage());
    }

    @Test
    public void secondPostWithin400msIsDropped() {
        LoginActivity login = login("secret1");
        // The second click comes straight after the first, before any reply, and the server counts
        // only one request.
        login.findViewById(R.id.rl_login).performClick();
        awaitReply();
        assertEquals(1, requestsDone());
    }

    @Test
    public void noNetworkShowsADialogAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login("secret1");
        // Nothing is awaited here because no request was sent at all.
        assertEquals(0, requestsDone());
        assertEquals("No internet connection. Please check your connection and try again.", dialogMessage());
    }

    /**
     * Which screen the notification opens depends on the message text: question text opens
     * QuestionActivity and other text opens MainActivity.
     */
    private static RemoteMessage push(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("title", "Clinic");
        bundle.putString("message", text);
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushTokenIsStoredAndMessagesNotifyOnlyWhenSignedIn() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("device-123");
        assertEquals("device-123", UserInfo.getDeviceToken());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(push("A new question is waiting"));
        // Before sign-in, a message posts no notification.
        assertEquals(0, shadowOf(notifications).size());

        signIn();
        service.onMessageReceived(push("A new question is waiting"));
        assertEquals(QuestionActivity.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        service.onMessageReceived(push("Your order has shipped"));
        // The count stays at 1 while the intent now targets MainActivity, so the second
        // notification replaced the first instead of being added.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }
}
