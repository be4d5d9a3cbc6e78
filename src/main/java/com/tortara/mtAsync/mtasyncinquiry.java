/*
 * Sends a status inquiry for one transaction id to the SOAP web service and passes the returned
 * status code to a call callback. onPreExecute stores the method name and shows the loading
 * indicator, then doInBackground builds the ETINQ payload and posts it asynchronously. The payload
 * holds the stored mobile number and SMS password plus the constructor's transaction id. The reply
 * handler extracts the JSON between the first '{' and the last '}', saves STCODE and STMSG in
 * ResponseString, and then calls call.run with STCODE.
 */
package com.tortara.mtAsync;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.tortara.Beans.ResponseString;
import com.tortara.R;
import com.tortara.base.BaseActivity;
import com.tortara.register.call;
import com.tortara.utils.CommonUtils;

import org.json.JSONObject;

/**
 * showLoading, hideLoading and ShowErrorDialog are all called without a qualifier and come from
 * BaseActivity.
 */
public class mtasyncinquiry extends BaseActivity {
    public Context context;
    call call;
    String envelope, methodName;
    String resString, resStr;
    String trnId;

    /**
     * Stores the context, callback and transaction id; the id is trimmed only when the payload is
     * built.
     */
    public mtasyncinquiry(Context context, call call, String trnId, String bankId) {
        this.context = context;
        this.trnId = trnId;
        this.call = call;
    }

    /**
     * methodName is set before the request is built because the SOAP envelope and the request tag
     * both use it. The loading indicator is hidden by each handler, an empty body ending with the
     * error dialog.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        showLoading();
        doInBackground();
    }

    public void doInBackground() {
        // Built outside the try, so a null transaction id, mobile number or SMS password throws
        // NullPointerException out to the caller of onPreExecute.
        resStr = "<MRREQ><REQTYPE>ETINQ</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><TID>" + trnId.trim() + "</TID></MRREQ>";
        envelope = CommonUtils.soapRequestdata(resStr, methodName);
        try {
            AndroidNetworking.post("  https://www.rechargeservice.example/mRechargeWSA/service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag(methodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String result) {
                            resString = result;
                            if (resString != null && !resString.isEmpty()) {
                                try {
                                    // A reply without '{' or '}' makes substring throw, and the
                                    // catch below turns that into the error dialog.
                                    JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject asynctask2", "" + jsonObject);
                                    JSONObject object = jsonObject.getJSONObject("MRRESP");
                                    int stcode = object.getInt("STCODE");
                                    // STMSG is read as a string whatever STCODE is, so a reply
                                    // without it fails as a parse error even with status 0.
                                    String st_msg = object.getString("STMSG");
                                    ResponseString.setStmsg(st_msg);
                                    ResponseString.setStcode(stcode);
                                    hideLoading();
                                    // The indicator is hidden before the callback runs. An
                                    // exception thrown by call.run is caught below and also ends
                                    // in the error dialog.
                                    call.run(stcode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    e.printStackTrace();
                                    hideLoading();
                                    ShowErrorDialog(context, "  " + context.getResources().getString(R.string.error_occured), null);

                                }
                            } else {
                                hideLoading();
                                ShowErrorDialog(context, "  " + context.getResources().getString(R.string.error_occured), null);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a network or HTTP failure no status is stored and the callback is
                            // not called.
                            hideLoading();
                            ShowErrorDialog(context, "  " + context.getResources().getString(R.string.error_occured), null);
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building or enqueuing the request are only printed, and no handler
            // runs.
            e.printStackTrace();
        }
    }
}
