// Stand-in web service (part of the plain stand-in for the app's remote service): the payments screens'
// menu rights and session close, the wallet transfer with its OTP and report, and the agent's profile
// and KYC documents.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static standin.PaymentsUtilityHandlers.checked;
import static standin.PaymentsUtilityHandlers.reportOf;
import static standin.PaymentsUtilityHandlers.shown;
import static standin.RechargeHandlers.amount;
import static standin.RechargeHandlers.money;
import static standin.RechargeHandlers.oneOrMany;

/**
 * WAREQ requests NPWAGAM (menu rights), NPWASC (session close), NPWAEPPWSO / NPWAEPPWSM (wallet
 * transfer: OTP, then the transfer), NPWAEPPWTR (wallet report), NPWAGAI / NPWAUAI (agent profile
 * and KYC documents). Seed: {@code agent} (agentId, name, mobile, sessionKey, accessKey, balance) and
 * {@code paymentsAgent}: {@code rights} (the menu codes granted), firmName, address, stateId, city,
 * pinCode, panNo, aadhaarNo, status, kycStatus ("1": documents awaited, upload open; "2": under
 * review; "3": verified) and kycMessage.
 * <p>
 * Every request must carry the agent's session id and access key in its SOAP header (else STCODE 2,
 * which ends the screen). A session close gives the agent a new session id, so the closed one is
 * refused from then on and the next access-key request hands out the new one. A transfer's OTP is
 * issued against a new reference (REFNO) for that mobile and amount; the transfer must bring the
 * same three and the OTP, and debits the agent's balance. Transfers are recorded with AREA "wallet";
 * the report lists them by date (d/M/yyyy), status (1 Success, 2 Pending, 3 Failure, 0 all) and
 * customer mobile. A profile update with the four KYC images (PANIF, ADRFRTIF, ADRBCKIF, SHPIF,
 * Base64 JPEG/PNG) while the upload is open keeps their type, size and dimensions (area "payments",
 * "kyc") and puts the KYC under review. Area "payments" keeps the pending OTP references ("otp").
 */
public final class PaymentsHandlers {

    private static final String[] IMAGES = {"PANIF", "ADRFRTIF", "ADRBCKIF", "SHPIF"};

    private PaymentsHandlers() {
    }

    public static void register(StandInServer s) {
        s.register("NPWAGAM", r -> checked(r, PaymentsHandlers::menu));
        s.register("NPWASC", r -> checked(r, PaymentsHandlers::closeSession));
        s.register("NPWAEPPWSO", r -> checked(r, PaymentsHandlers::sendOtp));
        s.register("NPWAEPPWSM", r -> checked(r, PaymentsHandlers::sendMoney));
        s.register("NPWAEPPWTR", r -> checked(r, PaymentsHandlers::report));
        s.register("NPWAGAI", r -> checked(r, PaymentsHandlers::agentInfo));
        s.register("NPWAUAI", r -> checked(r, PaymentsHandlers::updateAgent));
    }

    /** NPWAGAM: the granted menu codes, comma separated. */
    private static Object menu(Request r) throws JSONException {
        JSONArray rights = section().optJSONArray("rights");
        if (rights == null || rights.length() == 0) {
            return Reply.resp(r, 1, "No services are enabled for this agent");
        }
        return Reply.resp(r, 0, "Menu rights", "MRIGHTS", rights.join(",").replace("\"", ""));
    }

    /** NPWASC: ends the session by giving the agent a new session id. */
    private static Object closeSession(Request r) throws JSONException {
        JSONObject agent = r.state().agent();
        agent.put("sessionKey", "SK-" + agent.optString("agentId") + "-" + Long.toHexString(System.nanoTime()));
        return Reply.resp(r, 0, "Session closed");
    }

