/*
 * Collects a new user's registration details, checks them field by field when the register button
 * is tapped, and posts them to the REGISTER endpoint through WebRequest. When the pin code reaches
 * six characters, a separate ADDRESSFROMPIN lookup fills city, state and country before the user
 * submits. The birth-date picker writes a display string into its field and keeps a separate
 * yyyy-MM-dd copy in bDate, and that copy is what gets sent. A successful registration stores the
 * returned identity and access token in UserInfo and then opens LoginActivity.
 */
package com.alrirex.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.Constants.Constants;
import com.alrirex.Helper.WebRequest;
import com.alrirex.Helper.WebResponse;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every form view as a field so that the click listeners and the asynchronous response
 * callbacks set up in initializeControls can read and update them later.
 */
public class RegistrationActivity extends AppCompatActivity
{
    TextView tvRegisterNow;
    RelativeLayout rlRegister;
    EditText edtName,edtPhno,edtEmail,edtAddress,edtMedicalCondition,edtArea,edtPinCode,edtCity,edtState,edtCountry,edtPassword,edtConPassword,etBirthDate,edt_patient_note;
    ImageView edtPasswordLock,edtConPasswordLock,headerBackImage;
    RadioButton rbMale,rbFemale;
    /**
     * Birth date in yyyy-MM-dd form, as sent in the birthdate param; it stays empty until a date
     * is picked, and the submit check reads the visible field rather than this value.
     */
    String bDate = "";
    /**
     * Shared by the date listener, which overwrites its year, month and day on each pick; it also
     * supplies the picker's initial month and day.
     */
    Calendar calendar;
    DatePickerDialog.OnDateSetListener date;
    DatePickerDialog datePickerDialog;
    /**
     * True means the matching field is masked; each eye-icon click flips the flag together with
     * the field's transformation and icon.
     */
    boolean passwordLock = true,conPasswordLock = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the framework throws; with the
        // action bar hidden and the fullscreen flag set, only the layout's own header remains.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registration);

