// Stand-in for the Fast Android Networking library: a small working replacement with only the members this app calls.
package com.androidnetworking.interfaces;

/** Told on the main thread how many bytes of a download have arrived (totalBytes is -1 when unknown). */
public interface DownloadProgressListener {

    void onProgress(long bytesDownloaded, long totalBytes);
}
