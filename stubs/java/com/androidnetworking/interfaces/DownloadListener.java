// Stand-in for the Fast Android Networking library: a small working replacement with only the members this app calls.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Told on the main thread when a download has been written to its file, or has failed. */
public interface DownloadListener {

    void onDownloadComplete();

    void onError(ANError anError);
}
