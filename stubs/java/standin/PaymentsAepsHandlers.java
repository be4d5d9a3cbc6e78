// Stand-in web service (part of the plain stand-in for the app's remote service): the payments screens'
// AEPS (bank list, cash withdrawal, balance enquiry, mini statement), their report and receipt, the
// agent's own bank accounts and the settlement of the AEPS balance to them.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static standin.PaymentsUtilityHandlers.STATUS;
import static standin.PaymentsUtilityHandlers.checked;
import static standin.PaymentsUtilityHandlers.dateRange;
import static standin.PaymentsUtilityHandlers.each;
import static standin.PaymentsUtilityHandlers.shown;
import static standin.RechargeHandlers.amount;
import static standin.RechargeHandlers.money;
import static standin.RechargeHandlers.oneOrMany;

/**
 * AEPS1Service.ashx Methods 1, 2, 3, 4, 7, 8, 9, 101 (data: the decoded CData JSON; replies plain
 * JSON {"Success":…,"Error":…}, the other one null) and the WAREQ requests NPWAAEPSTR,
 * NPWAAEPSTRD and NPWAGABL. Seed section {@code paymentsAeps}: {@code banks} (IIN, BankName: the
 * AEPS banks), {@code customers} (uid, IIN, name, balance, statement of {date, narration, type Dr/Cr,
 * amount}), {@code accountBanks} (BankID, BankName: banks an agent account may be at),
 * {@code agentBanks} (BKID, BankID, BKNM, ACNO, IFSC: the agent's accounts), {@code convenienceFee}
 * ({upTo, fee} by withdrawal amount), {@code maxWithdrawal} and {@code settlementCharges} (by
 * payment mode TRMD: 1 IMPS, 2 NEFT).
 * <p>
 * A transaction must carry the agent's session (SSNID, ASKEY) and, for Methods 2-4, a 12-digit
 * Aadhaar number linked to an account at the chosen bank (BIN) and a fingerprint record (RDCI, the
 * HTML-escaped PID data) whose capture succeeded. A withdrawal debits the customer's account and
 * credits the agent's aepsBalance; a settlement (Method 9, after its charge, Method 8) debits the
 * aepsBalance by amount and charge. Transactions are recorded with AREA "aeps" (Success = the
 * transaction id; a declined withdrawal is recorded as Failure) and "aepsSettlement".
 */
public final class PaymentsAepsHandlers {

    private static final String[] TYPES = {"", "", "Cash Withdraw", "Balance Enquiry", "Mini Statement"};

    private PaymentsAepsHandlers() {
    }

    public static void register(StandInServer s) {
        s.register("ashx:1", r -> list("banks", "IIN", "IIN"));
        s.register("ashx:101", r -> list("accountBanks", "BankID", "BankID"));
        for (String m : new String[] {"2", "3", "4"}) {
            s.register("ashx:" + m, r -> session(r, PaymentsAepsHandlers::transaction));
        }
        s.register("ashx:7", r -> session(r, PaymentsAepsHandlers::addBank));
        s.register("ashx:8", r -> session(r, PaymentsAepsHandlers::settle));
        s.register("ashx:9", r -> session(r, PaymentsAepsHandlers::settle));
        s.register("NPWAAEPSTR", r -> checked(r, PaymentsAepsHandlers::report));
        s.register("NPWAAEPSTRD", r -> checked(r, PaymentsAepsHandlers::receipt));
        s.register("NPWAGABL", r -> checked(r, PaymentsAepsHandlers::agentBanks));
    }

    // ---- .ashx ----------------------------------------------------------------------------------

    private static JSONObject answer(Object success, Object error) throws JSONException {
        return new JSONObject().put("Success", success == null ? JSONObject.NULL : success)
                .put("Error", error == null ? JSONObject.NULL : error);
    }

    private static Object session(Request r, Handler h) throws Exception {
        JSONObject agent = r.state().agent();
        if (r.data == null) {
            return answer(null, "Invalid request data");
        }
        if (!agent.optString("sessionKey").equals(r.data.optString("SSNID"))
                || !agent.optString("accessKey").equals(r.data.optString("ASKEY"))) {
            return answer(null, "Session expired, please open the services again");
        }
        if (!r.method.equals(r.data.optString("Method"))) {
            return answer(null, "Method " + r.method + " does not match the data's Method " + r.data.optString("Method"));
        }
        return h.handle(r);
    }

