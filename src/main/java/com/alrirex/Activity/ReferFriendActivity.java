/*
 * Collects a friend's name, mobile number and email, and posts them as a referral for the
 * signed-in user. initializeControl binds the views and sets the listeners. Tapping refer checks
 * the inputs in order and calls referFriend only when all checks pass. referFriend posts the user
 * id, access token and the friend's details. On success, a dialog's OK button opens MainActivity
 * and finishes the activities of this task.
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
import android.widget.LinearLayout;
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

public class ReferFriendActivity extends AppCompatActivity {
    ImageView headerImage, headerBack;
    TextView headerTitle, tvFriendReferred;
    EditText edtEmail, edtMobileNumber, edtName;
    RelativeLayout rlRefer, rlRootRefer;
    LinearLayout llEmailRefer, llNameRefer, llMobileRefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The support action bar is hidden and the window made fullscreen after the title feature
        // is dropped, before setContentView.
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_refer_friend);
        initializeControl();
        Intent intent=getIntent();
        intent.getAction();
        intent.getData();
    }

    private void initializeControl() {
        headerBack = findViewById(R.id.header_back_image);
        headerTitle = findViewById(R.id.header_title);
        headerImage = findViewById(R.id.header_image);
        edtEmail = findViewById(R.id.edt_email);
        edtMobileNumber = findViewById(R.id.edt_mobile);
        edtName = findViewById(R.id.edt_name);
        rlRefer = findViewById(R.id.rl_refer);
        rlRootRefer = findViewById(R.id.rl_root_refer);
        tvFriendReferred = findViewById(R.id.tv_friend_referred);
        llEmailRefer = findViewById(R.id.ll_email_refer);
        llNameRefer = findViewById(R.id.ll_name_refer);
        llMobileRefer = findViewById(R.id.ll_mobile_refer);


        headerTitle.setText("Refer a Friend");

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping refer shows the message of the first check that fails. Name and mobile number
        // aren't trimmed, so a single space counts as a name.
        rlRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtName.getText().toString().isEmpty())
                    Toast.makeText(ReferFriendActivity.this, "Please enter Name.", Toast.LENGTH_SHORT).show();
                else if (edtMobileNumber.getText().toString().isEmpty())
                    Toast.makeText(ReferFriendActivity.this, "Please enter Mobile Number.", Toast.LENGTH_SHORT).show();
                else if (edtMobileNumber.getText().toString().length() != 10)
                    Toast.makeText(ReferFriendActivity.this, "Please enter proper Mobile Number.", Toast.LENGTH_SHORT).show();

                else if (edtEmail.getText().toString().trim().isEmpty())
                    Toast.makeText(ReferFriendActivity.this, "Please enter Email Address.", Toast.LENGTH_SHORT).show();

                else if (!Pattern.compile("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+").matcher(edtEmail.getText().toString()).matches())
                    Toast.makeText(ReferFriendActivity.this, "Please enter proper Email Address.", Toast.LENGTH_SHORT).show();
                else {
                    referFriend();
                }
            }
        });
    }

    /**
     * Sends the friend's details with the signed-in user's id and access token. The listener
     * handles only a successful response.
     */
    private void referFriend() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", UserInfo.getId());
        hashMap.put("access_token", UserInfo.getAccessToken());
        hashMap.put("name", edtName.getText().toString());
        // The country code is fixed in code and doesn't depend on what the user typed.
        hashMap.put("country_code", "91");
        hashMap.put("phone", edtMobileNumber.getText().toString());
        hashMap.put("email", edtEmail.getText().toString());
        new WebRequest().postMethod(this, Constants.REFERAFRIEND, hashMap, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isResponse, String response) {
                if (isResponse) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(ReferFriendActivity.this);
                    alert.setMessage("Refer a friend successfully");
                    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(ReferFriendActivity.this,MainActivity.class));
                            // finishAffinity finishes this activity and those below it in the
                            // task, so Back from MainActivity doesn't return to the referral form.
                            finishAffinity();
                        }
                    });
                    alert.show();
                }
            }
        });
    }
}
