// Stand-in for the Rx2 Fast Android Networking library: a small working replacement with only the members this app calls.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;

/** Entry point for requests that can also be run as RxJava types (see Rx2ANRequest). */
public class Rx2AndroidNetworking {

    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.PostRequestBuilder post(String url) {
        return new Rx2ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
