/*
 * Plain stand-in for the AEPS gateway's activity (a host outside this app). It does no banking: it
 * reads the launch extras and at once returns a result built from them. When the keys the gateway
 * needs are all present it returns RESULT_OK with a "result" JSON naming the product, user code,
 * initiator and partner; otherwise RESULT_CANCELED with a blank "result".
 */
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class EkoPayActivity extends Activity {

    private static final String[] REQUIRED = {"environment", "product", "secret_key_timestamp", "secret_key",
            "developer_key", "initiator_id", "user_code"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Intent data = new Intent();
        boolean complete = extras != null;
        for (String key : REQUIRED) {
            complete = complete && extras.getString(key) != null && !extras.getString(key).isEmpty();
        }
        if (complete) {
            try {
                JSONObject result = new JSONObject();
                result.put("status", "success");
                result.put("environment", extras.getString("environment"));
                result.put("product", extras.getString("product"));
                result.put("user_code", extras.getString("user_code"));
                result.put("initiator_id", extras.getString("initiator_id"));
                result.put("partner_name", extras.getString("partner_name", ""));
                result.put("language", extras.getString("language", ""));
                data.putExtra("result", result.toString());
                setResult(RESULT_OK, data);
            } catch (JSONException e) {
                data.putExtra("result", "");
                setResult(RESULT_CANCELED, data);
            }
        } else {
            data.putExtra("result", "");
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
