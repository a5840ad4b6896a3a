package com.alrirex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.alrirex.Activity.GiftFriendActivity;
import com.alrirex.Activity.MainActivity;
import com.alrirex.Activity.MakeCallActivity;
import com.alrirex.Activity.ReferFriendActivity;
import com.alrirex.Activity.SendEmailActivity;
import com.alrirex.Fragment.EnquireFragment;
import com.alrirex.Fragment.FeedbackFragment;
import com.alrirex.Fragment.HomeFragment;
import com.alrirex.Fragment.InfoFragment;
import com.alrirex.Fragment.OrderStatusFragment;
import com.alrirex.Constants.Constants;
import com.alrirex.Model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * The fragment in the main frame; callers idle the looper first, so a pending transaction has
     * already been committed.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @Test
    public void footerSwapsFragmentsAndBackReturnsHome() {
        MainActivity main = signedInMain();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("Home", MainActivity.headerTitle.getText().toString());

        // The feedback tab sends a request whose reply is awaited, while the Info tab below shows
        // its fragment with no request.
        tap(main.findViewById(R.id.footer_feedback_image));
        awaitReply();
        assertTrue(shown(main) instanceof FeedbackFragment);
        tap(main.findViewById(R.id.footer_setting_image));
        assertTrue(shown(main) instanceof InfoFragment);
        assertEquals("Info", MainActivity.headerTitle.getText().toString());
        // The fragment change from back is checked only after idling the main looper.
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeFragment);
        tap(main.findViewById(R.id.footer_home_image));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void backFromStatusGoesToEnquireAndFromHomeLeaves() {
        MainActivity main = signedInMain();
        // An empty status list lets the status fragment be loaded directly, without going through
        // enquire.
        Constants.deliveryStatus = new JSONArray();
        Constants.loadFragment(main, new OrderStatusFragment(), "orderstatusfragment");
        shadowOf(main.getMainLooper()).idle();
        tap(MainActivity.headerBackImage);
        awaitReply();
        assertTrue(shown(main) instanceof EnquireFragment);
        // Header back from Home keeps the screen open, while onBackPressed from Home finishes it.
        tap(MainActivity.headerBackImage);
        assertTrue(shown(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shopOpensTheReturnedLinkFromFooterAndHome() {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.footer_shop_image));
        awaitReply();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/pages/shop"));

        tap(main.findViewById(R.id.rl_shopnow));
        awaitReply();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/pages/shop"));

        // Leaving right after tapping Shop Now has the shop reply handled for a destroyed screen.
        ActivityController<MainActivity> left = mainScreen();
        tapAndLeave(left, left.get().findViewById(R.id.rl_shopnow));
    }

    @Test
    public void homeConsultationDialsAndSendsARequest() {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.rl_request_appointment));
        // Request appointment reveals the call and email choices; call starts the dialler with a
        // tel: URI and sends no request.
        tap(main.findViewById(R.id.rl_make_call));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100123", dial.getDataString());

        tap(main.findViewById(R.id.rl_send_email));
        SendEmailActivity send = follow(main, SendEmailActivity.class);
        // The mobile field is already filled in after sign-in.
        assertEquals("9876543210", text(send.getWindow().getDecorView(), R.id.edt_mobile));
        // A mixed-case address with digits and a hyphen in its domain, which the email check must
        // accept.
        type(send, R.id.edt_email, "Asha.Patel@Mail-2.example.co.in");
        tap(send.findViewById(R.id.rl_refer));
        awaitReply();
        assertEquals("Your request for appointment has been registered.", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Pressing OK on the reply dialog sends the user back to MainActivity.
        follow(send, MainActivity.class);
    }

    @Test
    public void laterConsultationRequestIsChargeable() {
        signIn();
        // Two requests in one sign-in: the test expects the second one to be answered as
        // chargeable, and only the last dialog is read.
        for (int i = 0; i < 2; i++) {
            SendEmailActivity send = start(SendEmailActivity.class);
            tap(send.findViewById(R.id.rl_refer));
            awaitReply();
        }
        assertEquals("Your request for the appointment is chargeable.\nCharge is : \u20b9500", dialogMessage());
    }

    @Test
    public void makeCallShowsTheReplyAndReturnsToMain() {
        signIn();
        MakeCallActivity call = start(MakeCallActivity.class);
        // An empty number gives a toast and sends no request.
        tap(call.findViewById(R.id.rl_call));
        assertEquals("Please enter Mobile Number.", ShadowToast.getTextOfLatestToast());
        type(call, R.id.et_mobile_number, "9123456780");
        tap(call.findViewById(R.id.rl_call));
        awaitReply();
        assertEquals("Your request for the appointment has been registered.", dialogMessage().trim());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        follow(call, MainActivity.class);
        assertTrue(call.isFinishing());
    }

    @Test
    public void infoLinksOpenAndReviewIsPosted() throws Exception {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.footer_setting_image));
        // Tiles and page paths pair by index, and each tap waits for the link reply before its
        // opened URL is checked.
        int[] tiles = {R.id.rl_about_us, R.id.rl_privacy_policy, R.id.rl_troubleshooting};
        String[] pages = {"/pages/about-us", "/pages/privacy-policy", "/pages/troubleshooting"};
        for (int i = 0; i < tiles.length; i++) {
            tap(main.findViewById(tiles[i]));
            awaitReply();
            assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith(pages[i]));
        }

        tap(main.findViewById(R.id.rl_app_review));
        assertEquals("market://details?id=com.alrirex", shadowOf(main).getNextStartedActivity().getDataString());
        // The review goes through the queue without a progress dialog; its reply is logged.
        final File log = new File(Environment.getExternalStorageDirectory(), "com.alrirex.log");
        // The log is read afresh on each pass, and a missing file or missing line just returns
        // false, so waitFor keeps idling until its 15 second limit.
        waitFor(() -> {
            try {
                return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("Thank you for reviewing the app.");
            } catch (IOException e) {
                return false;
            }
        });

        // About Us sends a request, so leaving right after the tap has that reply handled for a
        // destroyed screen.
        ActivityController<MainActivity> left = mainScreen();
        tap(left.get().findViewById(R.id.footer_setting_image));
        tapAndLeave(left, left.get().findViewById(R.id.rl_about_us));
    }

    @Test
    public void referAFriendFromInfo() {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.footer_setting_image));
        tap(main.findViewById(R.id.rl_refer_friend));
        ReferFriendActivity refer = follow(main, ReferFriendActivity.class);
        type(refer, R.id.edt_name, "Meena");
        // Five digits are refused by the mobile check before any request is sent.
        type(refer, R.id.edt_mobile, "91234");
        tap(refer.findViewById(R.id.rl_refer));
        assertEquals("Please enter proper Mobile Number.", ShadowToast.getTextOfLatestToast());
        type(refer, R.id.edt_mobile, "9123456780");
        type(refer, R.id.edt_email, "meena@example.com");
        tap(refer.findViewById(R.id.rl_refer));
        awaitReply();
        assertEquals("Refer a friend successfully", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        follow(refer, MainActivity.class);
    }

    @Test
    public void giftAFriendShowsTheAmountAndSendsIt() {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.footer_setting_image));
        tap(main.findViewById(R.id.rl_gift_friend));
        GiftFriendActivity gift = follow(main, GiftFriendActivity.class);
        awaitReply();
        // The amount comes from the request made when the gift screen opens, and is also stored in
        // UserInfo.
        assertEquals("Gift amount: \u20b9250", text(gift.getWindow().getDecorView(), R.id.tv_gift_amount));
        assertEquals("250", UserInfo.getGift_amount());

        type(gift, R.id.edt_name, "Meena");
        type(gift, R.id.edt_mobile, "9123456780");
        type(gift, R.id.edt_email, "meena@example.com");
        // The gift is sent only after name, mobile and email are all filled in, and its dialog
        // reply is awaited.
        tap(gift.findViewById(R.id.rl_gift));
        awaitReply();
        assertEquals("Gift sent to your friend successfully", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        follow(gift, MainActivity.class);
    }
}
