/*
 * Shows a full-screen login form, checks the entered email and password locally, and posts them to
 * the login endpoint along with the device token. On a successful reply, the user fields from the
 * response's data object are copied into the static UserInfo holder. If the box is ticked, the
 * stay-signed-in flag is persisted, and then the end-user agreement screen is opened. All
 * behaviour is wired in initializeControls, which onCreate calls once after the layout is set, so
 * every listener depends on the views looked up there. Separate links open registration and
 * password recovery, and an eye icon toggles whether the password is masked.
 */
package com.alrirex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Constants.Constants;
import com.alrirex.Constants.SharedPreferenceUtil;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Tracks the mask state of the password field: true while characters are hidden, so the first
     * tap on the eye icon reveals them. It must start in step with the field's initial masking and
     * icon.
     */
    boolean bPassword=true;

    TextView tvForgotPassword, tv_Signup;
    EditText edtLoginUsername, edtLoginPassword;
    RelativeLayout rlLogin;
    ImageView ivPassword;
    CheckBox signedIn;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView below, otherwise the
        // framework rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        initializeControls();
    }

    /**
     * Looks up the views and attaches the click listeners; the listeners read the fields assigned
     * here, so this must run after setContentView.
     */
    private void initializeControls() {

        tvForgotPassword = findViewById(R.id.tv_forgot_password);
        tv_Signup = findViewById(R.id.tv_Signup);

        edtLoginUsername = findViewById(R.id.edt_login_username);
        edtLoginPassword = findViewById(R.id.edt_login_password);

        rlLogin = findViewById(R.id.rl_login);

        signedIn = findViewById(R.id.signed_in);
        ivPassword=findViewById(R.id.iv_password);

        // The label is rendered from an HTML fragment so that only the word Signup gets its own
        // colour.
        tv_Signup.setText(Html.fromHtml("New user <font color='#913391'>Signup</font> now"));
        tv_Signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });

        ivPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between plain and masked text and swaps the icon so it matches the new
                // state.
                if(bPassword)
                {
                    // A null transformation shows the raw characters.
                    edtLoginPassword.setTransformationMethod(null);
                    // Puts the cursor back at the end of the typed text after the transformation
                    // changes.
                    edtLoginPassword.setSelection(edtLoginPassword.getText().toString().length());
                    ivPassword.setImageResource(R.drawable.ic_eye_on);
                    bPassword=false;
                }
                else
                {
                    edtLoginPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtLoginPassword.setSelection(edtLoginPassword.getText().toString().length());
                    ivPassword.setImageResource(R.drawable.ic_eye_off);
                    bPassword=true;
                }
            }
        });

        rlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs top to bottom and stops at the first failure, showing a single
                // toast; the request is sent only when all four checks pass.
                if (edtLoginUsername.getText().toString().trim().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter Email Address.", Toast.LENGTH_SHORT).show();
                } else if (!Pattern.compile("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+").matcher(edtLoginUsername.getText().toString()).matches()) {
                    Toast.makeText(LoginActivity.this, "Please enter proper Email Address.", Toast.LENGTH_SHORT).show();
                } else if (edtLoginPassword.getText().toString().trim().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter Password.", Toast.LENGTH_SHORT).show();
                } else if (edtLoginPassword.getText().toString().length() <= 5) {
                    // The length test counts the untrimmed text, so six characters is the minimum;
                    // for example, abcde (five characters) stops here.
                    Toast.makeText(LoginActivity.this, "Please enter Password at least 6 characters long.", Toast.LENGTH_SHORT).show();
                } else {

                    // Request body for the login call; account_type and device_platform are fixed,
                    // and the device token is read from UserInfo as already stored there.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("username", edtLoginUsername.getText().toString());
                    params.put("password", edtLoginPassword.getText().toString());
                    params.put("account_type", "user");
                    params.put("device_platform", "android");
                    params.put("device_token", UserInfo.getDeviceToken());

                    // postMethod reports its outcome through the listener; this screen acts only
                    // when the boolean flag is true and otherwise does nothing further.
                    new WebRequest().postMethod(LoginActivity.this, Constants.LOGIN, params, new WebResponse.Listener<String>() {
                        @Override
                        public void onResponse(boolean response, String output) {
                            if (response)
                                try {

                                    JSONObject objOutputData = new JSONObject(output);
                                    // getString throws on any missing key, which skips the
                                    // remaining setters and the navigation, while setters that
                                    // already ran keep their new values.
                                    JSONObject jsonData = objOutputData.getJSONObject("data");
                                    UserInfo.setId(jsonData.getString("id"));
                                    UserInfo.setAccessToken(jsonData.getString("access_token"));
                                    UserInfo.setEmail(jsonData.getString("email"));
                                    UserInfo.setName(jsonData.getString("fullname"));
                                    UserInfo.setPhone(jsonData.getString("phone"));
                                    UserInfo.setCountryCode(jsonData.getString("country_code"));

                                    // The flag is written only when the box is ticked; an unticked
                                    // box leaves any earlier stored value unchanged.
                                    if (signedIn.isChecked()) {
                                        SharedPreferenceUtil.putValue("signed_in", true);
                                        SharedPreferenceUtil.save();
                                    }

                                    // LoginActivity is not finished here, so it stays in the back
                                    // stack behind the agreement screen.
                                    startActivity(new Intent(LoginActivity.this, EndUserAgreementActivity.class));

                                } catch (JSONException e) {
                                    // A malformed reply is only logged; the user sees no message
                                    // and stays on the login form.
                                    e.printStackTrace();
                                }
                        }
                    });
                }
            }
        });
    }
}