    /** NPWAEPPWSO: an OTP for sending AMT to the customer wallet CMOBNO, under a new REFNO. */
    private static Object sendOtp(Request r) throws JSONException {
        String mobile = r.field("CMOBNO").trim();
        double amount = amount(r.field("AMT"));
        String refused = refused(r, mobile, amount);
        if (refused != null) {
            return Reply.resp(r, 1, refused);
        }
        JSONObject payments = r.state().area("payments");
        String refno = "WR" + payments.optInt("nextRef", 500001);
        payments.put("nextRef", payments.optInt("nextRef", 500001) + 1);
        area(r, "otp").put(refno, new JSONObject().put("CMOBNO", mobile).put("AMT", amount));
        r.state().issueOtp("wallet:" + refno);
        return Reply.resp(r, 0, "OTP sent to your registered mobile for Rs " + money(amount) + " to " + mobile,
                "REFNO", refno);
    }

    /** NPWAEPPWSM: the transfer of an OTP reference, with its OTP. */
    private static Object sendMoney(Request r) throws JSONException {
        String refno = r.field("REFNO").trim();
        String mobile = r.field("CMOBNO").trim();
        double amount = amount(r.field("AMT"));
        JSONObject pending = area(r, "otp").optJSONObject(refno);
        if (pending == null || !pending.getString("CMOBNO").equals(mobile)
                || Math.abs(pending.getDouble("AMT") - amount) > 0.001) {
            return Reply.resp(r, 1, "Invalid reference number");
        }
        if (!r.state().checkOtp("wallet:" + refno, r.field("OTP"))) {
            return Reply.resp(r, 1, "Invalid OTP");
        }
        synchronized (r.state()) {
            String refused = refused(r, mobile, amount);
            if (refused != null) {
                return Reply.resp(r, 1, refused);
            }
            r.state().setAgentBalance(r.state().agentBalance() - amount);
        }
        area(r, "otp").remove(refno);
        JSONObject t = r.state().addTransaction(new JSONObject().put("AREA", "wallet").put("CMOBNO", mobile)
                .put("AMT", money(amount)).put("REFNO", refno).put("STATUS", "Success"));
        t.put("BRNO", "BR" + t.getString("TID"));
        return Reply.resp(r, 0, "Rs " + money(amount) + " sent to wallet " + mobile + ", Txn Id " + t.getString("TID")
                + ". Balance Rs " + money(r.state().agentBalance()));
    }

    private static String refused(Request r, String mobile, double amount) {
        if (!mobile.matches("[6-9]\\d{9}")) {
            return "Invalid customer mobile number";
        }
        if (!(amount > 0)) {
            return "Invalid amount";
        }
        if (amount > r.state().agentBalance()) {
            return "Insufficient balance: Rs " + money(r.state().agentBalance());
        }
        return null;
    }

    /** NPWAEPPWTR: this run's transfers from FDT to TDT (d/M/yyyy), of the status ST and, if given, to CMOBNO. */
    private static Object report(Request r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        Object refused = reportOf(r, "wallet", found);
        if (refused != null) {
            return refused;
        }
        String mobile = r.field("CMOBNO").trim();
        JSONArray rows = new JSONArray();
        for (JSONObject t : found) {
            if (mobile.isEmpty() || mobile.equals(t.optString("CMOBNO"))) {
                rows.put(new JSONObject().put("TRNID", t.getString("TID")).put("TRNDATE", shown(t.getLong("TIME")))
                        .put("CMOBNO", t.getString("CMOBNO")).put("AMT", t.getString("AMT"))
                        .put("BRNO", t.getString("BRNO")).put("STATUS", t.getString("STATUS"))
                        .put("STATUSMSG", "Credited to the customer wallet"));
            }
        }
        return oneOrMany(r, rows, "No transaction found");
    }

