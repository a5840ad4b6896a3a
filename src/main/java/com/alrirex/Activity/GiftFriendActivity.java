/*
 * Lets the user send a gift to a friend. On opening, getGiftDetail fetches the amount and text on
 * offer, stores the amount in UserInfo and shows both. The gift button checks name, mobile number
 * and email in order, then giftFriend posts the friend's details with the stored amount. A success
 * dialog's OK opens MainActivity and clears the screens below.
 */
package com.alrirex.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Constants.Constants;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the gift amount on offer and sends it to a friend given by name, mobile number and email.
 */
public class GiftFriendActivity extends AppCompatActivity {
    ImageView headerBack;
    TextView headerTitle, tvGiftAmount, tvGiftDetail;
    EditText edtEmail, edtMobileNumber, edtName;
    RelativeLayout rlGift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gift_friend);
        initializeControls();
        // Runs after initializeControls, because the reply fills tvGiftAmount and tvGiftDetail.
        getGiftDetail();
    }

    private void initializeControls() {
        headerBack = findViewById(R.id.header_back_image);
        headerTitle = findViewById(R.id.header_title);
        tvGiftAmount = findViewById(R.id.tv_gift_amount);
        tvGiftDetail = findViewById(R.id.tv_gift_detail);
        edtEmail = findViewById(R.id.edt_email);
        edtMobileNumber = findViewById(R.id.edt_mobile);
        edtName = findViewById(R.id.edt_name);
        rlGift = findViewById(R.id.rl_gift);

        headerTitle.setText("Gift a Friend");

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is tested without trimming, so a name of spaces passes. For the mobile
                // number only the length is checked here: exactly 10 characters, so 9 or 11 are
                // refused. The email uses the same pattern as the forgotten-password screen.
                if (edtName.getText().toString().isEmpty())
                    Toast.makeText(GiftFriendActivity.this, "Please enter Name.", Toast.LENGTH_SHORT).show();
                else if (edtMobileNumber.getText().toString().isEmpty())
                    Toast.makeText(GiftFriendActivity.this, "Please enter Mobile Number.", Toast.LENGTH_SHORT).show();
                else if (edtMobileNumber.getText().toString().length() != 10)
                    Toast.makeText(GiftFriendActivity.this, "Please enter proper Mobile Number.", Toast.LENGTH_SHORT).show();
                else if (edtEmail.getText().toString().trim().isEmpty())
                    Toast.makeText(GiftFriendActivity.this, "Please enter Email Address.", Toast.LENGTH_SHORT).show();
                else if (!Pattern.compile("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+").matcher(edtEmail.getText().toString()).matches())
                    Toast.makeText(GiftFriendActivity.this, "Please enter proper Email Address.", Toast.LENGTH_SHORT).show();
                else
                    giftFriend();
            }
        });
    }

    private void getGiftDetail() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", UserInfo.getId());
        hashMap.put("access_token", UserInfo.getAccessToken());
        new WebRequest().postMethod(this, Constants.GIFTAFRIENDSDETAIL, hashMap, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isResponse, String response) {
                if (isResponse) {
                    try {
                        JSONObject jsonData = new JSONObject(response).getJSONObject("data");
                        // The amount is kept in UserInfo because giftFriend reads it from there
                        // rather than from the text view; if this reply never arrives, giftFriend
                        // sends whatever UserInfo already holds.
                        UserInfo.setGift_amount(jsonData.getString("gift_amount"));
                        // The escape is the rupee sign, so an amount of "500" is shown as "Gift
                        // amount: ₹500".
                        tvGiftAmount.setText("Gift amount: \u20b9" + jsonData.getString("gift_amount"));
                        tvGiftDetail.setText(jsonData.getString("detail"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void giftFriend() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", UserInfo.getId());
        hashMap.put("access_token", UserInfo.getAccessToken());
        hashMap.put("name", edtName.getText().toString());
        // The country code is fixed at 91 and sent separately from the 10-character number.
        hashMap.put("country_code", "91");
        hashMap.put("phone", edtMobileNumber.getText().toString());
        hashMap.put("email", edtEmail.getText().toString());
        hashMap.put("gift_amount", UserInfo.getGift_amount());
        new WebRequest().postMethod(this, Constants.GIFTAFRIEND, hashMap, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isResponse, String response) {
                if (isResponse) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(GiftFriendActivity.this);
                    alert.setMessage("Gift sent to your friend successfully");
                    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // After OK, MainActivity opens and finishAffinity closes this screen
                            // and those below it, so back does not return to the gift form.
                            startActivity(new Intent(GiftFriendActivity.this, MainActivity.class));
                            finishAffinity();
                        }
                    });
                    alert.show();
                }
            }
        });
    }
}
