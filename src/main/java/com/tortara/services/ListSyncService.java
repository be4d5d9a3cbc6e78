package com.tortara.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.tortara.Beans.ResponseString;
import com.tortara.data.AppDatabase;
import com.tortara.data.DatabaseClient;
import com.tortara.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the background sync services. Each start posts one list request (its REQTYPE with the
 * member's MOBILENO and SMSPWD) to the web service; on STCODE 0 every element of STMSG becomes a
 * row, and the rows replace the service's Room table in one transaction off the main thread. The
 * service then stops itself, also after a refusal or an error.
 */
public abstract class ListSyncService<T> extends Service {

    private final String method;
    private final String reqType;

    protected ListSyncService(String method, String reqType) {
        this.method = method;
        this.reqType = reqType;
    }

    /** Builds one row from one STMSG element. */
    protected abstract T parseRow(JSONObject object) throws JSONException;

    /** Replaces the table's rows; runs inside a transaction on a background thread. */
    protected abstract void replaceRows(AppDatabase db, List<T> rows);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FetchList();
        return START_NOT_STICKY;
    }

    private void FetchList() {
        String requestmsg = "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        String requestData = CommonUtils.soapRequestdata(requestmsg, method);
        AndroidNetworking.post("  https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(requestData.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("MRRESP");
                            if (jsonObject.getInt("STCODE") == 0) {
                                // STMSG is an array for several rows and an object for one.
                                Object checkStmsg = jsonObject.get("STMSG");
                                JSONArray array;
                                if (checkStmsg instanceof JSONArray) {
                                    array = (JSONArray) checkStmsg;
                                } else {
                                    array = new JSONArray().put(checkStmsg);
                                }
                                List<T> rows = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    rows.add(parseRow(array.getJSONObject(i)));
                                }
                                new SaveList(rows).execute();
                                return;
                            }
                            Log.d(method, jsonObject.getString("STMSG"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stopSelf();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d(method, anError.getErrorCode() + "-" + anError.getErrorDetail());
                        stopSelf();
                    }
                });
    }

    private class SaveList extends AsyncTask<Void, Void, Void> {
        private final List<T> rows;

        SaveList(List<T> rows) {
            this.rows = rows;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final AppDatabase db = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase();
            db.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    replaceRows(db, rows);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            stopSelf();
        }
    }
}
