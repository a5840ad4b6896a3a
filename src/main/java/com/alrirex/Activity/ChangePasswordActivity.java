/*
 * Changes the signed-in user's password. The button's listener checks the three fields in a fixed
 * order and shows a toast for the first problem; only when all checks pass does changePassword
 * post the user id, access token, old and new password. The server's first message is shown as a
 * toast before the screen closes.
 */
package com.alrirex.Activity;

import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in user's password, checking the new one as registration does.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    ImageView headerBack;
    TextView headerTitle;
    EditText edtOldPassword, edtPassword, edtConPassword;
    RelativeLayout rlChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_password);
        initializeControls();
    }

    private void initializeControls() {
        headerBack = findViewById(R.id.header_back_image);
        headerTitle = findViewById(R.id.header_title);
        edtOldPassword = findViewById(R.id.edt_old_password);
        edtPassword = findViewById(R.id.edt_password);
        edtConPassword = findViewById(R.id.edt_con_password);
        rlChangePassword = findViewById(R.id.rl_change_password);

        headerTitle.setText("Change Password");

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old password is only checked for being non-blank. The new password's length
                // is measured without trimming and must be above 5, so "abcde" fails and "abcdef"
                // passes, and spaces count towards the length. The confirmation must equal the new
                // password exactly, including any spaces.
                if (edtOldPassword.getText().toString().trim().isEmpty())
                    Toast.makeText(ChangePasswordActivity.this, "Please enter Old Password.", Toast.LENGTH_SHORT).show();
                else if (edtPassword.getText().toString().trim().isEmpty())
                    Toast.makeText(ChangePasswordActivity.this, "Please enter Password.", Toast.LENGTH_SHORT).show();
                else if (edtPassword.getText().toString().length() <= 5)
                    Toast.makeText(ChangePasswordActivity.this, "Please enter Password at least 6 characters long.", Toast.LENGTH_SHORT).show();
                else if (edtConPassword.getText().toString().trim().isEmpty())
                    Toast.makeText(ChangePasswordActivity.this, "Please enter Confirmed Password.", Toast.LENGTH_SHORT).show();
                else if (!edtConPassword.getText().toString().equals(edtPassword.getText().toString()))
                    Toast.makeText(ChangePasswordActivity.this, "Confirmed Password does not match.", Toast.LENGTH_SHORT).show();
                else
                    changePassword();
            }
        });
    }

    /**
     * The confirmation field is not sent; it only matters to the check above.
     */
    private void changePassword() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", UserInfo.getId());
        hashMap.put("access_token", UserInfo.getAccessToken());
        hashMap.put("old_password", edtOldPassword.getText().toString());
        hashMap.put("new_password", edtPassword.getText().toString());
        new WebRequest().postMethod(this, Constants.CHANGEPASSWORD, hashMap, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean isResponse, String response) {
                if (isResponse) {
                    try {
                        // The toast shows the first string of the reply's "data" array. If the
                        // reply cannot be parsed, the exception is thrown before finish() runs, so
                        // the screen stays open.
                        Toast.makeText(ChangePasswordActivity.this, new JSONObject(response).getJSONArray("data").getString(0), Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
