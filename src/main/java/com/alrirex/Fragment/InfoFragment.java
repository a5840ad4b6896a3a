/*
 * Info and settings screen with nine tiles. Each tile starts an activity, asks for logout
 * confirmation in a dialog, opens the store page while reporting a review, or asks the server for
 * a redirect URL by type and opens it. fetchURL goes through the WebRequest helper. appReview
 * builds a Volley StringRequest directly, adds it to the App's shared queue, and writes the URL,
 * parameters and response to a Logger.
 */
package com.alrirex.Fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alrirex.Activity.ChangePasswordActivity;
import com.alrirex.Activity.GiftFriendActivity;
import com.alrirex.Activity.MainActivity;
import com.alrirex.Activity.QuestionActivity;
import com.alrirex.Activity.ReferFriendActivity;
import com.alrirex.App;
import com.alrirex.Constants.Constants;
import com.alrirex.Constants.Logger;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {

    View view;
    RelativeLayout rlAppReview, rlReferFriend, rlPasswordReset, rlAboutUs, rlPrivacyPolicy, rlGiftFriend, rlTroubleShooting, rlLogout,
            rl_Questionnaire;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_info, container, false);
        MainActivity.headerTitle.setText("Info");
        MainActivity.headerImage.setImageResource(R.drawable.ic_setting_title);
        // INVISIBLE keeps the back arrow's space in the header.
        MainActivity.headerBackImage.setVisibility(View.INVISIBLE);
        initializeControls();
        return view;
    }

    private void initializeControls() {
        rl_Questionnaire = view.findViewById(R.id.rl_Questionnaire);
        rlAppReview = view.findViewById(R.id.rl_app_review);
        rlReferFriend = view.findViewById(R.id.rl_refer_friend);
        rlPasswordReset = view.findViewById(R.id.rl_password_reset);
        rlAboutUs = view.findViewById(R.id.rl_about_us);
        rlPrivacyPolicy = view.findViewById(R.id.rl_privacy_policy);
        rlGiftFriend = view.findViewById(R.id.rl_gift_friend);
        rlTroubleShooting = view.findViewById(R.id.rl_troubleshooting);
        rlLogout = view.findViewById(R.id.rl_logout);


        rlAppReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The review report is only queued, and the store opens at once without waiting
                // for its response.
                appReview();
                // The market: scheme targets a store app. If none can handle it,
                // ActivityNotFoundException sends the user to the web page instead.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
                // NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,

                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));

                }
            }
        });

        rlPasswordReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
            }
        });

        rlLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog is not cancelable, back presses and outside touches do not
                // close it; only Yes or No do.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.app_name))
                        .setMessage("Are you sure want logout ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Logout itself is left to Constants.logOut with the
                                        // current activity.
                                        Constants.logOut(getActivity());
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                builder.create().show();
            }
        });

        rl_Questionnaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), QuestionActivity.class));
            }
        });

        rlGiftFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GiftFriendActivity.class));
            }
        });

        rlReferFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReferFriendActivity.class));
            }
        });

        rlPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three redirect tiles share fetchURL and differ only in the type string sent.
                fetchURL("PRIVACY_POLICY_REDIRECT");
            }
        });

        rlAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchURL("ABOUTUS_REDIRECT");
            }
        });

        rlTroubleShooting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchURL("TROUBLE_SHOOTING_REDIRECT");
            }
        });
    }

    /**
     * Posts the platform, user id, token and the given type to TRACKREDIRECTION, then opens
     * data.url from the response. A failed request, a detached fragment or a missing key opens
     * nothing; JSON errors are caught and printed.
     */
    private void fetchURL(String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_platform", "android");
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());
        params.put("type", type);

        WebRequest webRequest = new WebRequest();
        webRequest.postMethod(getActivity(), Constants.TRACKREDIRECTION, params, new WebResponse.Listener<String>() {

            @Override
            public void onResponse(boolean isSuccess, String response) {
                if(isSuccess && isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                        myWebLink.setData(Uri.parse(dataObject.getString("url")));
                        startActivity(myWebLink);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reports the review tap with a POST to BASE_URL + APPREVIEW. The response is only written to
     * the log, and errors are only printed.
     */
    private void appReview() {
        StringRequest startReq = new StringRequest(Request.Method.POST,
                Constants.BASE_URL + Constants.APPREVIEW, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any exception from writing the log is caught, so the response callback never
                    // throws.
                    new Logger().appendLog(getActivity(), String.format("URL : %s RESPONSE : %s", Constants.BASE_URL + Constants.APPREVIEW, response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", UserInfo.getId());
                map.put("access_token", UserInfo.getAccessToken());

                // The logged copy leaves out the access token; the map that is returned still
                // carries it.
                Map<String, String> loggedMap = new HashMap<String, String>(map);
                loggedMap.remove("access_token");
                new Logger().appendLog(getActivity(), String.format("URL : %s PARAM : %s", Constants.BASE_URL + Constants.APPREVIEW, loggedMap.toString()));

                return map;
            }
        };

        // The response is not cached, the timeout is 30000 ms, and Volley's default retry count
        // and backoff multiplier are kept.
        startReq.setShouldCache(false);
        startReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // APPREVIEW is also passed as the request's tag when it is added to the shared queue.
        App.getInstance().addToRequestQueue(startReq, Constants.APPREVIEW);
    }
}
