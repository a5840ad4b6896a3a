/*
 * Robolectric tests that walk the account screens through inherited helpers: start opens a screen,
 * type and tap act on views, awaitReply waits before anything a server reply sets is read, and
 * follow moves to the screen opened next. Each test checks what the user sees, such as toasts,
 * dialog text and field text, and what is left in UserInfo and SharedPreferenceUtil, such as the
 * phone, id, token and the signed_in flag. Together they cover the first screen's branches,
 * registration, login, forgotten password, the agreement, password change and logout.
 */
package com.alrirex;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.alrirex.Activity.ChangePasswordActivity;
import com.alrirex.Activity.EndUserAgreementActivity;
import com.alrirex.Activity.ForgetPasswordActivity;
import com.alrirex.Activity.LoginActivity;
import com.alrirex.Activity.MainActivity;
import com.alrirex.Activity.RegisterUsingNoActivity;
import com.alrirex.Activity.RegistrationActivity;
import com.alrirex.Constants.SharedPreferenceUtil;
import com.alrirex.Model.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void registeredNumberOpensLoginFromTheLauncher() {
        // The package's launcher intent must point at RegisterUsingNoActivity, making it the first
        // screen a user sees.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alrirex");
        assertEquals(RegisterUsingNoActivity.class.getName(), launch.getComponent().getClassName());
        RegisterUsingNoActivity first = start(RegisterUsingNoActivity.class, launch);

        type(first, R.id.edt_regNo_mobileNo, "9876543210");
        tap(first.findViewById(R.id.ly_registerNo_RegisterNow));
        // Nothing is sent until the user grants the storage permission the screen asks for.
        PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // A refusal is not asked again.
        first.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // assertSame passes only if no newer permission request was made after the denial.
        assertSame(asked, shadowOf(first).getLastRequestedPermission());
        // The permission is granted at the application level before the result is reported, so the
        // screen's own check also sees it granted; only then does the request go out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        first.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitReply();

        follow(first, LoginActivity.class);
        // The typed number is kept in UserInfo for the login screen that follows.
        assertEquals("9876543210", UserInfo.getPhone());
    }

    @Test
    public void firstScreenBranches() {
        RegisterUsingNoActivity first = start(RegisterUsingNoActivity.class);
        // An empty number stops at a toast, and no screen opens.
        tap(first.findViewById(R.id.ly_registerNo_RegisterNow));
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());
        // Choosing the "no" option leads to full registration instead.
        tap(first.findViewById(R.id.rb_no));
        follow(first, RegistrationActivity.class);

        // A saved signed_in flag makes the first screen jump to MainActivity and finish itself, so
        // back cannot return to it.
        SharedPreferenceUtil.putValue("signed_in", true);
        SharedPreferenceUtil.save();
        RegisterUsingNoActivity again = start(RegisterUsingNoActivity.class);
        follow(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void registrationFillsAddressFromPincodeAndOpensLogin() {
        RegistrationActivity form = start(RegistrationActivity.class);
        // Typing a pin code alone triggers a lookup whose reply fills city and state.
        type(form, R.id.edt_pin_code, "380001");
        awaitReply();
        assertEquals("Ahmedabad", text(form.getWindow().getDecorView(), R.id.edt_city));
        assertEquals("Gujarat", text(form.getWindow().getDecorView(), R.id.edt_state));

        tap(form.findViewById(R.id.et_birth_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is shown as 03, and both day and month are
        // zero-padded in day-month-year order.
        picker.updateDate(1990, 2, 5);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("05-03-1990", text(form.getWindow().getDecorView(), R.id.et_birth_date));

        type(form, R.id.edt_reg_name, "Ravi Shah");
        type(form, R.id.edt_reg_email, "Ravi.Shah@Mail-2.example.co.in");
        type(form, R.id.edt_password, "secret2");
        type(form, R.id.edt_con_password, "secret2");
        type(form, R.id.edt_reg_phno, "9123456780");
        tap(form.findViewById(R.id.rb_female));
        tap(form.findViewById(R.id.rl_register));
        awaitReply();

        assertEquals("Successfully registered", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi.Shah@Mail-2.example.co.in", UserInfo.getEmail());
        follow(form, LoginActivity.class);
        assertTrue(form.isFinishing());
    }

    @Test
    public void formChecksStopAtTheFirstFailure() {
        RegistrationActivity form = start(RegistrationActivity.class);
        type(form, R.id.edt_reg_name, "Ravi Shah");
        // A domain with no dot fails the address pattern, and the check stops there before the
        // password fields are read.
        type(form, R.id.edt_reg_email, "ravi@example");
        tap(form.findViewById(R.id.rl_register));
        assertEquals("Please enter proper Email Address.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_reg_email, "ravi@example.com");
        type(form, R.id.edt_password, "secret2");
        // The passwords differ by one character, which is enough to stop the form before any
        // request.
        type(form, R.id.edt_con_password, "secret3");
        tap(form.findViewById(R.id.rl_register));
        assertEquals("Confirmed Password does not match.", ShadowToast.getTextOfLatestToast());

        // Five characters is one short of the required six, so a toast appears and no screen is
        // opened.
        LoginActivity login = login("12345");
        assertEquals("Please enter Password at least 6 characters long.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginStoresUserKeepsSignedInAndOpensAgreement() {
        LoginActivity login = start(LoginActivity.class);
        EditText password = login.findViewById(R.id.edt_login_password);
        // The eye icon toggles the mask: the first tap removes the transformation to show plain
        // text, and the second restores the password mask.
        tap(login.findViewById(R.id.iv_password));
        assertNull(password.getTransformationMethod());
        tap(login.findViewById(R.id.iv_password));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.edt_login_username, "Patient@Clinic-1.example.co.in");
        type(login, R.id.edt_login_password, "wrong-password");
        // The keep-signed-in box is ticked before both attempts. The flag stays false after the
        // rejected login and becomes true only after the accepted one.
        tap(login.findViewById(R.id.signed_in));
        tap(login.findViewById(R.id.rl_login));
        awaitReply();
        // The server's rejection text is shown in a dialog, not a toast.
        assertEquals("Invalid email or password.", dialogMessage());
        assertFalse(SharedPreferenceUtil.getBoolean("signed_in", false));

        type(login, R.id.edt_login_username, "patient@example.com");
        type(login, R.id.edt_login_password, "secret1");
        tap(login.findViewById(R.id.rl_login));
        awaitReply();

        // A successful login fills UserInfo with the returned id and name and moves on to the
        // agreement rather than straight to the main screen.
        assertEquals("1", UserInfo.getId());
        assertEquals("Asha Patel", UserInfo.getName());
        assertTrue(SharedPreferenceUtil.getBoolean("signed_in", false));
        follow(login, EndUserAgreementActivity.class);
    }

    @Test
    public void forgotPasswordShowsTheServerMessage() {
        LoginActivity login = start(LoginActivity.class);
        tap(login.findViewById(R.id.tv_forgot_password));
        ForgetPasswordActivity forgot = follow(login, ForgetPasswordActivity.class);
        type(forgot, R.id.edt_email, "patient@example.com");
        tap(forgot.findViewById(R.id.rl_submit));
        awaitReply();

        assertEquals("A link to reset your password has been sent to patient@example.com.", dialogMessage());
        // Pressing OK in the reply dialog is what closes the screen.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void agreementIsShownAndAcceptingOpensMain() {
        EndUserAgreementActivity agreement = follow(signIn(), EndUserAgreementActivity.class);
        // The agreement text is requested in onCreate, so the test waits for that reply before
        // reading the view.
        awaitReply();

        assertTrue(text(agreement.getWindow().getDecorView(), R.id.tv_agreement).startsWith("By using this app you agree"));
        tap(agreement.findViewById(R.id.rl_accept));
        follow(agreement, MainActivity.class);
        // Accepting closes the agreement screen so that back from the main screen skips it.
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void changePasswordFromInfo() {
        MainActivity main = signedInMain();
        // The password change screen is reached through the settings footer and then the reset
        // row.
        tap(main.findViewById(R.id.footer_setting_image));
        tap(main.findViewById(R.id.rl_password_reset));
        ChangePasswordActivity change = follow(main, ChangePasswordActivity.class);
        type(change, R.id.edt_old_password, "secret1");
        type(change, R.id.edt_password, "newpass1");
        type(change, R.id.edt_con_password, "newpass");
        tap(change.findViewById(R.id.rl_change_password));
        // The mismatch is caught on the device, so no request is sent and the screen stays open.
        assertEquals("Confirmed Password does not match.", ShadowToast.getTextOfLatestToast());

        type(change, R.id.edt_con_password, "newpass1");
        tap(change.findViewById(R.id.rl_change_password));
        awaitReply();
        // This toast text is the first entry of the server's "data" array, and the screen closes
        // right after showing it.
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        MainActivity main = signedInMain();
        tap(main.findViewById(R.id.footer_setting_image));
        tap(main.findViewById(R.id.rl_logout));
        // Logout asks for confirmation first; only the positive button goes on to the logout
        // request.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        awaitReply();

        // After logout the id and token are empty strings rather than null, and the signed_in flag
        // reads false.
        assertEquals("", UserInfo.getId());
        assertEquals("", UserInfo.getAccessToken());
        assertFalse(SharedPreferenceUtil.getBoolean("signed_in", true));
        follow(main, LoginActivity.class);
    }
}
