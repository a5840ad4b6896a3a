/*
 * Lets a signed-in user request a phone call back. The form is prefilled from UserInfo and checked
 * when the submit button is tapped, then posted to the REQUESTAPPOINTMENT endpoint with the stored
 * user id and access token. The reply's data array decides whether the confirmation dialog reports
 * a charge or a plain registration, and confirming the dialog returns to MainActivity.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SendEmailActivity extends AppCompatActivity {

    ImageView headerBack,headerImage;
    TextView headerTitle,tvFriendReferred;
    RelativeLayout rlRefer,rlRootRefer;
    EditText edtEmail,edtMobileNumber,edtName;
    LinearLayout llEmailRefer,llNameRefer,llMobileRefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_send_email);

        initializeControls();
    }

    private void initializeControls() {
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

        headerTitle.setText("Request Call Back");

        // Prefills from values that earlier screens, such as registration, stored in UserInfo; the
        // user can edit them before sending.
        edtEmail.setText(UserInfo.getEmail());
        edtName.setText(UserInfo.getName());
        edtMobileNumber.setText(UserInfo.getPhone());

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first failing check shows a toast and returns; name and mobile are not
                // trimmed, so a name made only of spaces passes.
                if (edtName.getText().toString().isEmpty()){
                    Toast.makeText(SendEmailActivity.this, "Please enter Name.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (edtMobileNumber.getText().toString().isEmpty()){
                    Toast.makeText(SendEmailActivity.this, "Please enter Mobile Number.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (edtMobileNumber.getText().toString().length() != 10){
                    Toast.makeText(SendEmailActivity.this, "Please enter valid Mobile Number.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (edtEmail.getText().toString().trim().isEmpty()){
                    Toast.makeText(SendEmailActivity.this, "Please enter Email Address.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (!Pattern.compile("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+").matcher(edtEmail.getText().toString()).matches()){
                    Toast.makeText(SendEmailActivity.this, "Please enter proper Email Address.", Toast.LENGTH_SHORT).show();
                    return;
                }
                requestCallBack();
            }
        });
    }

    private void requestCallBack(){
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getId());
        params.put("access_token",UserInfo.getAccessToken());
        // The type is fixed to PHONE, and the email title and body are always sent empty.
        params.put("type","PHONE");
        params.put("country_code",UserInfo.getCountryCode());
        params.put("phone",edtMobileNumber.getText().toString());
        params.put("email",edtEmail.getText().toString());
        params.put("email_title","");
        params.put("email_body","");
        new WebRequest().postMethod(SendEmailActivity.this, Constants.REQUESTAPPOINTMENT, params, new WebResponse.Listener<String>()
        {
            @Override
            public void onResponse(boolean status, String res) {
                // A false status is not handled here, so no dialog appears.
                if (status){
                    try {
                        // Each element overwrites message, so only the last element decides the
                        // text; an empty array leaves message empty and the dialog shows no text.
                        JSONArray jsonArray = new JSONObject(res).getJSONArray("data");
                        String message = "";
                        for (int i = 0;i < jsonArray.length();i++){
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // throws when there is no charge, which selects the plain message
                                jsonObject.getString("charge");
                                // The escape is the Indian rupee sign placed before the value,
                                // e.g. a charge of 500 shows "Charge is : ₹500".
                                message = "Your request for the appointment is chargeable.\nCharge is : \u20b9" + jsonObject.getString("charge");
                            } catch (Exception e) {
                                e.printStackTrace();
                                message = "Your request for appointment has been registered.";
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(SendEmailActivity.this);
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finishAffinity closes this screen and those beneath it in the
                                // task, so pressing back from MainActivity does not return to the
                                // form.
                                startActivity(new Intent(SendEmailActivity.this, MainActivity.class));
                                finishAffinity();

                            }
                        });

                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
