/*
 * Declares the callback that receives a success flag and response text.
 */
package com.alrirex.Helper;

public class WebResponse<T> {
    public interface Listener<T> {
        void onResponse(boolean status, String response);
    }
}
