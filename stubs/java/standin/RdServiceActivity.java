/*
 * Plain stand-in for a fingerprint device's RD service (a device app outside this app). It reads no
 * finger: it answers the two RD service intents at once, as a device would, from its own state
 * (plugged in or not, a finger on the sensor or not) and the caller's request.
 * - in.gov.uidai.rdservice.fp.INFO: RD_SERVICE_INFO (<RDService status="READY|NOTREADY" …>) and,
 *   when ready, DEVICE_INFO (<DeviceInfo …> with an <additional_info> block of Params).
 * - in.gov.uidai.rdservice.fp.CAPTURE with PID_OPTIONS (<PidOptions><Opts fCount timeout …/>…):
 *   PID_DATA, a <PidData> whose <Resp errCode> is 0 with the captured record (Skey, Hmac, Data) on
 *   success, or the error: 100 bad PID options, 720 device not ready, 700 capture timed out.
 * Both answer RESULT_OK; any other action gets RESULT_CANCELED.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RdServiceActivity extends Activity {

    /** The device is plugged in and its RD service registered. */
    public static volatile boolean connected = true;
    /** A finger rests on the sensor when a capture runs. */
    public static volatile boolean fingerPlaced = true;

    private static final String SERIAL = "SIRD-0042-7731";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String action = request.getAction() == null ? "" : request.getAction();
        String model = request.getPackage() == null ? getPackageName() : request.getPackage();
        Intent data = new Intent();
        if (action.endsWith(".fp.INFO")) {
            data.putExtra("RD_SERVICE_INFO", "<RDService status=\"" + (connected ? "READY" : "NOTREADY")
                    + "\" info=\"" + model + "\"><Interface id=\"CAPTURE\" path=\"in.gov.uidai.rdservice.fp.CAPTURE\"/>"
                    + "<Interface id=\"DEVICEINFO\" path=\"in.gov.uidai.rdservice.fp.INFO\"/></RDService>");
            if (connected) {
                data.putExtra("DEVICE_INFO", deviceInfo(model));
            }
            setResult(RESULT_OK, data);
        } else if (action.endsWith(".fp.CAPTURE")) {
            data.putExtra("PID_DATA", capture(request.getStringExtra("PID_OPTIONS"), model));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String deviceInfo(String model) {
        return "<DeviceInfo dpId=\"STANDIN.DP\" rdsId=\"STANDIN.RD.001\" rdsVer=\"1.0.0\" mi=\"" + model
                + "\" mc=\"" + b64(64) + "\" dc=\"" + SERIAL.toLowerCase() + "\"><additional_info>"
                + "<Param name=\"srno\" value=\"" + SERIAL + "\"/><Param name=\"sysid\" value=\"" + model + "\"/>"
                + "</additional_info></DeviceInfo>";
    }

    private static String capture(String options, String model) {
        Matcher opts = Pattern.compile("<PidOptions[^>]*>.*<Opts [^>]*fCount=\"(\\d+)\"[^>]*timeout=\"(\\d+)\"", Pattern.DOTALL)
                .matcher(options == null ? "" : options);
        if (!opts.find() || Integer.parseInt(opts.group(1)) < 1) {
            return error("100", "Invalid PidOptions");
        }
        if (!connected) {
            return error("720", "Device not ready");
        }
        if (!fingerPlaced) {
            return error("700", "Capture timed out after " + opts.group(2) + " ms");
        }
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + opts.group(1)
                + "\" fType=\"0\" nmPoints=\"38\" qScore=\"72\"/>" + deviceInfo(model)
                + "<Skey ci=\"20291231\">" + b64(256) + "</Skey><Hmac>" + b64(48) + "</Hmac>"
                + "<Data type=\"X\">" + b64(512) + "</Data></PidData>";
    }

    private static String error(String code, String info) {
        return "<PidData><Resp errCode=\"" + code + "\" errInfo=\"" + info + "\" fCount=\"0\" fType=\"0\"/></PidData>";
    }

    private static String b64(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
