/*
 * Collects a membership enquiry form, checks it when Submit is tapped, and posts it to the service
 * as an XML string. The reply goes through GetJSON from BaseActivity, and the STCODE inside MRRESP
 * decides the outcome. A code of 0 clears the whole form and shows STMSG as a success. Any other
 * code shows STMSG as an error and keeps the input for correction. The connectivity check, dialogs
 * and loading indicator come from BaseActivity, and the views are bound once in onCreate before
 * the click handler uses them.
 */
package com.tortara.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.tortara.R;
import com.tortara.base.BaseActivity;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONException;
import org.json.JSONObject;

import life.sabujak.roundedbutton.RoundedButton;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class EnquiryActivity extends BaseActivity {
    EditText edtFirm, edtEmail, edtMobile, edtFName, edtLName, edtCity;
    SegmentedControl memberType;
    private RoundedButton btnSubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        edtFirm = (EditText) findViewById(R.id.et_firmname);
        edtEmail = (EditText) findViewById(R.id.et_email);
        edtMobile = (EditText) findViewById(R.id.et_mobile);
        edtFName = (EditText) findViewById(R.id.et_firstname);
        edtLName = (EditText) findViewById(R.id.et_lastname);
        edtCity = (EditText) findViewById(R.id.et_city);
        memberType = (SegmentedControl) findViewById(R.id.memtype_control);
        btnSubmit = (RoundedButton) findViewById(R.id.btnSubmit);


        btnSubmit.setOnClickListener(v -> {

            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            // Email is optional: its format is only checked when the field has text, so a blank
            // email passes and is sent as an empty EMAIL element.
            if (!edtEmail.getText().toString().isEmpty() && !isValidEmail(edtEmail.getText().toString())) {
                ShowErrorDialog(this, "Enter Email Id in Proper Format", null);
                edtEmail.requestFocus();
                return;
            }
            // The length is taken from the untrimmed text, while the value sent is trimmed. Firm,
            // first name, last name and city have no check and may be sent empty.
            if (edtMobile.getText().toString().length() != 10) {
                ShowErrorDialog(this, "Enter 10 Digits Mobile No.", null);
                edtMobile.requestFocus();
                return;
            }
            // A membership segment must be chosen; none is selected at first and after a
            // successful submit.
            if (memberType.getSelectedAbsolutePosition() < 0) {
                ShowErrorDialog(this, "Select Member Type", null);
                return;
            }

            // The indicator is shown before the request starts, and both onResponse and onError
            // hide it again.
            showLoading();
            // user input is escaped so it cannot alter the request XML
            String s = "<MRREQ>" +
                    "<REQTYPE>MENQ</REQTYPE>" +
                    "<MTYPE>" + (memberType.getSelectedAbsolutePosition() + 1) + "</MTYPE>" +
                    "<FIRM>" + TextUtils.htmlEncode(edtFirm.getText().toString().trim()) + "</FIRM>" +
                    "<FNAME>" + TextUtils.htmlEncode(edtFName.getText().toString().trim()) + "</FNAME>" +
                    "<MNAME></MNAME>" + "<LNAME>" + TextUtils.htmlEncode(edtLName.getText().toString().trim()) + "</LNAME>" +
                    "<CITY>" + TextUtils.htmlEncode(edtCity.getText().toString().trim()) + "</CITY>" +
                    "<MOBILE>" + TextUtils.htmlEncode(edtMobile.getText().toString().trim()) + "</MOBILE>" +
                    "<EMAIL>" + TextUtils.htmlEncode(edtEmail.getText().toString().trim()) + "</EMAIL>" +
                    "<REFMOBILE></REFMOBILE>" + "</MRREQ>";
            // The whole XML goes as the single body parameter sRequest. The tag names the request
            // so it can be referred to by that tag.
            Rx2AndroidNetworking.post("  https://www.service-host.example/mRechargeWSA/Service.asmx/MembershipEnquiry")
                    .setContentType("application/soap+xml")
                    .addBodyParameter("sRequest", s)
                    .setPriority(Priority.HIGH)
                    .setTag("MembershipEnquiry")
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject = GetJSON(response);

                    // A null from GetJSON means the reply could not be turned into JSON. A missing
                    // MRRESP, STCODE or STMSG throws JSONException instead, which prints a stack
                    // trace and shows the same parsing error.
                    if (jsonObject != null) {
                        WriteLog("Kiran", jsonObject.toString());
                        try {
                            hideLoading();
                            JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");
                            int STCODE = MRRESP.getInt("STCODE");

                            // Only a status code of 0 counts as success. For example, a code of 1
                            // shows the server's STMSG as an error and leaves every field filled.
                            if (STCODE == 0) {
                                edtFirm.setText("");
                                edtFirm.requestFocus();
                                edtEmail.setText("");
                                edtMobile.setText("");
                                edtFName.setText("");
                                edtCity.setText("");
                                edtLName.setText("");
                                memberType.clearSelection();
                                // STMSG is read after the fields are cleared. If it is missing,
                                // the form is already empty when the parsing error appears.
                                ShowSuccessDialog(EnquiryActivity.this, MRRESP.getString("STMSG"), null);
                            } else {
                                ShowErrorDialog(EnquiryActivity.this, MRRESP.getString("STMSG"), null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowErrorDialog(EnquiryActivity.this, "Data Parsing Error", null);
                        }
                    } else {
                        ShowErrorDialog(EnquiryActivity.this, "Data Parsing Error", null);
                    }
                    hideLoading();
                }

                @Override
                public void onError(ANError anError) {
                    // Reached when the request itself fails, for example with no connection or an
                    // error response. The generic string resource is shown, not any server text.
                    hideLoading();
                    ShowErrorDialog(EnquiryActivity.this, getResources().getString(R.string.api_default_error), null);
                }
            });
        });
    }


}
