/*
 * Lets the user enter a mobile number and sends it, together with the stored user id and access
 * token, as a PHONE-type request to the appointment endpoint. The messages in the reply's data
 * array are joined and shown in a dialog. Confirming the dialog starts MainActivity and closes the
 * activities behind it. The header views here are this activity's own instance fields, looked up
 * from its own layout rather than through MainActivity's static ones.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeCallActivity extends AppCompatActivity {

    ImageView headerImage, headerBackImage;
    TextView headerTitle;
    EditText etMobileNumber;
    RelativeLayout rlCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_make_call);

        headerBackImage = findViewById(R.id.header_back_image);
        // The back icon behaves like the system back key, finishing this screen and returning to
        // whatever started it.
        headerBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        headerTitle = findViewById(R.id.header_title);
        headerTitle.setText("Make A Call");

        headerImage = findViewById(R.id.header_image);
        headerImage.setImageResource(R.drawable.ic_make_call);

        initializeControls();
    }

    private void initializeControls() {

        rlCall = findViewById(R.id.rl_call);
        etMobileNumber = findViewById(R.id.et_mobile_number);

        rlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; the text is neither trimmed nor checked as a number,
                // so a single space is sent as typed.
                if (etMobileNumber.getText().toString().isEmpty()) {
                    Toast.makeText(MakeCallActivity.this, "Please enter Mobile Number.", Toast.LENGTH_SHORT).show();
                } else {
                    makeCall();
                }
            }
        });
    }

    /**
     * The country code is fixed to 91 and both email fields are sent empty, so only the typed
     * number varies between requests.
     */
    private void makeCall() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserInfo.getId());
        params.put("access_token", UserInfo.getAccessToken());
        params.put("type", "PHONE");
        params.put("country_code", "91");
        params.put("phone", etMobileNumber.getText().toString());
        params.put("email_title", "");
        params.put("email_body", "");

        // The handler acts only when postMethod reports success; otherwise this screen shows
        // nothing further.
        new WebRequest().postMethod(MakeCallActivity.this, Constants.REQUESTAPPOINTMENT, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean response, String output) {
                if (response)
                    try {
                        JSONObject objOutputData = new JSONObject(output);
                        JSONArray jsonArray = objOutputData.getJSONArray("data");
                        // Each entry of data is appended followed by a newline, so two entries A
                        // and B give A, newline, B, newline; an empty array yields an empty dialog
                        // message.
                        String sMsg = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            sMsg = sMsg + jsonArray.get(i) + "\n";
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(MakeCallActivity.this);
                        builder.setMessage(sMsg);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starting MainActivity and then calling finishAffinity closes
                                // this activity and those below it in the task, while the newly
                                // started main screen remains.
                                Intent intent = new Intent(MakeCallActivity.this, MainActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            }
                        });
                        builder.show();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            }
        });
    }
}
