/*
 * Fetches a list of ID proof types from a SOAP web service and hands it to a proofInterface
 * callback. onPreExecute stores the method name, creates a new list and shows a progress dialog
 * that cannot be cancelled, then calls doInBackground. doInBackground picks the request by method
 * name and posts it asynchronously. Each reply handler cuts the JSON out of the response text and
 * records STCODE in the static ResponseString holder. On status 0 it fills proofArray with a
 * "Select" entry followed by one entry per STMSG element; on any other status it records STMSG
 * instead. The JSON keys for id and name come from the constructor, so one class serves replies
 * whose field names differ.
 */
package com.tortara.mtAsync;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.tortara.Beans.ResponseString;
import com.tortara.R;
import com.tortara.base.BaseActivity;
import com.tortara.mtbeans.ProofDetailsGeSe;
import com.tortara.mtinterface.proofInterface;
import com.tortara.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShowErrorDialog, which every error path calls without a qualifier, is inherited from
 * BaseActivity.
 */
public class AsynctaskProof extends BaseActivity {
    /**
     * Created anew on each onPreExecute call; every reply and error handler dismisses it first,
     * before any parsing that could fail.
     */
    ProgressDialog pDialog;
    /**
     * Scratch entry used while building the list: each parsed element gets a fresh object assigned
     * here before it is added, so after a reply it refers to the last item added.
     */
    public ProofDetailsGeSe proofgese;
    /**
     * Each instance has its own list. onPreExecute replaces it, and this instance's reply appends
     * to it.
     */
    public ArrayList<ProofDetailsGeSe> proofArray;
    /**
     * XML request payload that CommonUtils.soapRequestdata wraps into the SOAP envelope.
     */
    String resStr;
    /**
     * Raw reply text; each onResponse overwrites it before the null and empty check.
     */
    String resString = "";
    /**
     * Sent as the request body through getBytes(), which encodes with the platform default
     * charset.
     */
    String envelope;
    /**
     * The parsed reply and its MRRESP object; they are fields, so each reply overwrites them.
     */
    JSONObject object, jsonObject;
    /**
     * The reply handlers declare a local int stcode that shadows this field, so they never read or
     * write it.
     */
    String stcode;
    Object objectType;

    Context context;
    String methodName;
    proofInterface call;
    /**
     * The two tags are the JSON keys used to read each STMSG element's id and name. The fetch
     * fields hold the raw strings of the element being parsed, and the id text must parse as an
     * int.
     */
    String proofIdTag, proofNameTag, proofIdFetch, proofNameFetch;

    /**
     * Only stores its arguments; no request is made until onPreExecute runs.
     */
    public AsynctaskProof(Context context, proofInterface call, String proofIdTag, String proofNameTag) {
        this.context = context;
        this.proofIdTag = proofIdTag;
        this.proofNameTag = proofNameTag;
        this.call = call;
    }

