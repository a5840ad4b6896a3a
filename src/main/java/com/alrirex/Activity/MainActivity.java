/*
 * Hosts the main screen: a shared header and a footer of four icons that swap fragments through
 * Constants.loadFragment, with the home fragment loaded on start. The shop icon instead posts a
 * tracking request and opens the URL returned by the server in an external viewer. Back presses
 * are routed by the tag of the fragment currently shown, so child screens step back to their
 * parent and only the remaining screens close the app. The header views are kept in static fields
 * that are reassigned on every onCreate.
 */
package com.alrirex.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrirex.Constants.Constants;
import com.alrirex.Fragment.EnquireFragment;
import com.alrirex.Fragment.FeedbackFragment;
import com.alrirex.Fragment.HomeFragment;
import com.alrirex.Fragment.InfoFragment;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static so they can be reached without a reference to the activity; they hold the views of
     * the most recently created MainActivity.
     */
    public static ImageView headerImage, headerBackImage;
    public static TextView headerTitle;
    public static LinearLayout header;

    ImageView footerHomeImage, footerShopImage, footerFeedbackImage, footerSettingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the framework only accepts window features requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        headerImage = findViewById(R.id.header_image);
        headerBackImage = findViewById(R.id.header_back_image);
        footerHomeImage = findViewById(R.id.footer_home_image);
        footerShopImage = findViewById(R.id.footer_shop_image);
        footerFeedbackImage = findViewById(R.id.footer_feedback_image);
        footerSettingImage = findViewById(R.id.footer_setting_image);
        headerTitle = findViewById(R.id.header_title);
        header = findViewById(R.id.header);

        footerHomeImage.setOnClickListener(this);
        footerShopImage.setOnClickListener(this);
        footerFeedbackImage.setOnClickListener(this);
        footerSettingImage.setOnClickListener(this);
        headerBackImage.setOnClickListener(this);

        // The tag passed here is the string onBackPressed later compares against, so tags given to
        // loadFragment must match those literals exactly.
        Constants.loadFragment(this, new HomeFragment(), "homefragment");
    }

    @Override
    public void onClick(View view) {
        // One listener serves all five icons and branches on the view id; any other id matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.footer_home_image:
                Constants.loadFragment(MainActivity.this, new HomeFragment(), "homefragment");
                break;

            case R.id.footer_shop_image:
                // The shop icon loads no fragment; the current screen stays visible while the
                // redirect URL is fetched.
                fetchURL();
                break;

            case R.id.footer_feedback_image:
                Constants.loadFragment(MainActivity.this, new FeedbackFragment(), "feedbackfragment");
                break;

            case R.id.footer_setting_image:
                Constants.loadFragment(MainActivity.this, new InfoFragment(), "infofragment");
                break;

            case R.id.header_back_image:
                onBackPressed();
                break;
        }
    }

    /**
     * Posts the stored user id and access token with the fixed SHOP_VIEW_REDIRECT type, then opens
     * data.url from the reply with ACTION_VIEW, so the destination comes entirely from the server
     * response.
     */
    private void fetchURL() {

        HashMap<String, String> params = new HashMap<>();
        params.put("device_platform", "android");
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());
        params.put("type", "SHOP_VIEW_REDIRECT");

        new WebRequest().postMethod(MainActivity.this, Constants.TRACKREDIRECTION, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean response, String output) {
                if (response)
                    try {
                        JSONObject objOutputData = new JSONObject(output);
                        // A missing data object or url key throws JSONException, which is only
                        // logged, and nothing is opened.
                        JSONObject jsonData = objOutputData.getJSONObject("data");

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(jsonData.getString("url")));
                        startActivity(intent);

                    } catch (JSONException exe) {
                        exe.printStackTrace();
                    }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Screens reached from home go back to home, the two status screens go back to the enquiry
        // screen, and any other tag, including home itself, closes the task's activities through
        // finishAffinity.
        if (Constants.getCurrentFragmentName(MainActivity.this).equals("enquirefragment")
                || Constants.getCurrentFragmentName(MainActivity.this).equals("reportfragment")
                || Constants.getCurrentFragmentName(MainActivity.this).equals("invoiceragment")
                || Constants.getCurrentFragmentName(MainActivity.this).equals("requestappointmentfragment")
                || Constants.getCurrentFragmentName(MainActivity.this).equals("infofragment")
                || Constants.getCurrentFragmentName(MainActivity.this).equals("feedbackfragment")) {
            Constants.loadFragment(MainActivity.this, new HomeFragment(), "homefragment");

        } else if (Constants.getCurrentFragmentName(MainActivity.this).equals("appointmentstatusfragment")
                || Constants.getCurrentFragmentName(MainActivity.this).equals("orderstatusfragment")) {
            Constants.loadFragment(MainActivity.this, new EnquireFragment(), "enquirefragment");

        } else {
            finishAffinity();
        }
    }
}
