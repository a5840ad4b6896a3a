/*
 * Requests a password reset for an email address. The submit button checks that the field is not
 * blank and matches a simple address pattern, and only then does forgetPassword post the address
 * without any user id or token. Every entry of the reply's "data" array is shown in one dialog,
 * and its OK button closes the screen.
 */
package com.alrirex.Activity;

import android.content.DialogInterface;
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
import com.alrirex.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server to send a new password to the given email address and shows its reply.
 */
public class ForgetPasswordActivity extends AppCompatActivity {
    ImageView headerBack;
    TextView headerTitle;
    EditText edtEmail;
    RelativeLayout rlSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_forget_password);
        initializeControls();
    }

    private void initializeControls() {
        headerBack = findViewById(R.id.header_back_image);
        headerTitle = findViewById(R.id.header_title);
        edtEmail = findViewById(R.id.edt_email);
        rlSubmit = findViewById(R.id.rl_submit);

        headerTitle.setText("Forgot Password");

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtEmail.getText().toString().trim().isEmpty())
                    Toast.makeText(ForgetPasswordActivity.this, "Please enter Email Address.", Toast.LENGTH_SHORT).show();
                else if (!Pattern.compile("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+").matcher(edtEmail.getText().toString()).matches())
                    Toast.makeText(ForgetPasswordActivity.this, "Please enter proper Email Address.", Toast.LENGTH_SHORT).show();
                else
                    forgetPassword();
            }
        });
    }

    private void forgetPassword() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The address is sent exactly as typed, which the pattern check has already limited to
        // characters it accepts.
        hashMap.put("email", edtEmail.getText().toString());
        new WebRequest().postMethod(this, Constants.FORGETPASSWORD, hashMap, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isResponse, String response) {
                if (isResponse) {
                    try {
                        // Each entry of "data" is turned to text and followed by a newline, and
                        // trim drops the last one, so ["A","B"] shows as two lines, A then B.
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                        String sMsg = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            sMsg = sMsg + jsonArray.get(i) + "\n";
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(ForgetPasswordActivity.this);
                        alert.setMessage(sMsg.trim());
                        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the OK button closes the screen; dismissing the dialog any
                                // other way leaves the form open.
                                finish();
                            }
                        });
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
