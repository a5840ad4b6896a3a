/*
 * Static helpers for checking the network and showing dialogs. Only one progress dialog exists at
 * a time: displayProgressDialog first stops any earlier one, and stopProgressDialog dismisses it
 * and clears the reference, so calling stop twice is harmless.
 */
package com.alrirex.Helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.alrirex.App;

/**
 * Network check and the dialogs WebRequest shows. The progress dialog is held statically so the
 * Volley listeners can stop it.
 */
public class Utils {
    private static ProgressDialog progressDialog;

    public static boolean isInternet() {
        // Uses the application context from App, so it works without an activity, but only after
        // App.onCreate has set the instance.
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void noInternetConnectionDialog(Activity activity) {
        displayDialog(activity, "No internet connection. Please check your connection and try again.");
    }

    public static void displayProgressDialog(Activity activity) {
        // Clears any dialog still showing, so a second request does not leave the first spinner on
        // screen with no reference to close it.
        stopProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so back cannot hide the spinner before stopProgressDialog runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static void displayDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void exceptionDialog(Activity activity) {
        displayDialog(activity, "Something went wrong, please try again.");
    }
}
