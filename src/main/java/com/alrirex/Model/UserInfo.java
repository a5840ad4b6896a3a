package com.alrirex.Model;

import com.alrirex.Constants.SharedPreferenceUtil;

public class UserInfo {

    public static String getGift_amount() {
        return getData("gift_amount");
    }

    public static void setGift_amount(String gift_amount) {
        saveData("gift_amount", gift_amount);
    }


    public static String getInstamojo_method() {
        return getData("Instamojo_method");
    }
    public static void setInstamojo_method(String InstamojoMethod) {
        saveData("Instamojo_method", InstamojoMethod);
    }



    public static String getInstamojo_base_url() {
        return getData("base_url");
    }

    public static void setInstamojo_base_url(String base_url) {
        saveData("base_url", base_url);
    }

    public static String getInstamojo_client_id() {
        return getData("client_id");
    }

    public static void setInstamojo_client_id(String client_id) {
        saveData("client_id", client_id);
    }

    public static String getInstamojo_client_secret() {
        return getData("client_secret");
    }

    public static void setInstamojo_client_secret(String client_secret) {
        saveData("client_secret", client_secret);
    }

    public static String getInstamojo_token_url() {
        return getData("token_url");
    }

    public static void setInstamojo_token_url(String token_url) {
        saveData("token_url", token_url);
    }




    public static String getCountryCode() {
        return getData("country_code");
    }

    public static void setCountryCode(String countryCode) {
        saveData("country_code", countryCode);
    }

    public static String getId() {
        return getData("user_id");
    }

    public static void setId(String id) {
        saveData("user_id", id);
    }


    public static String getName() {
        return getData("user_name");
    }

    public static void setName(String name) {
        saveData("user_name", name);
    }


    public static String getEmail() {
        return getData("email");
    }

    public static void setEmail(String email) {
        saveData("email", email);
    }


    public static String getAccessToken() {
        return getData("access_token");
    }

    public static void setAccessToken(String accessToken) {
        saveData("access_token", accessToken);
    }


    public static String getDeviceToken() {
        return getData("device_token");
    }

    public static void setDeviceToken(String deviceToken) {
        saveData("device_token", deviceToken);
    }

    public static String getPhone() {
        return getData("phone");
    }

    public static void setPhone(String phone) {
        saveData("phone", phone);
    }




    /* ----------- DO NOT EDIT BELOW ----------------- */

    private static void saveData(String key, String value) {
        SharedPreferenceUtil.putValue(key, value);
        SharedPreferenceUtil.save();
    }

    private static String getData(String key) {
        return SharedPreferenceUtil.getString(key, "");
    }
}