    /**
     * Call this instead of doInBackground. It sets methodName, which the switch reads, and it
     * creates proofArray and pDialog, which the reply handlers use. The dialog cannot be
     * cancelled; the reply or the error dismisses it.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;

        proofgese = new ProofDetailsGeSe();
        proofArray = new ArrayList<>();

        pDialog = new ProgressDialog(context);
        pDialog.setMessage(context.getResources().getString(R.string.waitMsg));
        pDialog.setTitle(R.string.app_name);
        pDialog.setIcon(R.drawable.icon);
        pDialog.setCancelable(false);
        pDialog.show();
        // Called synchronously. The network call itself is asynchronous, so onPreExecute returns
        // while the dialog is still showing.
        doInBackground();
    }

    public void doInBackground() {
        // A switch on a null String throws NullPointerException, so methodName must be set first.
        // Names other than the two cases fall through to the request after the switch.
        switch (this.methodName) {
            case "EKO_GetIDTypeList":
                // Only this case builds a payload, using the stored mobile number and SMS
                // password, both trimmed. A null from either getter throws NullPointerException
                // before any request is sent.
                resStr = "<MRREQ><REQTYPE>EGITL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
                envelope = CommonUtils.soapRequestdata(resStr, methodName);
                // Not wrapped in the try used for the fallback request, so exceptions raised while
                // building it propagate to the caller of onPreExecute. The tag is methodName,
                // which lets the networking library cancel requests by that name.
                AndroidNetworking.post("  https://www.rechargeservice.example/mRechargeWSA/service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag(methodName)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String result) {
                                // Dismissed before the body check, so a null or empty reply ends
                                // with no dialog, no error message and no callback.
                                pDialog.dismiss();
                                resString = result;
                                if (resString != null && !resString.isEmpty()) {
                                    try {
                                        // Keeps the text from the first '{' to the last '}'
                                        // inclusive, which drops the SOAP wrapper: for a reply
                                        // like <x>{"MRRESP":{...}}</x>, only the JSON is left.
                                        // With no '{' or no '}', the substring bounds are invalid
                                        // and substring throws, so the generic catch shows the
                                        // error dialog.
                                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", "" + jsonObject);
                                        object = jsonObject.getJSONObject("MRRESP");
                                        // Stored in ResponseString on both branches, so code that
                                        // reads it after the callback sees the status.
                                        int stcode = object.getInt("STCODE");
                                        ResponseString.setStcode(stcode);
                                        if (stcode == 0) {
                                            proofgese = new ProofDetailsGeSe();
                                            // The placeholder has id 0, so index 0 holds the
                                            // Select item and real entries start at index 1. With
                                            // two STMSG elements, the list holds three entries.
                                            proofgese.setProofId(0);
                                            proofgese.setProofName("Select");
                                            proofArray.add(proofgese);

                                            JSONArray jArray = object.getJSONArray("STMSG");
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject jObject = jArray.getJSONObject(i);
                                                // getString throws JSONException if the element
                                                // lacks either key. That ends the loop after some
                                                // entries were already added, and call.run is then
                                                // skipped.
                                                proofIdFetch = jObject.getString(proofIdTag);
                                                proofNameFetch = jObject.getString(proofNameTag);

                                                proofgese = new ProofDetailsGeSe();
                                                // A non-numeric id throws NumberFormatException,
                                                // which the generic catch handles.
                                                proofgese.setProofId(Integer.parseInt(proofIdFetch));
                                                proofgese.setProofName(proofNameFetch);
                                                proofArray.add(proofgese);

                                            }
                                        } else {
                                            // On a non-zero status STMSG is read as a single
                                            // string, and the list passed on stays empty, without
                                            // even the Select entry.
                                            String st_msg = object.getString("STMSG");
                                            ResponseString.setStmsg(st_msg);
                                        }
                                        // The callback runs after the dialog is dismissed (at the
                                        // top of onResponse), both on success and on a non-zero
                                        // status.
                                        call.run(proofArray);

                                    } catch (JSONException e) {
                                        // Both catches do the same thing. call.run is never
                                        // reached, so the callback gets no notice of a parse
                                        // failure.
                                        e.printStackTrace();
                                        ShowErrorDialog(context, " somthig goes wrong " + "" + context.getResources().getString(R.string.error_occured), null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ShowErrorDialog(context, " somthig goes wrong " + "" + context.getResources().getString(R.string.error_occured), null);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network or HTTP failure only dismisses the dialog and reports
                                // the error; no callback runs and ResponseString is left
                                // unchanged.
                                pDialog.dismiss();
                                ShowErrorDialog(context, "  " + context.getResources().getString(R.string.error_occured), null);
                            }
                        });
                return;

            // Differs from the case above only in not building a payload: the envelope wraps
            // resStr as it stands.
            case "HRTC_GetIDProofList":
                envelope = CommonUtils.soapRequestdata(resStr, methodName);
                AndroidNetworking.post("  https://www.rechargeservice.example/mRechargeWSA/service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag(methodName)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String result) {
                                pDialog.dismiss();
                                resString = result;
                                if (resString != null && !resString.isEmpty()) {
                                    try {
                                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", "" + jsonObject);
                                        object = jsonObject.getJSONObject("MRRESP");
                                        int stcode = object.getInt("STCODE");
                                        ResponseString.setStcode(stcode);
                                        if (stcode == 0) {
                                            proofgese = new ProofDetailsGeSe();
                                            proofgese.setProofId(0);
                                            proofgese.setProofName("Select");
                                            proofArray.add(proofgese);

                                            JSONArray jArray = object.getJSONArray("STMSG");
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject jObject = jArray.getJSONObject(i);
                                                proofIdFetch = jObject.getString(proofIdTag);
                                                proofNameFetch = jObject.getString(proofNameTag);

                                                proofgese = new ProofDetailsGeSe();
                                                proofgese.setProofId(Integer.parseInt(proofIdFetch));
                                                proofgese.setProofName(proofNameFetch);
                                                proofArray.add(proofgese);

                                            }
                                        } else {
                                            String st_msg = object.getString("STMSG");
                                            ResponseString.setStmsg(st_msg);
                                        }
                                        call.run(proofArray);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ShowErrorDialog(context, " somthig goes wrong " + "" + context.getResources().getString(R.string.error_occured), null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ShowErrorDialog(context, " somthig goes wrong " + "" + context.getResources().getString(R.string.error_occured), null);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                pDialog.dismiss();
                                ShowErrorDialog(context, "  " + context.getResources().getString(R.string.error_occured), null);
                            }

                        });
                return;
        }

        // This request is sent for every method name but EKO_GetIDTypeList and
        // HRTC_GetIDProofList, whose cases return after sending their own
        envelope = CommonUtils.soapRequestdata(resStr, methodName);
        // Unlike the two cases, this post is wrapped in a try. An exception while building or
        // enqueuing it is only printed and no handler runs.
        try {
            AndroidNetworking.post("  https://www.rechargeservice.example/mRechargeWSA/service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag(methodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        // Parsing works as in the cases above.
                        @Override
                        public void onResponse(String result) {
                            pDialog.dismiss();
                            resString = result;
                            if (resString != null && !resString.isEmpty()) {
                                try {
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    int stcode = object.getInt("STCODE");
                                    ResponseString.setStcode(stcode);
                                    if (stcode == 0) {
                                        proofgese = new ProofDetailsGeSe();
                                        proofgese.setProofId(0);
                                        proofgese.setProofName("Select");
                                        proofArray.add(proofgese);

                                        JSONArray jArray = object.getJSONArray("STMSG");
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jObject = jArray.getJSONObject(i);
                                            proofIdFetch = jObject.getString(proofIdTag);
                                            proofNameFetch = jObject.getString(proofNameTag);

                                            proofgese = new ProofDetailsGeSe();
                                            proofgese.setProofId(Integer.parseInt(proofIdFetch));
                                            proofgese.setProofName(proofNameFetch);
                                            proofArray.add(proofgese);

                                        }
                                    } else {
                                        String st_msg = object.getString("STMSG");
                                        ResponseString.setStmsg(st_msg);
                                    }
                                    call.run(proofArray);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(context, " somthig goes wrong " + "" + context.getResources().getString(R.string.error_occured), null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(context, " somthig goes wrong " + "" + context.getResources().getString(R.string.error_occured), null);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // As in the cases above, an error reaches the user only through the
                            // dialog and never reaches the callback.
                            pDialog.dismiss();
                            ShowErrorDialog(context, "  " + context.getResources().getString(R.string.error_occured), null);
                        }
                    });
        } catch (Exception e) {
            // The exception is only printed, so the caller of onPreExecute sees none.
            e.printStackTrace();
        }
    }
}
