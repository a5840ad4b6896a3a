package com.alrirex;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alrirex.Constants.SharedPreferenceUtil;

/**
 * The application class named in the manifest. It holds the one Volley queue every request goes
 * through, and initialises the preferences before any screen reads them.
 */
public class App extends Application {

    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferenceUtil.init(this);
    }

    public static App getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        req.setTag(tag);
        requestQueue.add(req);
    }
}
