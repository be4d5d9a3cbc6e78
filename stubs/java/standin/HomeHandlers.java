// Stand-in web service (part of the plain stand-in for the app's remote service): the home screen's
// news, the member's notifications, the AEPS gateway's parameters and the payments screens' access key.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static standin.RechargeHandlers.member;
import static standin.RechargeHandlers.oneOrMany;

/**
 * Requests of the home screen. Seed sections read here: {@code news} (rows {NEWSID, NEWS}),
 * {@code notifications} (rows {TEXT}), {@code aepsGateway} (the gateway account: developerKey,
 * initiatorId, secret, callbackUrl, logoUrl, partnerName, language, and userCodes by member mobile)
 * and {@code agent} (the payments screens' session id and access key). Each request must carry the
 * member's MOBILENO and SMSPWD. NWGAK records the device key (DID) it was sent in area "home".
 */
public final class HomeHandlers {

    private HomeHandlers() {
    }

    public static void register(StandInServer s) {
        s.register("GNL", member(r -> oneOrMany(r, r.state().seed().optJSONArray("news"), "No news found")));
        s.register("GNOTL", member(r -> oneOrMany(r, r.state().seed().optJSONArray("notifications"), "No notification found")));
        s.register("AEP", member(HomeHandlers::aepsParameters));
        s.register("NWGAK", member(HomeHandlers::accessKey));
    }

    /**
     * AEP: the gateway's launch parameters for the member. The secret key is signed afresh for each
     * request: Base64(HMAC-SHA256(account secret, timestamp)), with the timestamp sent beside it.
     */
    private static Object aepsParameters(Request r) throws Exception {
        JSONObject gw = r.state().seed().getJSONObject("aepsGateway");
        String userCode = gw.getJSONObject("userCodes").optString(r.field("MOBILENO").trim(), "");
        if (userCode.isEmpty()) {
            return Reply.resp(r, 1, "AEPS is not activated for this member");
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(gw.getString("secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String secretKey = Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
        r.state().area("home").put("aepsSecretKey", secretKey);
        return Reply.resp(r, 0, new JSONObject().put("SKT", timestamp).put("SK", secretKey)
                .put("DK", gw.getString("developerKey")).put("IID", gw.getString("initiatorId"))
                .put("ACBU", gw.getString("callbackUrl")).put("UC", userCode)
                .put("ILU", gw.getString("logoUrl")).put("SN", gw.getString("partnerName"))
                .put("LNG", gw.getString("language")));
    }

    /** NWGAK: the agent's session id and access key, valid for 30 minutes; the device key is recorded. */
    private static Object accessKey(Request r) throws JSONException {
        JSONObject agent = r.state().agent();
        r.state().area("home").put("deviceKey", r.field("DID").trim());
        String until = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + 30 * 60 * 1000L));
        return Reply.resp(r, 0, "Access granted", "SESSIONID", agent.getString("sessionKey"),
                "ACCESSKEY", agent.getString("accessKey"), "ACCESSTO", until);
    }
}
