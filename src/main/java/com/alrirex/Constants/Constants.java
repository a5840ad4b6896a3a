/*
 * Holds app-wide static state and server endpoint paths, along with helpers the screens use:
 * showing and hiding the soft keyboard, swapping fragments in the main frame, reading the name of
 * the top back stack entry, and logging out. loadFragment and getCurrentFragmentName share the
 * back stack: a fragment loaded with a non-empty tag is named by that tag, and
 * getCurrentFragmentName later returns it. logOut asks the server to end the session, and only on
 * success does it clear the stored login and return to the login screen.
 */
package com.alrirex.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alrirex.Activity.LoginActivity;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Constants {
    /**
     * These public static fields are mutable and shared across the whole process, so any screen
     * that writes one changes what every other screen reads.
     */
    public static long mLastClickTime = 0;
    public static JSONArray deliveryStatus;
    public static String statusType = "", orderStatus = "";
    public static JSONObject Appointmentstatus;
    /**
     * BASE_URL ends with a slash, and the endpoint paths below have no leading slash.
     */
    public static String BASE_URL = "https://backend.example/admin/apis/";
    public static String REQUESTAPPOINTMENT = "appointment-request/request-appointment";
    public static String MOBILEREGISTER = "user/check-user";
    public static String ADDRESSFROMPIN = "user/get-city-from-pincode";
    public static String REGISTER = "user/register-customer";
    public static String LOGIN = "user/login";
    public static String FORGETPASSWORD = "user/forgot-password";
    public static String CHANGEPASSWORD = "user/change-password";
    public static String TRACKREDIRECTION = "user/track-redirection";
    public static String REQUESTCALLBACK = "inquiry/request-call-back";
    public static String GETINQUIREIDS = "inquiry/get-enquire-ids";
    public static String GETORDERSTATUS = "inquiry/get-order-status";
    public static String GETAPPOINTMENTSTATUS = "inquiry/get-appointment-status";
    public static String GETQUESTION = "question/get-all-pending-question";
    public static String ANSWERQUESTION = "question/answer-to-question";
    public static String GETFEEDBACK = "feedback/feedback-listing";
    public static String ANSWERFEEDBACK = "feedback/answer-to-feedback";
    public static String APPREVIEW = "app-reivew/app-reivew";
    /**
     * Private, so within this class only logOut uses it.
     */
    private static String LOGOUT = "user/customer-logout";
    public static String ENDUSERAGREEMENT = "user/end-user-agreement";
    public static String GETALLREPORTS = "report/get-all-reports";
    public static String ADDREPORT = "report/add-report";
    public static String DELETEREPORT = "report/delete-report";
    public static String GETALLINVOICEANDRECEIPT = "user/get-receipt-and-invoice-data";
    public static String REFERAFRIEND = "refer-friend/refer-a-friend";
    public static String GIFTAFRIEND = "gift-friend/gift-a-friend";
    public static String GIFTAFRIENDSDETAIL = "gift-friend/get-gift-rupee-with-detail";

    public static void hideKeyboard(Context context, View view) {
        // Hides the keyboard through the view's window token, so the view must be attached to a
        // window. Flag 0 hides the keyboard however it was shown.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly made by the user. The view should hold
        // focus for the keyboard to attach to it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static String getCurrentFragmentName(AppCompatActivity activity) {
        String mTitle = "";
        // Reads the newest entry. With entries named Home and Report, the count is 2, index 1 is
        // read, and Report is returned.
        int backStackEntryCount = activity.getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            mTitle = activity.getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName();
            // An empty stack returns an empty string, while an entry added without a name returns
            // the text null, so callers can tell the two cases apart.
            if (mTitle == null)
                mTitle = "null";

        }
        return mTitle;
    }

    public static void loadFragment(AppCompatActivity activity, Fragment fragment, String tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // An empty tag replaces the current fragment without a back stack entry, so Back will not
        // return to it. Any other tag adds the change to the back stack under that name. A null
        // tag throws here.
        if (tag.isEmpty())
            ft.replace(R.id.frameLayout, fragment);
        else {
            ft.replace(R.id.frameLayout, fragment).addToBackStack(tag);
        }
        // commit schedules the transaction instead of running it at once, and it throws if called
        // after the activity has saved its state.
        ft.commit();
    }
    /**
     * A failed request leaves the session values and the stored sign-in flag untouched.
     */
    public static void logOut(final Activity activity){
        HashMap<String, String> request = new HashMap<>();
        request.put("user_id", UserInfo.getId());
        request.put("access_token", UserInfo.getAccessToken());
        WebRequest webRequest = new WebRequest();
        webRequest.postMethod(activity, LOGOUT, request, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean result, String response) {
                if (result) {
                    // The session values are cleared before the preference write and the
                    // navigation, so the login screen starts with no id or token.
                    UserInfo.setId("");
                    UserInfo.setAccessToken("");
                    // This requires SharedPreferenceUtil.init to have run already; save then
                    // commits the flag to storage synchronously.
                    SharedPreferenceUtil.putValue("signed_in", false);
                    SharedPreferenceUtil.save();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    // finishAffinity closes this activity and every activity below it in the task,
                    // so Back from the login screen cannot return to a signed-in screen.
                    activity.finishAffinity();
                }
            }
        });
    }
}
