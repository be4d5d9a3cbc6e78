/*
 * Asks the service to reset a password for a mobile number. Submit validates the number, then
 * checks connectivity, then posts an XML FORPAS request. The MRRESP status in the JSON reply picks
 * a success or error dialog showing the server's STMSG. The SMS pin and email fields are read and
 * cleared, but the request always sends SMSPWD and EMAIL empty. Only the mobile number reaches the
 * server.
 */
package com.tortara.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.tortara.R;
import com.tortara.base.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONException;
import org.json.JSONObject;

import life.sabujak.roundedbutton.RoundedButton;

public class ForgotPwdActivity extends BaseActivity {
    View contentView;
    BaseActivity baseActivity = new BaseActivity();
    EditText edtEmail, edtSMSPin, edtmobile;
    private RoundedButton btnSubmit;
    private TextInputLayout TIL_Smspin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_pwd);

        edtmobile = (EditText) findViewById(R.id.et_mobile);
        edtSMSPin = (EditText) findViewById(R.id.et_smspin);
        edtEmail = (EditText) findViewById(R.id.et_email);
        btnSubmit = (RoundedButton) findViewById(R.id.btnSubmit);
        TIL_Smspin = (TextInputLayout) findViewById(R.id.TIL_Smspin);

        btnSubmit.setOnClickListener(v -> {

            // The values are read once per click, exactly as typed and without trimming.
            String mobile = edtmobile.getText().toString();
            String smsPin = edtSMSPin.getText().toString();
            String email = edtEmail.getText().toString();

            // The empty check comes first so an empty field gets its own message. For example, ""
            // shows "Enter Mobile No", while "12345" fails the length check instead.
            if (mobile.isEmpty()) {
                ShowErrorDialog(this, "Enter Mobile No", null);
                edtmobile.requestFocus();
                return;
            }
            if (mobile.length() != 10) {
                ShowErrorDialog(this, "Enter 10 Digits Mobile No", null);
                edtmobile.requestFocus();
                return;
            }
            // Connectivity is checked only after the number is valid, so a bad number is reported
            // even when offline.
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            // The indicator is hidden at the end of onResponse on every path, or in onError when
            // the request fails.
            showLoading();
            // user input is escaped so it cannot alter the request XML
            String s = "<MRREQ>" +
                    "<REQTYPE>FORPAS</REQTYPE>" +
                    "<MOBILENO>" + TextUtils.htmlEncode(mobile) + "</MOBILENO>" +
                    "<SMSPWD></SMSPWD>" +
                    "<EMAIL></EMAIL>" +
                    "</MRREQ>";
            // The XML is sent as the form parameter sRequest and tagged "ForgotPassword".
            Rx2AndroidNetworking.post("  https://www.service-host.example/mRechargeWSA/Service.asmx/ForgotPassword")
                    .setContentType("application/soap+xml")
                    .addBodyParameter("sRequest", s)
                    .setPriority(Priority.HIGH)
                    .setTag("ForgotPassword")
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = GetJSON(response);

                    if (jsonObject != null) {
                        WriteLog("Kiran", jsonObject.toString());
                        try {
                            JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");
                            int STCODE = MRRESP.getInt("STCODE");

                            // On success the dialog is shown first, then all three fields are
                            // cleared and focus returns to the mobile field for another request.
                            if (STCODE == 0) {
                                ShowSuccessDialog(ForgotPwdActivity.this, MRRESP.getString("STMSG"), null);
                                edtmobile.setText("");
                                edtmobile.requestFocus();
                                edtSMSPin.setText("");
                                edtEmail.setText("");

                            } else {
                                ShowErrorDialog(ForgotPwdActivity.this, MRRESP.getString("STMSG"), null);
                            }

                        } catch (JSONException e) {
                            // A missing MRRESP, STCODE or STMSG ends up here with the parsing
                            // error. hideLoading below still runs.
                            e.printStackTrace();
                            ShowErrorDialog(ForgotPwdActivity.this, "Data Parsing Error", null);
                        }
                    } else {
                        // GetJSON returned null, so the reply could not be read as JSON at all.
                        ShowErrorDialog(ForgotPwdActivity.this, "Data Parsing Error", null);
                    }
                    hideLoading();
                }

                @Override
                public void onError(ANError anError) {
                    // A failed request shows the generic error resource rather than a server
                    // message.
                    hideLoading();
                    ShowErrorDialog(ForgotPwdActivity.this, getResources().getString(R.string.api_default_error), null);
                }
            });
        });


    }
}
