/*
 * Collects a new member's details in a sign-up form, checks them on the main thread and posts them
 * as an XML request to a member sign-up web service. The state spinner is filled from a list of
 * StateGese rows in the local database when that list is non-empty. Otherwise it is filled from
 * two parallel string arrays, with the names mapped to codes in detailState. At submit, the size
 * of stateArray decides which of the two sources turns the selected row into a state id. A success
 * response shows a dialog whose closure clears the form and opens LoginActivity, which is also
 * where the back button leads.
 */
package com.tortara;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.tortara.Beans.StateGese;
import com.tortara.adapter.SPStateAdapter;
import com.tortara.adapter.SpinnerAdapter;
import com.tortara.base.BaseActivity;
import com.tortara.data.DatabaseClient;
import com.tortara.login.LoginActivity;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberRegistration extends BaseActivity {

    EditText editFname,editLname,editFirm,editEmail,editMobile,editCity,editRefmob;
    Spinner spinnerState;
    /**
     * Helper instance used only for its isValidEmail check.
     */
    BaseActivity ba;
    public static TextView txtMtype;
    public static String mtypeNo = "";
    RoundedButton btnSubmit;
    /**
     * Maps each fallback state name to its code string; it is filled only on the fallback path,
     * when there are no database states.
     */
    HashMap<String,String> detailState;
    SPStateAdapter stateAdapter;
    /**
     * States loaded from the local database; while it is empty the spinner shows the fallback
     * arrays, and spinner positions index straight into this list.
     */
    List<StateGese> stateArray;
    /**
     * Copies of the inputs taken at each submit; email is the one passed to the format check,
     * while the request reads the fields' text again.
     */
    String fname = "",lname="",mobile="",email="",firm="",mtype="",city="",refmob="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_regiastration);

        txtMtype = (TextView) findViewById(R.id.enquiry_mtype);
        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editFirm = (EditText) findViewById(R.id.firm);
        editEmail = (EditText) findViewById(R.id.email);
        editMobile = (EditText) findViewById(R.id.mobile);
        editRefmob= (EditText) findViewById(R.id.ref_mobile);
        editCity = (EditText) findViewById(R.id.city);
        spinnerState = (Spinner) findViewById(R.id.sState);
        btnSubmit = (RoundedButton) findViewById(R.id.btnRegistration);
        ba = new BaseActivity();
        stateArray = new ArrayList<>();

        // Loads the state list off the main thread; when it finishes, its onPostExecute installs
        // the spinner adapter again.
        Asyncstatelist asyncstatelist = new Asyncstatelist();
        asyncstatelist.execute();

        // stateArray was created empty just above and the task has not delivered yet, so this
        // takes the fallback branch; a database list, if any, replaces that adapter later.
        if (stateArray.size() > 0) {
            refreshStateSpinner();
        } else {
            detailState = new HashMap<>();
            // stateOption and stateID are read as parallel arrays, so entry i of one pairs with
            // entry i of the other.
            String[] stateName = getResources().getStringArray(R.array.stateOption);
            String[] stateCode = getResources().getStringArray(R.array.stateID);

            ArrayList<String> stateList = new ArrayList<String>(Arrays.asList(stateName));
            SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(
                    this,R.layout.listview_raw, R.id.desc,stateList);

            spinnerState.setAdapter(spinnerArrayAdapter);


            // Keyed by display name so that the selected spinner text can be turned back into its
            // code at submit.
            for (int i = 0; i < stateName.length; i++) {
                detailState.put(stateName[i], stateCode[i]);
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                email = editEmail.getText().toString();
                mobile = editMobile.getText().toString();
                refmob=editRefmob.getText().toString();
                city = editCity.getText().toString();

                // Checks run in a fixed order and stop at the first failure, focusing that field:
                // firm, first name, last name, mobile, mobile length, city, reference mobile,
                // email, then state.
                if (editFirm.getText().toString().length() == 0) {
                    ShowErrorDialog(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenterfirm), null);
                    editFirm.requestFocus();
                    return;

                } else if (editFname.getText().toString().length() == 0) {
                    ShowErrorDialog(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenterfname), null);
                    editFname.requestFocus();
                    return;

                } else if (editLname.getText().toString().length() == 0) {
                    ShowErrorDialog(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenterlname), null);
                    editLname.requestFocus();
                    return;

                } else if (editMobile.getText().toString().length() == 0) {
                    ShowErrorDialog(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsentermobileno), null);
                    editMobile.requestFocus();
                    return;

                } else if (editMobile.getText().toString().length() != 10) {
                    ShowErrorDialog(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.mobilelength), null);
                    editMobile.requestFocus();
                    return;

                } else if (editCity.getText().toString().length() == 0) {
                    ShowErrorDialog(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsentergroup), null);
                    editCity.requestFocus();
                    return;

                }
                else if(!(editRefmob.getText().toString().length()>0 && editRefmob.getText().toString().length()==10) && editRefmob.getText().toString().length()>0){
                    ShowErrorDialog(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.mobilelength), null);
                    editRefmob.requestFocus();
                    return;

                }

                // Email is optional; a non-empty value must pass isValidEmail.
                if (editEmail.getText().toString().length() > 0){

                    Boolean result = ba.isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (!result) {
                        ShowErrorDialog(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenteremailformat), null);
                        editEmail.requestFocus();
                        return;
                    }
                }

                // Position 0 counts as no state chosen, whichever adapter is installed.
                if (spinnerState.getSelectedItemPosition() == 0) {
                    spinnerState.requestFocus();
                    ShowErrorDialog(MemberRegistration.this, "Please Select State", null);

                } else {

                    String stateid = null;
                    // Fallback path: the selected name is looked up in detailState and its code
                    // passed through Integer.parseInt, so a code of "07" is sent as "7"; a missing
                    // or empty code sends "0".
                    if (stateArray.size() == 0) {
                        stateid = spinnerState.getSelectedItem().toString();
                        stateid = detailState.get(stateid);
                        if (stateid != null && !stateid.equals("")) {
                            stateid = "" + Integer.parseInt(stateid);
                        } else {
                            stateid = "0";
                        }
                    } else {
                        // Database path: the spinner position indexes stateArray directly, so the
                        // adapter rows must line up one-to-one with the list.
                        stateid = "" + stateArray.get(spinnerState.getSelectedItemPosition()).getStateid();
                    }

                    try {
                        // The loading indicator shown here is hidden again in the response and
                        // error callbacks below.
                        showLoading();
                        // user input is XML-escaped before being embedded in the request
                        String request = "<MRREQ><REQTYPE>MSUP</REQTYPE><MTYPE>3</MTYPE><FIRM>" + TextUtils.htmlEncode(editFirm.getText().toString().trim()) + "</FIRM><FNAME>" + TextUtils.htmlEncode(editFname.getText().toString().trim()) + "</FNAME><MNAME></MNAME><LNAME>" + TextUtils.htmlEncode(editLname.getText().toString().trim()) + "</LNAME><CITY>" + TextUtils.htmlEncode(editCity.getText().toString().trim()) + "</CITY><MOBILE>" + TextUtils.htmlEncode(editMobile.getText().toString().trim()) + "</MOBILE><EMAIL>" + TextUtils.htmlEncode(editEmail.getText().toString().trim()) + "</EMAIL><REFMOBILE>" + TextUtils.htmlEncode(editRefmob.getText().toString()) + "</REFMOBILE><STID>" + stateid + "</STID></MRREQ>";
                        // The XML built above is sent as the body parameter sRequest, with a fixed
                        // MTYPE of 3 and an empty MNAME.
                        Rx2AndroidNetworking.post("  https://www.service-host.example/mRechargeWSA/Service.asmx/MemberSignup")
                                .setContentType("application/soap+xml")
                                .addBodyParameter("sRequest", request)
                                .setPriority(Priority.HIGH)
                                .setTag("MemberSignup")
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // GetJSON turns the raw response into a JSONObject; a null
                                        // result is reported as a parsing error.
                                        JSONObject jsonObject = GetJSON(response);
                                        if (jsonObject != null) {
                                            WriteLog("DevLog", jsonObject.toString());
                                            try {
                                                // hideLoading also runs after the if/else, so
                                                // loading ends after a JSONException too.
                                                hideLoading();
                                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                                // STCODE 0 means success; any other code shows the
                                                // server's STMSG as the error text.
                                                if (jsonObject.getInt("STCODE") == 0) {
                                                    // Handed to the success dialog; it clears the firm,
                                                    // email, mobile, name and city fields and then opens
                                                    // LoginActivity.
                                                    Closure closure = new Closure() {
                                                        @Override
                                                        public void exec() {
                                                            editFirm.setText("");
                                                            editFirm.requestFocus();
                                                            editEmail.setText("");
                                                            editMobile.setText("");
                                                            editFname.setText("");
                                                            editCity.setText("");
                                                            editLname.setText("");
                                                            Intent intent = new Intent(MemberRegistration.this, LoginActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    };

                                                    String stmsg = jsonObject.getString("STMSG");
                                                    ShowSuccessDialog(MemberRegistration.this, stmsg, closure);

                                                } else {
                                                    String stmsg = jsonObject.getString("STMSG");
                                                    ShowErrorDialog(MemberRegistration.this, stmsg, null);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                ShowErrorDialog(MemberRegistration.this, "Data Parsing Error", null);
                                            }
                                        } else {
                                            ShowErrorDialog(MemberRegistration.this, "Data Parsing Error", null);
                                        }
                                        hideLoading();
                                    }


                                    @Override
                                    public void onError(ANError anError) {
                                        // Request failures hide loading and show the app's default
                                        // API error instead of a server message.
                                        hideLoading();
                                        ShowErrorDialog(MemberRegistration.this, getResources().getString(R.string.api_default_error), null);
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and opens LoginActivity rather than returning to the previous
        // screen.
        finish();
        Intent p = new Intent(MemberRegistration.this,LoginActivity.class);
        startActivity(p);
    }

    /**
     * Wraps stateArray in an SPStateAdapter and installs it; a null list leaves the current
     * adapter in place, and any exception is only printed.
     */
    public void refreshStateSpinner() {
        try {
            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(MemberRegistration.this, R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads all stored states on a background thread, then installs the matching spinner adapter
     * on the main thread.
     */
    private class  Asyncstatelist extends AsyncTask<Void, Void, List<StateGese>> {

        @Override
        protected List<StateGese> doInBackground(Void... voids) {
            // Runs on the AsyncTask worker thread; getAll returns the full stored state list.
            List<StateGese> stateGeseList = DatabaseClient.getInstance(MemberRegistration.this.getApplicationContext())
                    .getAppDatabase()
                    .stateListModel()
                    .getAll();
            return stateGeseList;
        }

        @Override
        protected void onPostExecute(List<StateGese> stateGeseList) {
            // Runs on the main thread, so it can touch the spinner; a non-empty list switches to
            // database mode, otherwise the fallback arrays are loaded again and detailState is
            // rebuilt.
            if (stateGeseList.size() > 0) {
                stateArray = stateGeseList;
                refreshStateSpinner();
            } else {
                detailState = new HashMap<>();
                String[] stateName = MemberRegistration.this.getResources().getStringArray(R.array.stateOption);
                String[] stateCode = MemberRegistration.this.getResources().getStringArray(R.array.stateID);

                ArrayList<String> stateList = new ArrayList<String>(Arrays.asList(stateName));
                SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(
                        MemberRegistration.this, R.layout.listview_raw, R.id.desc, stateList);

                spinnerState.setAdapter(spinnerArrayAdapter);


                for (int i = 0; i < stateName.length; i++) {
                    detailState.put(stateName[i], stateCode[i]);
                }
            }
        }
    }
}
