/*
 * Entry screen that asks whether the user is already registered. If the "signed_in" preference is
 * true, onCreate goes straight to MainActivity and finishes. Choosing "no" opens
 * RegistrationActivity. With "yes", a number and the storage write permission held, the number is
 * posted to the mobile-register endpoint, and a success stores it in UserInfo and opens
 * LoginActivity. onResume selects "yes" again, so returning from registration shows the default
 * choice.
 */
package com.alrirex.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Constants.Constants;
import com.alrirex.Constants.SharedPreferenceUtil;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.HashMap;

public class RegisterUsingNoActivity extends AppCompatActivity {
    ImageView headerBackImage;
    EditText edtRegnoMobileno;
    LinearLayout lyRegisternoRegisternow;
    TextView tvRegwithnoText;
    View view;
    RadioGroup rgRegisteredUser;
    RadioButton rbYes, rbNo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register_using_no);
        initializeControls();

        // The check runs after the layout is set, so the screen is built even when it is skipped
        // at once.
        if (SharedPreferenceUtil.getBoolean("signed_in", false)) {
            startActivity(new Intent(RegisterUsingNoActivity.this, MainActivity.class));
            RegisterUsingNoActivity.this.finish();
        }
    }

    private void initializeControls(){
        edtRegnoMobileno = findViewById(R.id.edt_regNo_mobileNo);
        lyRegisternoRegisternow = findViewById(R.id.ly_registerNo_RegisterNow);
        tvRegwithnoText = findViewById(R.id.tv_RegwithNo_text);
        rgRegisteredUser=findViewById(R.id.rg_registered_user);
        rbYes=findViewById(R.id.rb_yes);
        rbNo=findViewById(R.id.rb_no);
        headerBackImage = findViewById(R.id.header_back_image);
        headerBackImage.setVisibility(View.INVISIBLE);
        // "yes" starts selected, so the group normally has a checked button.
        rbYes.setChecked(true);

        tvRegwithnoText.setText(Html.fromHtml("<font color='#963487'>Register Now </font>" +
                "with enter your Mobile number if you are already Registered user."));

        rbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens registration when "no" is tapped. onResume switches back to "yes" on
                // return, so a later tap on "no" opens it again.
                if (rbNo.isChecked()){
                    startActivity(new Intent(RegisterUsingNoActivity.this,RegistrationActivity.class));
                }

            }
        });

        lyRegisternoRegisternow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is saved to preferences on every tap, before any check, even when it
                // is empty.
                SharedPreferenceUtil.putValue("mobile_number", edtRegnoMobileno.getText().toString());

                // getCheckedRadioButtonId returns -1 when no button in the group is checked.
                if(rgRegisteredUser.getCheckedRadioButtonId()==-1){
                    Toast.makeText(getApplicationContext(), "Please select status", Toast.LENGTH_SHORT).show();
                }else if(rgRegisteredUser.getCheckedRadioButtonId()==R.id.rb_yes) {
                    if (edtRegnoMobileno.getText().toString().trim().isEmpty())
                        Toast.makeText(RegisterUsingNoActivity.this, "Enter mobile number", Toast.LENGTH_SHORT).show();
                    else {
                        // The request is sent only when external storage write permission is held.
                        // Otherwise the permissions are requested and the result handler taps
                        // again once they are granted.
                        if (checkPermission()) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            // The trimmed number is sent, and the same trimmed value is stored in
                            // UserInfo on success.
                            hashMap.put("mobile", edtRegnoMobileno.getText().toString().trim());
                            new WebRequest().postMethod(RegisterUsingNoActivity.this, Constants.MOBILEREGISTER, hashMap, new WebResponse.Listener<String>() {
                                @Override
                                public void onResponse(boolean isResponse, String response) {
                                    if (isResponse) {
                                        UserInfo.setPhone(edtRegnoMobileno.getText().toString().trim());
                                        // LoginActivity is started without finishing this screen,
                                        // so Back returns here.
                                        startActivity(new Intent(RegisterUsingNoActivity.this, LoginActivity.class));
                                    }
                                }
                            });
                        } else {
                            requestPermission();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, undoing a "no" selection left from before.
        rbYes.setChecked(true);
    }

    /**
     * Tests only the write permission, even though requestPermission asks for three.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 100 is matched in onRequestPermissionsResult. Below Android M no request is
     * made.
     */
    protected void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 is handled. If the permission is still missing, nothing happens.
        // performClick runs the tap handler again, so the number is saved and checked once more
        // before it is sent.
        switch (requestCode) {
            case 100:
                // Retry the registration once the storage permission has been granted
                if (checkPermission())
                    lyRegisternoRegisternow.performClick();
                break;
            default:
        }
    }
}