        // Views can only be looked up after setContentView has inflated the layout.
        initializeControls();
    }

    private void initializeControls() {
        tvRegisterNow = findViewById(R.id.tv_register_now);
        tvRegisterNow.setText(Html.fromHtml("<font color='#963487'>Register Now </font>with fill the form with your details."));
        rlRegister = findViewById(R.id.rl_register);
        edtName = findViewById(R.id.edt_reg_name);
        edtPhno = findViewById(R.id.edt_reg_phno);
        edtEmail = findViewById(R.id.edt_reg_email);
        etBirthDate = findViewById(R.id.et_birth_date);
        edtMedicalCondition = findViewById(R.id.edt_reg_med_condition);
        edtAddress = findViewById(R.id.edt_address);
        edtPassword = findViewById(R.id.edt_password);
        edtConPassword = findViewById(R.id.edt_con_password);
        edtPasswordLock = findViewById(R.id.edt_password_lock);
        edtConPasswordLock = findViewById(R.id.edt_con_password_lock);
        edt_patient_note = findViewById(R.id.edt_reg_patient_note);

        edtArea = findViewById(R.id.edt_area);
        rbMale = findViewById(R.id.rb_male);
        rbFemale = findViewById(R.id.rb_female);
        // setSelected sets the view's selected state; the gender check and the sex param read
        // isChecked, which this call does not change.
        rbMale.setSelected(true);

        edtPinCode = findViewById(R.id.edt_pin_code);
        edtCity = findViewById(R.id.edt_city);
        edtState = findViewById(R.id.edt_state);
        edtCountry = findViewById(R.id.edt_country);

        headerBackImage = findViewById(R.id.header_back_image);

        // Clicking the eye icon toggles the password between plain and masked text.
        edtPasswordLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordLock == true){
                    // A null transformation shows the raw characters; changing the transformation
                    // moves the cursor, so the selection is put back at the end of the text.
                    edtPassword.setTransformationMethod(null);
                    edtPassword.setSelection(edtPassword.getText().toString().length());
                    edtPasswordLock.setImageResource(R.drawable.ic_eye_on_black);
                    passwordLock = false;
                }else {
                    edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtPassword.setSelection(edtPassword.getText().toString().length());
                    edtPasswordLock.setImageResource(R.drawable.ic_eye_off_black);
                    passwordLock = true;
                }
            }
        });

        // Looks up the address as soon as the pin code reaches exactly six characters.
        edtPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves six characters, so changing one digit of a full
                // code, e.g. 560001 to 560002, sends a second lookup; five or seven characters
                // send nothing.
                if (s.toString().length() == 6){
                    getAddress(s.toString());
                }
            }
        });
        // Same toggle as the password field, with its own flag and icon.
        edtConPasswordLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conPasswordLock == true){
                    edtConPassword.setTransformationMethod(null);
                    edtConPassword.setSelection(edtConPassword.getText().toString().length());
                    edtConPasswordLock.setImageResource(R.drawable.ic_eye_on_black);
                    conPasswordLock = false;
                }else {
                    edtConPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtConPassword.setSelection(edtConPassword.getText().toString().length());
                    edtConPasswordLock.setImageResource(R.drawable.ic_eye_off_black);
                    conPasswordLock = true;
                }

            }
        });

        headerBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        calendar = Calendar.getInstance();
        // Runs when the user confirms a date in the picker.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged;
                // formatting then yields the one-based month, e.g. year 1990, month 2, day 7 gives
                // 1990-03-07.
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,month);
                calendar.set(Calendar.DATE,dayOfMonth);
                // shown as dd-MM-yyyy, sent to the server as yyyy-MM-dd
                String[] date = sdf.format(calendar.getTime()).split("-");
                // For 1990-03-07 the split gives [1990, 03, 07]; the field shows 07-03-1990, and
                // bDate is then reset to 1990-03-07.
                bDate = date[2] + "-" + date[1] + "-" + date[0];
                etBirthDate.setText(bDate);
                bDate = date[0] + "-" + date[1] + "-" + date[2];
            }
        };
        // Opens at 1975 with today's month and day; the max date set below stops future dates from
        // being picked.
        datePickerDialog = new DatePickerDialog(RegistrationActivity.this, android.R.style.Theme_Holo_Dialog,date,1975,calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        etBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        // Checks run top to bottom, and the first failure shows its toast and returns, so only one
        // message appears per tap and nothing is sent until every check passes.
        rlRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (edtName.getText().toString().trim().isEmpty()){
                    Toast.makeText(RegistrationActivity.this, "Please enter Name.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (edtEmail.getText().toString().trim().isEmpty()){
                    Toast.makeText(RegistrationActivity.this, "Please enter Email Address.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (!Pattern.compile("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+").matcher(edtEmail.getText().toString()).matches()){
                    Toast.makeText(RegistrationActivity.this, "Please enter proper Email Address.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (edtPassword.getText().toString().trim().isEmpty()){
                    Toast.makeText(RegistrationActivity.this, "Please enter Password.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (edtPassword.getText().toString().length() <= 5){
                    Toast.makeText(RegistrationActivity.this, "Please enter Password at least 6 characters long.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (edtConPassword.getText().toString().trim().isEmpty()){
                    Toast.makeText(RegistrationActivity.this, "Please enter Confirmed Password.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (!edtConPassword.getText().toString().equals(edtPassword.getText().toString())){
                    Toast.makeText(RegistrationActivity.this, "Confirmed Password does not match.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (etBirthDate.getText().toString().trim().isEmpty()){
                    Toast.makeText(RegistrationActivity.this, "Please enter Birthdate.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (edtPhno.getText().toString().trim().isEmpty()){
                    Toast.makeText(RegistrationActivity.this, "Please enter Phone Number.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (!rbMale.isChecked() && !rbFemale.isChecked()){
                    Toast.makeText(RegistrationActivity.this, "Please select Gender.", Toast.LENGTH_SHORT).show();
                    return;
                }else if (edtPinCode.getText().toString().isEmpty()) {
                     Toast.makeText(RegistrationActivity.this, "Please enter Pincode.", Toast.LENGTH_SHORT).show();
                     return;
                 }else if (edtPinCode.getText().toString().length() != 6){
                     Toast.makeText(RegistrationActivity.this, "Pincode is not valid.", Toast.LENGTH_SHORT).show();
                     return;
                 }else if (edtCity.getText().toString().isEmpty()){
                     Toast.makeText(RegistrationActivity.this, "Please enter City.", Toast.LENGTH_SHORT).show();
                     return;
                 }else if (edtState.getText().toString().isEmpty()){
                     Toast.makeText(RegistrationActivity.this, "Please enter State.", Toast.LENGTH_SHORT).show();
                     return;
                 }else if (edtCountry.getText().toString().isEmpty()){
                     Toast.makeText(RegistrationActivity.this, "Please enter Country.", Toast.LENGTH_SHORT).show();
                     return;
                 }
                HashMap<String, String> params = new HashMap<>();
                 params.put("email",edtEmail.getText().toString());
                 params.put("fullname",edtName.getText().toString());
                 params.put("phone",edtPhno.getText().toString());
                 // The country code is fixed rather than taken from the form.
                 params.put("country_code","91");
                 // Anything other than a checked male button is sent as female; the earlier check
                 // ensures one of the two buttons is checked.
                 params.put("sex",rbMale.isChecked() ? "male" : "female");
                 params.put("address_line_1",edtAddress.getText().toString());
                 params.put("area",edtArea.getText().toString());
                 params.put("city",edtCity.getText().toString());
                 params.put("pincode",edtPinCode.getText().toString());
                 params.put("state",edtState.getText().toString());
                 params.put("country",edtCountry.getText().toString());
                 params.put("device_platform","android");
                 params.put("device_token", UserInfo.getDeviceToken());
                 params.put("medical_condition",edtMedicalCondition.getText().toString());
                 // Sends the yyyy-MM-dd value kept in bDate, not the dd-MM-yyyy text shown in the
                 // field.
                 params.put("birthdate",bDate);
                 params.put("password",edtPassword.getText().toString());
                 params.put("patient_note",edt_patient_note.getText().toString());
                // Logs only the parameter names, so the password and other values do not reach the
                // log.
                Log.d("register params: ", params.keySet().toString());
                new WebRequest().postMethod(RegistrationActivity.this, Constants.REGISTER, params, new WebResponse.Listener<String>() {
                    @Override
                    public void onResponse(boolean status, String res) {
                        // A false status is not handled here, so the form stays as it is.
                        if (status){
                            try {
                                // Stores the returned id, token and contact details in UserInfo;
                                // SendEmailActivity later prefills its form and authenticates its
                                // request from these values.
                                JSONObject jsonObject = new JSONObject(res).getJSONObject("data");
                                UserInfo.setId(jsonObject.getString("id"));
                                UserInfo.setAccessToken(jsonObject.getString("access_token"));
                                UserInfo.setEmail(jsonObject.getString("email"));
                                UserInfo.setName(jsonObject.getString("fullname"));
                                UserInfo.setPhone(jsonObject.getString("phone"));
                                UserInfo.setCountryCode(jsonObject.getString("country_code"));
                                Toast.makeText(RegistrationActivity.this, "Successfully registered", Toast.LENGTH_SHORT).show();
                                // finishAffinity closes this screen and those beneath it in the
                                // task, so pressing back on the login screen does not return here.
                                startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
                                finishAffinity();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the pin code to the address lookup and, on success, overwrites city, state and country
     * with the returned values, replacing anything typed there.
     */
    private void getAddress(String pincode){
        HashMap<String, String> params = new HashMap<>();
        params.put("pincode",pincode);
        Log.d("helper params", params.toString());
        new WebRequest().postMethod(RegistrationActivity.this, Constants.ADDRESSFROMPIN, params, new WebResponse.Listener<String>() {
            @Override
            public void onResponse(boolean status, String res) {
                if (status) {
                    try {
                        JSONObject jsonObject = new JSONObject(res).getJSONObject("data");
                        edtCity.setText(jsonObject.getString("city"));
                        edtState.setText(jsonObject.getString("state"));
                        edtCountry.setText(jsonObject.getString("country"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