    /** NPWAGAI: the agent's profile and KYC status. */
    private static Object agentInfo(Request r) throws JSONException {
        JSONObject agent = r.state().agent();
        JSONObject p = section();
        return Reply.resp(r, 0, new JSONObject().put("FRNM", p.optString("firmName"))
                .put("AGTCD", agent.optString("agentId")).put("AGTNM", agent.optString("name"))
                .put("MOBNO", agent.optString("mobile")).put("ADD", p.optString("address"))
                .put("STTID", p.optString("stateId")).put("CITY", p.optString("city"))
                .put("PINCD", p.optString("pinCode")).put("PANNO", p.optString("panNo"))
                .put("ADRNO", p.optString("aadhaarNo")).put("STATUS", p.optString("status"))
                .put("KYCST", p.optString("kycStatus")).put("KYCSTMSG", p.optString("kycMessage")));
    }

    /** NPWAUAI: the edited profile, with the four KYC images when the upload is open. */
    private static Object updateAgent(Request r) throws JSONException {
        String name = r.field("AGTNM").trim();
        String address = r.field("ADD").trim();
        String pin = r.field("PINCD").trim();
        String pan = r.field("PANNO").trim().toUpperCase(Locale.ROOT);
        String aadhaar = r.field("ADRNO").trim();
        if (name.isEmpty() || address.isEmpty()) {
            return Reply.resp(r, 1, name.isEmpty() ? "Agent name is required" : "Address is required");
        }
        if (!pin.isEmpty() && !pin.matches("\\d{6}")) {
            return Reply.resp(r, 1, "Invalid PIN code");
        }
        if (!pan.isEmpty() && !pan.matches("[A-Z]{5}\\d{4}[A-Z]")) {
            return Reply.resp(r, 1, "Invalid PAN number");
        }
        if (!aadhaar.isEmpty() && !aadhaar.matches("\\d{12}")) {
            return Reply.resp(r, 1, "Invalid Aadhaar number");
        }
        JSONObject p = section();
        JSONObject images = new JSONObject();
        for (String key : IMAGES) {
            String text = r.field(key).replaceAll("\\s", "");
            if (!text.isEmpty()) {
                byte[] bytes;
                try {
                    bytes = Base64.getDecoder().decode(text);
                } catch (IllegalArgumentException e) {
                    bytes = new byte[0];
                }
                String type = UtilityHandlers.imageType(bytes);
                BufferedImage image = null;
                try {
                    image = type != null ? ImageIO.read(new ByteArrayInputStream(bytes)) : null;
                } catch (IOException e) {
                    image = null;
                }
                if (image == null) {
                    return Reply.resp(r, 1, "Document " + key + " is not a JPG or PNG image");
                }
                images.put(key, new JSONObject().put("type", type).put("bytes", bytes.length)
                        .put("width", image.getWidth()).put("height", image.getHeight()));
            }
        }
        if (images.length() > 0 && !"1".equals(p.optString("kycStatus"))) {
            return Reply.resp(r, 1, "KYC upload is not open: " + p.optString("kycMessage"));
        }
        if (images.length() > 0 && images.length() < IMAGES.length) {
            return Reply.resp(r, 1, "Please attach all four KYC documents");
        }
        r.state().agent().put("name", name);
        p.put("address", address).put("stateId", r.field("STTID").trim()).put("city", r.field("CITY").trim())
                .put("pinCode", pin).put("panNo", pan).put("aadhaarNo", aadhaar);
        if (images.length() == 0) {
            return Reply.resp(r, 0, "Profile updated successfully");
        }
        r.state().area("payments").put("kyc", images);
        p.put("kycStatus", "2").put("kycMessage", "KYC documents are under review");
        return Reply.resp(r, 0, "Profile updated successfully. KYC documents received for review");
    }

    /** The seed's paymentsAgent section (the run's working copy). */
    private static JSONObject section() {
        JSONObject p = State.get().seed().optJSONObject("paymentsAgent");
        return p == null ? new JSONObject() : p;
    }

    private static JSONObject area(Request r, String key) throws JSONException {
        JSONObject area = r.state().area("payments");
        if (area.optJSONObject(key) == null) {
            area.put(key, new JSONObject());
        }
        return area.getJSONObject(key);
    }
}
