// Stand-in for the Fast Android Networking library: a small working replacement with only the members this app calls.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

/** Entry point: builds requests that run through OkHttp (see ANRequest). */
public class AndroidNetworking {

    private static Context context;

    private AndroidNetworking() {
    }

    /** Keeps the application context; requests need nothing more to be set up. */
    public static void initialize(Context context) {
        AndroidNetworking.context = context.getApplicationContext();
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
