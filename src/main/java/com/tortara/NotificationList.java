/*
 * Shows the user's notification texts in a list. On creation it inflates the report list into the
 * base layout and sends a GetNotificationsList SOAP request built from the stored mobile number
 * and SMS password. It then fills the ListView with the TEXT field of each returned entry. No
 * network, a failed request or an unreadable reply shows an error dialog instead, and back returns
 * to HomeActivity.
 */
package com.tortara;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.tortara.Beans.ResponseString;
import com.tortara.adapter.NewsTickerAdapter;
import com.tortara.base.BaseActivity;
import com.tortara.home.HomeActivity;
import com.tortara.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationList extends BaseActivity {
    /**
     * Texts shown in the list, built anew on each successful response.
     */
    ArrayList<String> result;
    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.reportlist, null, false);
        // Index 0 places this content first in the container that BaseActivity provides.
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Notifications");
        lv1 =(ListView) findViewById(R.id.list_report);


        try {
            // Without a network no request is sent and no loading indicator is shown.
            if (!isNetworkConnected()) {
                ShowErrorDialog(NotificationList.this, getResources().getString(R.string.checkinternet), null);
            } else {
                showLoading();
                // The inner XML is wrapped by soapRequestdata together with the operation name;
                // the mobile number and password are trimmed before they are embedded.
                String request = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>GNOTL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", "GetNotificationsList");
                Rx2AndroidNetworking.post("  https://www.service-host.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GetNotificationsList")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject jobject = BaseActivity.GetJSON(response);
                                if (jobject != null) {
                                    WriteLog("DevLog", jobject.toString());
                                    try {
                                        jobject = jobject.getJSONObject("MRRESP");
                                        // A non-zero STCODE carries the server's message as a
                                        // plain string in STMSG.
                                        if (jobject.getInt("STCODE") == 0) {
                                            // STMSG may arrive as an array or as a single object;
                                            // an array of three entries gives three rows and a
                                            // single object gives one, each taken from its TEXT
                                            // key.
                                            Object check_stmsg=jobject.get("STMSG");
                                            result = new  ArrayList<String>();
                                            if (check_stmsg instanceof JSONArray) {
                                                JSONArray array = jobject.getJSONArray("STMSG");
                                                for(int i=0;i<array.length();i++) {
                                                    JSONObject obj = array.getJSONObject(i);
                                                    result.add(obj.getString("TEXT"));

                                                }

                                            }else {
                                                JSONObject json = jobject.getJSONObject("STMSG");
                                                result.add(json.getString("TEXT"));

                                            }

                                            // Installing a new adapter replaces any list shown
                                            // before, keeping the order of result.
                                            NewsTickerAdapter adp=new NewsTickerAdapter(NotificationList.this,R.layout.newsticker_list_item, result);
                                            lv1.setAdapter(adp);

                                        } else {
                                            String stmsg = jobject.getString("STMSG");
                                            ShowErrorDialog(NotificationList.this, stmsg, null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ShowErrorDialog(NotificationList.this, "Data Parsing Error", null);
                                    }
                                } else {
                                    ShowErrorDialog(NotificationList.this, "Data Parsing Error", null);
                                }
                                // This runs after both branches, including a parsing exception, so
                                // loading always ends.
                                hideLoading();
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Request failures show the app's default API error.
                                ShowErrorDialog(NotificationList.this, getResources().getString(R.string.api_default_error), null);
                                hideLoading();
                            }
                        });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP reuses an existing HomeActivity in the task and removes the activities above
        // it, and finishing keeps this screen out of the back stack.
        Intent i = new Intent(NotificationList.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
