package com.tortara.data.network;

import com.androidnetworking.common.Priority;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;

/**
 * Posts a SOAP envelope to the web service and emits the raw reply text. A failed request ends
 * the Single with an ANError.
 */
public class AppApiHelper {

    public Single<String> doServerApiCall(String soapEnvelope, String methodTag, String url) {
        return Rx2AndroidNetworking.post(url)
                .setContentType("application/soap+xml")
                .addByteBody(soapEnvelope.getBytes())
                .setTag(methodTag)
                .setPriority(Priority.HIGH)
                .build()
                .getStringSingle();
    }
}