    /** Methods 1 and 101: a seeded bank list as [{id: number, BankName}]. */
    private static JSONArray list(String key, String from, String as) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject b : each(section().optJSONArray(key))) {
            rows.put(new JSONObject().put(as, b.getLong(from)).put("BankName", b.getString("BankName")));
        }
        return rows;
    }

    /** Methods 2 (withdrawal of AMT), 3 (balance) and 4 (mini statement, Success = its HTML). */
    private static Object transaction(Request r) throws JSONException {
        JSONObject d = r.data;
        int method = Integer.parseInt(r.method);
        String uid = d.optString("UID").trim();
        if (!uid.matches("\\d{12}")) {
            return answer(null, "Invalid Aadhaar number");
        }
        if (!d.optString("CNO").trim().matches("\\d{10}")) {
            return answer(null, "Invalid mobile number");
        }
        JSONObject bank = find("banks", "IIN", String.valueOf(d.optLong("BIN")));
        if (bank == null) {
            return answer(null, "Invalid bank");
        }
        String pid = Request.xmlUnescape(d.optString("RDCI"));
        if (!pid.matches("(?s).*<Resp [^>]*errCode=\"0\".*") || !pid.contains("<Data")) {
            return answer(null, "Biometric data not valid, please capture the fingerprint again");
        }
        JSONObject c = null;
        for (JSONObject x : each(section().optJSONArray("customers"))) {
            c = x.optString("uid").equals(uid) && x.optLong("IIN") == bank.getLong("IIN") ? x : c;
        }
        if (c == null) {
            return answer(null, "Aadhaar number is not linked to an account at " + bank.getString("BankName"));
        }
        int amt = method == 2 ? d.optInt("AMT") : 0;
        if (method == 2 && (amt <= 0 || amt > section().optInt("maxWithdrawal", 10000))) {
            return answer(null, "Amount must be between 1 and " + section().optInt("maxWithdrawal", 10000));
        }
        boolean declined = amt > c.getDouble("balance");
        double fee = 0;
        if (method == 2 && !declined) {
            fee = -1;
            for (JSONObject f : each(section().optJSONArray("convenienceFee"))) {
                fee = fee < 0 && amt <= f.getDouble("upTo") ? f.getDouble("fee") : fee;
            }
            fee = Math.max(fee, 0);
            c.put("balance", c.getDouble("balance") - amt);
            c.getJSONArray("statement").put(new JSONObject().put("date", day().format(new Date()))
                    .put("narration", "AEPS withdrawal").put("type", "Dr").put("amount", amt));
            JSONObject agent = r.state().agent();
            agent.put("aepsBalance", agent.optDouble("aepsBalance") + amt);
        }
        JSONObject t = r.state().addTransaction(new JSONObject().put("AREA", "aeps").put("TT", method)
                .put("UID", uid).put("CMOBNO", d.optString("CNO").trim()).put("BKNM", bank.getString("BankName"))
                .put("AMT", money(amt)).put("CCF", money(fee)).put("ABL", money(c.getDouble("balance")))
                .put("STATUS", declined ? "Failure" : "Success"));
        t.put("BRNO", String.format(Locale.ROOT, "%012d", 500000000000L + Long.parseLong(t.getString("TID"))));
        if (declined) {
            return answer(null, "Insufficient funds in the customer's account");
        }
        return answer(method == 4 ? statement(c, bank) : t.getString("TID"), null);
    }

    private static String statement(JSONObject c, JSONObject bank) throws JSONException {
        StringBuilder html = new StringBuilder("<h3>Mini Statement - ").append(bank.getString("BankName"))
                .append("</h3><p>").append(c.getString("name")).append(", Aadhaar ").append(mask(c.getString("uid")))
                .append("</p><table><tr><th>Date</th><th>Narration</th><th>Dr/Cr</th><th>Amount</th></tr>");
        JSONArray s = c.getJSONArray("statement");
        for (int i = Math.max(0, s.length() - 10); i < s.length(); i++) {
            JSONObject e = s.getJSONObject(i);
            html.append("<tr><td>").append(e.getString("date")).append("</td><td>").append(e.getString("narration"))
                    .append("</td><td>").append(e.getString("type")).append("</td><td>")
                    .append(money(e.getDouble("amount"))).append("</td></tr>");
        }
        return html.append("</table><p>Available balance: ").append(money(c.getDouble("balance"))).append("</p>").toString();
    }

    /** Method 7: registers the agent's own account (BKID a bank of Method 101, ACNO, IFSC). */
    private static Object addBank(Request r) throws JSONException {
        JSONObject bank = find("accountBanks", "BankID", r.data.optString("BKID").trim());
        String acno = r.data.optString("ACNO").trim();
        String ifsc = r.data.optString("IFSC").trim().toUpperCase(Locale.ROOT);
        if (bank == null) {
            return answer(null, "Invalid bank");
        }
        if (!acno.matches("\\d{9,18}")) {
            return answer(null, "Invalid account number");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return answer(null, "Invalid IFSC code");
        }
        JSONArray banks = section().getJSONArray("agentBanks");
        for (JSONObject b : each(banks)) {
            if (b.getString("ACNO").equals(acno)) {
                return answer(null, "Account " + mask(acno) + " is already registered");
            }
        }
        banks.put(new JSONObject().put("BKID", "AB" + (banks.length() + 1)).put("BankID", bank.getLong("BankID"))
                .put("BKNM", bank.getString("BankName")).put("ACNO", acno).put("IFSC", ifsc));
        return answer("Bank account " + mask(acno) + " at " + bank.getString("BankName") + " added", null);
    }

    /** Methods 8 (Success = the charge) and 9 (the settlement) of SAMT to the agent's account BKID by mode TRMD. */
    private static Object settle(Request r) throws JSONException {
        JSONObject bank = find("agentBanks", "BKID", r.data.optString("BKID").trim());
        double amt = amount(r.data.optString("SAMT"));
        JSONObject charges = section().getJSONObject("settlementCharges");
        String mode = r.data.optString("TRMD");
        JSONObject agent = r.state().agent();
        if (bank == null) {
            return answer(null, "Invalid bank");
        }
        if (!(amt > 0)) {
            return answer(null, "Invalid amount");
        }
        if (!charges.has(mode)) {
            return answer(null, "Please select a payment mode");
        }
        double charge = charges.getDouble(mode);
        if (amt + charge > agent.optDouble("aepsBalance")) {
            return answer(null, "Insufficient AEPS balance: " + money(agent.optDouble("aepsBalance")));
        }
        if ("8".equals(r.method)) {
            return answer(money(charge), null);
        }
        agent.put("aepsBalance", agent.optDouble("aepsBalance") - amt - charge);
        JSONObject t = r.state().addTransaction(new JSONObject().put("AREA", "aepsSettlement")
                .put("BKID", bank.getString("BKID")).put("AMT", money(amt)).put("CHARGE", money(charge)).put("TRMD", mode));
        return answer("Settlement of Rs " + money(amt) + " to " + bank.getString("BKNM") + " " + mask(bank.getString("ACNO"))
                + " accepted, ref " + t.getString("TID"), null);
    }

    // ---- WAREQ ----------------------------------------------------------------------------------

    /** NPWAGABL: the agent's accounts, {BKID, BKNM}. */
    private static Object agentBanks(Request r) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject b : each(section().optJSONArray("agentBanks"))) {
            rows.put(new JSONObject().put("BKID", b.getString("BKID")).put("BKNM", b.getString("BKNM")));
        }
        return oneOrMany(r, rows, "No bank account registered");
    }

    /** NPWAAEPSTR: this run's AEPS transactions from FDT to TDT (d/M/yyyy) of type TT (0 all) and status ST (0 all), UIDVID if given. */
    private static Object report(Request r) throws JSONException {
        long[] range = dateRange(r);
        int tt = -1;
        int st = -1;
        try {
            tt = Integer.parseInt(r.field("TT").trim());
            st = Integer.parseInt(r.field("ST").trim());
        } catch (NumberFormatException e) {
            range = null;
        }
        if (range == null) {
            return Reply.resp(r, 1, "Invalid date, type or status");
        }
        String uid = r.field("UIDVID").trim();
        JSONArray rows = new JSONArray();
        for (JSONObject t : r.state().transactions()) {
            long time = t.optLong("TIME");
            if ("aeps".equals(t.optString("AREA")) && time >= range[0] && time < range[1] && (tt == 0 || tt == t.getInt("TT"))
                    && (st <= 0 || st >= STATUS.length || STATUS[st].equals(t.getString("STATUS")))
                    && (uid.isEmpty() || uid.equals(t.getString("UID")))) {
                rows.put(row(r, t));
            }
        }
        return oneOrMany(r, rows, "No transaction found");
    }

    /** NPWAAEPSTRD: the receipt of transaction TID. */
    private static Object receipt(Request r) throws JSONException {
        JSONObject t = null;
        for (JSONObject x : r.state().transactions()) {
            t = "aeps".equals(x.optString("AREA")) && x.getString("TID").equals(r.field("TID").trim()) ? x : t;
        }
        return t == null ? Reply.resp(r, 1, "Transaction " + r.field("TID").trim() + " not found") : Reply.resp(r, 0, row(r, t));
    }

    private static JSONObject row(Request r, JSONObject t) throws JSONException {
        return new JSONObject().put("TRNID", t.getString("TID"))
                .put("TRNDATE", shown(t.getLong("TIME")))
                .put("TRNTYP", TYPES[t.getInt("TT")]).put("UIDVID", mask(t.getString("UID")))
                .put("CMOBNO", t.getString("CMOBNO")).put("BKNM", t.getString("BKNM")).put("AMT", t.getString("AMT"))
                .put("BRNO", t.getString("BRNO")).put("STATUS", t.getString("STATUS"))
                .put("FRNM", r.state().member().optString("firmName")).put("CCF", t.getString("CCF"))
                .put("ABL", t.getString("ABL"));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static JSONObject section() {
        return State.get().seed().optJSONObject("paymentsAeps");
    }

    private static JSONObject find(String list, String key, String value) {
        for (JSONObject b : each(section().optJSONArray(list))) {
            if (b.optString(key).equals(value)) {
                return b;
            }
        }
        return null;
    }

    private static String mask(String number) {
        return number.length() <= 4 ? number : "XXXXXXXX".substring(0, Math.min(8, number.length() - 4))
                + number.substring(number.length() - 4);
    }

    private static SimpleDateFormat day() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
    }
}
