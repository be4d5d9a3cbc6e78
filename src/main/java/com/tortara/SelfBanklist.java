/*
 * Builds a GMSB request from the member's stored mobile number and SMS password and posts it as
 * SOAP. It cuts the JSON out of the reply and fills a ListView through SimpleAdapter, one row per
 * bank. A network failure, a parse failure or a non-zero STCODE ends in an error dialog. A text
 * STMSG lands in the empty view instead. Back always leads to a fresh SelfBankMaster.
 */
package com.tortara;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.tortara.Beans.ResponseString;
import com.tortara.base.BaseActivity;
import com.tortara.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the bank accounts this member has added on SelfBankMaster (request GMSB). Each row shows
 * the bank, account number and type, IFSC and branch, and the holder's name.
 */
public class SelfBanklist extends BaseActivity {
    ListView listSelfBank;
    TextView txtEmpty;
    /**
     * Holds the rows given to SimpleAdapter and is rebuilt on each successful reply.
     */
    ArrayList<HashMap<String, String>> bankRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_selfbanklist, null, false);
        // Index 0 puts this screen's layout first among the base container's children.
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Self Bank List");
        listSelfBank = (ListView) findViewById(R.id.list_selfbank);
        txtEmpty = (TextView) findViewById(R.id.selfbank_empty);
        // The empty view shows whenever the adapter is unset or has no rows. That covers both the
        // wait for the reply and a member with no banks.
        listSelfBank.setEmptyView(txtEmpty);

        // With no connection, no request is sent and the list stays empty.
        if (!isNetworkConnected()) {
            ShowErrorDialog(SelfBanklist.this, getResources().getString(R.string.checkinternet), null);
        } else {
            getSelfBankList();
        }
    }

    private void getSelfBankList() {
        showLoading();
        // The credentials come from ResponseString, so a login must have filled it first. They are
        // concatenated into the XML unchanged.
        String reqstr = "<MRREQ><REQTYPE>GMSB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
        String soapmsg = CommonUtils.soapRequestdata(reqstr, "GetMemberSelfBank");
        AndroidNetworking.post("https://www.svc-gateway.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapmsg.getBytes())
                .setTag("GetMemberSelfBank")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The loading indicator is hidden first so it closes on every outcome,
                        // including parse failures.
                        hideLoading();
                        try {
                            // The SOAP envelope is stripped by keeping everything from the first {
                            // through the last }. For a reply such as <r>{"MRRESP":{...}}</r> this
                            // leaves just the JSON. A reply without braces throws into the catch
                            // below.
                            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jo = new JSONObject(result).getJSONObject("MRRESP");
                            if (jo.getInt("STCODE") == 0) {
                                // STMSG is an array of saved banks, a single bank object, or a
                                // text when the member has none yet.
                                bankRows = new ArrayList<>();
                                Object checkformmsg = jo.get("STMSG");
                                if (checkformmsg instanceof JSONArray) {
                                    JSONArray banks = (JSONArray) checkformmsg;
                                    for (int i = 0; i < banks.length(); i++) {
                                        bankRows.add(toRow(banks.getJSONObject(i)));
                                    }
                                } else if (checkformmsg instanceof JSONObject) {
                                    bankRows.add(toRow((JSONObject) checkformmsg));
                                } else {
                                    txtEmpty.setText(jo.getString("STMSG"));
                                }
                                // The adapter is set in every success case, so the text case gets
                                // an empty list and its message shows through the empty view.
                                listSelfBank.setAdapter(new SimpleAdapter(SelfBanklist.this, bankRows, R.layout.selfbanklist_row,
                                        new String[]{"BANKNAME", "ACNO", "IFSC", "ACNM"},
                                        new int[]{R.id.row_bankname, R.id.row_acno, R.id.row_ifsc, R.id.row_acname}));
                            } else {
                                ShowErrorDialog(SelfBanklist.this, jo.getString("STMSG"), null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ShowErrorDialog(SelfBanklist.this, getResources().getString(R.string.common_error), null);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        hideLoading();
                        ShowErrorDialog(SelfBanklist.this, getResources().getString(R.string.common_error), null);
                    }
                });
    }

    private HashMap<String, String> toRow(JSONObject bank) throws Exception {
        HashMap<String, String> row = new HashMap<>();
        row.put("BANKNAME", bank.getString("BANKNAME"));
        // Display strings are composed here: for example, ACNO 1234 and ACTP SB give "A/c No: 1234
        // (SB)". getString throws when a key is absent.
        row.put("ACNO", "A/c No: " + bank.getString("ACNO") + " (" + bank.getString("ACTP") + ")");
        row.put("IFSC", "IFSC: " + bank.getString("IFSC") + ", " + bank.getString("BRNM"));
        row.put("ACNM", "Name: " + bank.getString("ACNM"));
        return row;
    }

    /**
     * SelfBankMaster finished itself when it opened this list, so back starts it again.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(SelfBanklist.this, SelfBankMaster.class);
        // CLEAR_TOP removes any screens stacked above an existing SelfBankMaster, and finish drops
        // this list so back never returns to it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
