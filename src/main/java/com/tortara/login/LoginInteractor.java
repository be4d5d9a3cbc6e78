package com.tortara.login;

import android.text.TextUtils;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.tortara.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login's web service requests, sent like the other login-screen requests: the <MRREQ> XML in
 * the form field sRequest to Service.asmx/<Method>, the reply's JSON read under MRRESP.
 * LOGIN checks user and password and sends an OTP; LOTP checks the OTP and answers the member's
 * session data in STMSG.
 */
public class LoginInteractor {

    private static final String SERVICE_URL = "https://www.service-host.example/mRechargeWSA/Service.asmx/";

    /** Outcome of a login request. */
    public interface OnLoginFinishedListener {
        /** STCODE 0; MRRESP is the whole reply object. */
        void onSuccess(JSONObject MRRESP);

        /** STCODE other than 0 (STMSG), or a reply that could not be read. */
        void onFailure(String message);

        /** The request did not get a reply. */
        void onNetworkError();
    }

    public LoginInteractor() {
    }

    /** deviceId is this device's push token (DID), so that the server can reach it. */
    public void doServerLogin(String user, String password, String deviceId, OnLoginFinishedListener listener) {
        String request = "<MRREQ><REQTYPE>LOGIN</REQTYPE>" +
                "<MOBILENO>" + TextUtils.htmlEncode(user) + "</MOBILENO>" +
                "<PWD>" + TextUtils.htmlEncode(password) + "</PWD>" +
                "<DID>" + TextUtils.htmlEncode(deviceId) + "</DID>" +
                "</MRREQ>";
        send("MemberLogin", request, listener);
    }

    public void doVerifyOTP(String user, String otp, OnLoginFinishedListener listener) {
        String request = "<MRREQ><REQTYPE>LOTP</REQTYPE>" +
                "<MOBILENO>" + TextUtils.htmlEncode(user) + "</MOBILENO>" +
                "<OTP>" + TextUtils.htmlEncode(otp) + "</OTP>" +
                "</MRREQ>";
        send("VerifyLoginOTP", request, listener);
    }

    private void send(String method, String request, final OnLoginFinishedListener listener) {
        Rx2AndroidNetworking.post(SERVICE_URL + method)
                .setContentType("application/soap+xml")
                .addBodyParameter("sRequest", request)
                .setPriority(Priority.HIGH)
                .setTag(method)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = BaseActivity.GetJSON(response);
                        if (jsonObject == null) {
                            listener.onFailure("Data Parsing Error");
                            return;
                        }
                        BaseActivity.WriteLog("DevLog", jsonObject.toString());
                        try {
                            JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");
                            if (MRRESP.getInt("STCODE") == 0) {
                                listener.onSuccess(MRRESP);
                            } else {
                                listener.onFailure(MRRESP.getString("STMSG"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailure("Data Parsing Error");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onNetworkError();
                    }
                });
    }
}
