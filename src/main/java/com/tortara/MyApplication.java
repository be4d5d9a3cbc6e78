/*
 * Sets up app-wide networking: at startup it initializes AndroidNetworking and builds a handler on
 * the main looper, and it creates a single Volley request queue on first use.
 */
package com.tortara;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;

import io.github.inflationx.calligraphy3.CalligraphyConfig;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();
    private RequestQueue mRequestQueue;
    public static volatile Handler applicationHandler;
    private static MyApplication instance;

    private static Context ctx;
    CalligraphyConfig mCalligraphyConfig;

    /**
     * Returns the stored instance; once onCreate has run, that is the Application itself and the
     * context argument is not used.
     */
    public static synchronized MyApplication getInstance(Context context) {
        if (instance == null) instance = new MyApplication(context);
        return instance;
    }

    private MyApplication(Context context) {
        ctx = context;


    }

    public MyApplication() {

    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AndroidNetworking.initialize(getApplicationContext());
        // getInstance returns the instance set just above, so the handler runs on this
        // application's main looper.
        applicationHandler = new Handler(MyApplication.getInstance(this).getMainLooper());
    }


    /**
     * Created on first use and reused by every later call.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

}
