/*
 * Sends a POST request through Volley to Constants.BASE_URL plus a relative path, and reports the
 * result to a WebResponse.Listener as a success flag and the raw response text. A static timestamp
 * in Constants is shared by every caller, and it drops calls that arrive too soon after the last
 * accepted one. Accepted calls show a progress dialog, and each Volley callback stops it first.
 * Only a JSON body whose boolean "status" is true reaches the listener as success. Other server
 * replies show their messages in a dialog, and an unauthorised reply clears the session and
 * returns to LoginActivity.
 */
package com.alrirex.Helper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alrirex.Activity.LoginActivity;
import com.alrirex.App;
import com.alrirex.Constants.Constants;
import com.alrirex.Constants.Logger;
import com.alrirex.Constants.SharedPreferenceUtil;
import com.alrirex.Model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebRequest {

    /**
     * The param map becomes the form body and must not be null. Every failure path reports false
     * with an empty string.
     */
    public void postMethod(final Activity activity, final String url, final HashMap<String, String> param, final WebResponse.Listener<String> webResponse) {

        // preventing double clicks, using threshold of 400 ms
        if (SystemClock.elapsedRealtime() - Constants.mLastClickTime < 400) {
            // Calls at 1000 ms and 1300 ms of elapsed time differ by 300, which is below 400, so
            // the second is logged and answered with false without touching the network.
            new Logger().appendLog(activity, String.format("URL : %s Click Two Time", url));
            webResponse.onResponse(false, "");
            return;
        }
        // Only accepted calls move the timestamp, so rejected calls do not extend the window.
        // elapsedRealtime keeps counting across wall-clock changes.
        Constants.mLastClickTime = SystemClock.elapsedRealtime();

        if (!Utils.isInternet()) {
            Utils.noInternetConnectionDialog(activity);
            webResponse.onResponse(false, "");
        } else {

            Utils.displayProgressDialog(activity);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        Utils.stopProgressDialog();
                        Log.d("response: ", response);
                        new Logger().appendLog(activity, String.format("URL : %s RESPONSE : %s", url, response));

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // checking json status
                            if (jsonObject.getBoolean("status")) {

                                webResponse.onResponse(true, "" + response);

                            } else {

                                // Messages are joined one per line, so ["Name required","Email
                                // invalid"] becomes "Name required\nEmail invalid\n", which is
                                // trimmed before display. A missing or non-array "data" lands in
                                // the JSONException handler.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                String responseMessage = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    responseMessage = responseMessage + jsonArray.get(i) + "\n";
                                }

                                if (!responseMessage.contains("Unauthorised access")) {

                                    // displaying dialog for error message
                                    Utils.displayDialog(activity, responseMessage.trim());
                                    webResponse.onResponse(false, "");

                                } else {

                                    // An empty user id also stops MyFirebaseMessagingService from
                                    // posting notifications. The listener is not called on this
                                    // path.
                                    UserInfo.setId("");
                                    UserInfo.setAccessToken("");
                                    SharedPreferenceUtil.putValue("signed_in", false);
                                    SharedPreferenceUtil.save();

                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                    // finishAffinity also closes the activities below this one in
                                    // its task, so Back cannot return to screens that needed the
                                    // session.
                                    activity.finishAffinity();
                                }
                            }

                        } catch (final JSONException e) {
                            e.printStackTrace();
                            new Logger().appendLog(activity, String.format("URL : %s JSON ERROR : %s", url, e.toString()));

                            // displaying dialog for exception
                            Utils.exceptionDialog(activity);
                            webResponse.onResponse(false, "");
                        }
                    }

                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Volley routes timeouts, connection failures and HTTP status codes outside
                    // the 2xx range here.
                    Utils.stopProgressDialog();
                    error.printStackTrace();
                    new Logger().appendLog(activity, String.format("URL : %s VOLLEY ERROR : %s", url, error.toString()));

                    // displaying dialog for exception
                    Utils.exceptionDialog(activity);
                    webResponse.onResponse(false, "");
                }

            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley reads the params each time it builds the body, so a retried request
                    // logs them again.
                    new Logger().appendLog(activity, String.format("URL : %s PARAM : %s", url, param.toString()));
                    return param;
                }
            };

            stringRequest.setShouldCache(false);
            // This sets a 30-second timeout with one retry. With multiplier 1.0 the retry's
            // timeout grows to 30000 + 30000 = 60000 ms, so a silent server keeps the progress
            // dialog up about 90 seconds before the error callback.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

            // Adding request to request queue
            App.getInstance().addToRequestQueue(stringRequest, url);
        }
    }
}
