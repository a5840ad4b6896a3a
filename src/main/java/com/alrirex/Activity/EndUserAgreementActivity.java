/*
 * Shows the end-user agreement fetched from the server and lets the user accept it. onCreate wires
 * the header and the accept button and then requests the text with the user id and access token.
 * The first entry of the reply's "data" array fills tvAgreement, and accepting opens MainActivity
 * while closing the screens beneath.
 */
package com.alrirex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrirex.Constants.Constants;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the end-user agreement from the server after login. Accepting it opens the main screen.
 */
public class EndUserAgreementActivity extends AppCompatActivity {
    ImageView headerBack;
    TextView headerTitle, tvAgreement;
    RelativeLayout rlAccept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_end_user_agreement);
        initializeControls();
        // Runs after initializeControls, because the reply writes into tvAgreement, which must
        // already be found.
        getAgreement();
    }

    private void initializeControls() {
        headerBack = findViewById(R.id.header_back_image);
        headerTitle = findViewById(R.id.header_title);
        tvAgreement = findViewById(R.id.tv_agreement);
        rlAccept = findViewById(R.id.rl_accept);

        headerTitle.setText("End User Agreement");

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back leaves without accepting and returns to whichever screen opened this
                // one.
                onBackPressed();
            }
        });

        rlAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EndUserAgreementActivity.this, MainActivity.class));
                // finishAffinity closes this activity together with the ones below it in the task,
                // so back from the main screen does not return here or to login.
                finishAffinity();
            }
        });
    }

    private void getAgreement() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", UserInfo.getId());
        hashMap.put("access_token", UserInfo.getAccessToken());
        new WebRequest().postMethod(this, Constants.ENDUSERAGREEMENT, hashMap, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isResponse, String response) {
                if (isResponse) {
                    try {
                        // Only the first element of "data" is shown; a parse failure leaves the
                        // text view as the layout set it.
                        tvAgreement.setText(new JSONObject(response).getJSONArray("data").getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
