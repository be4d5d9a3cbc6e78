// Stand-in web service (part of the plain stand-in for the app's remote service): the payments screens'
// utility and other-utility bills (categories, billers, forms, bill verify, option amounts, payment),
// their reports and receipts, and the billers' logos.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static standin.RechargeHandlers.amount;
import static standin.RechargeHandlers.money;
import static standin.RechargeHandlers.oneOrMany;

/**
 * WAREQ requests of the payments screens' bill payment. Seed section {@code utilityBills}:
 * {@code serviceTypes} (SERTYPEID, SERTYPENAME, OU), {@code billers} (the service-list keys SERID,
 * OPRID, SERMODE, SERNAME, SERTYPE, SERCODE, REM, UB, plus OU, ISVBE (1: the bill is verified
 * first), status (of its payments, default Success), logo (a colour, "#RRGGBB"; none: no logo) and
 * {@code fields} (FLDID, FLDNAME, FLDTYPE, MAXLEN, ISPF, ISAF, ISMND and, for master/choice fields,
 * {@code options} of {DF, VF})) and {@code bills} (SERID, the primary field's value {@code number},
 * the selection values the bill is under {@code values} (FLDID to VF), and the bill's keys
 * Customer-Name, Bill-Date, Bill-Period, Bill-Number, DueDate, BAMT and AMTOPT ({AMTNM, AMTVAL})).
 * <p>
 * Every request must carry the agent's session id and access key in its SOAP header (else STCODE 2,
 * which ends the screen); a verify or payment must carry the session's location (the header's
 * Latitude and Longitude). A verify hands out a REQID for the bill; ticked option amounts are saved
 * against it; the payment of a verified biller must then be the bill amount plus those options. A
 * payment debits the agent's balance and is recorded as a transaction (AREA "utility"), and its
 * bill is then paid. Reports list this run's payments by date, status (1 Success, 2 Pending,
 * 3 Failure, 0 all), biller code and OU. Area "utility" keeps the verified bills ("reqs") and the
 * paid bills ("paid").
 */
public final class PaymentsUtilityHandlers {

    /** Transaction status by the reports' ST code (0: all). */
    static final String[] STATUS = {"", "Success", "Pending", "Failure"};

    private PaymentsUtilityHandlers() {
    }

    public static void register(StandInServer s) {
        s.register("NPWAGSTL", r -> checked(r, PaymentsUtilityHandlers::serviceTypes));
        s.register("NPWAGSL", r -> checked(r, PaymentsUtilityHandlers::billers));
        s.register("NPWAUGFL", r -> checked(r, PaymentsUtilityHandlers::fields));
        s.register("NPWAUGML", r -> checked(r, PaymentsUtilityHandlers::options));
        s.register("NPWAUBBV", r -> checked(r, PaymentsUtilityHandlers::verify));
        s.register("NPWAUBSOA", r -> checked(r, PaymentsUtilityHandlers::saveOptions));
        s.register("NPWAUBP", r -> checked(r, PaymentsUtilityHandlers::pay));
        s.register("NPWAUBTR", r -> checked(r, PaymentsUtilityHandlers::report));
        s.register("NPWAUBTRD", r -> checked(r, PaymentsUtilityHandlers::receipt));
        s.register("NPWAGSLO", r -> checked(r, PaymentsUtilityHandlers::logo));
    }

    /** The agent's session must be the one the access key request gave out (for every payments area). */
    static Object checked(Request r, Handler h) throws Exception {
        JSONObject agent = r.state().agent();
        if (!agent.optString("sessionKey").equals(r.soapHeader.get("SessionID"))
                || !agent.optString("accessKey").equals(r.soapHeader.get("AccessKey"))) {
            return Reply.resp(r, 2, "Session expired, please open the services again");
        }
        return h.handle(r);
    }

    // ---- lists --------------------------------------------------------------------------------

    /** NPWAGSTL: the bill categories of the utility page, or of the other-utility page with OU 1. */
    private static Object serviceTypes(Request r) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject t : each(section("serviceTypes"))) {
            if (t.optInt("OU") == ou(r)) {
                rows.put(new JSONObject().put("SERTYPEID", t.getString("SERTYPEID")).put("SERTYPENAME", t.getString("SERTYPENAME")));
            }
        }
        return oneOrMany(r, rows, "No category found");
    }

    /** NPWAGSL: the billers of the page (OU 0 or 1), of every category. */
    private static Object billers(Request r) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject b : each(section("billers"))) {
            if (b.optInt("OU") == ou(r)) {
                JSONObject row = new JSONObject();
                for (String k : new String[] {"SERID", "OPRID", "SERMODE", "SERNAME", "SERTYPE", "SERCODE", "REM"}) {
                    row.put(k, b.optString(k));
                }
                rows.put(row.put("UB", b.optInt("UB")));
            }
        }
        return oneOrMany(r, rows, "No biller found");
    }

    /** NPWAUGFL: the biller's form, and ISVBE (1: verify the bill first). */
    private static Object fields(Request r) throws JSONException {
        JSONObject b = biller(r.field("SID"));
        if (b == null) {
            return Reply.resp(r, 1, "Invalid biller " + r.field("SID").trim());
        }
        JSONArray rows = new JSONArray();
        for (JSONObject f : each(b.optJSONArray("fields"))) {
            JSONObject row = new JSONObject(f.toString());
            row.remove("options");
            rows.put(row);
        }
        return Reply.resp(r, 0, rows.length() == 1 ? rows.get(0) : rows, "ISVBE", b.optInt("ISVBE"));
    }

    /** NPWAUGML: the options of a master/choice field. */
    private static Object options(Request r) throws JSONException {
        JSONObject f = field(r.field("FID"));
        if (f == null || f.optJSONArray("options") == null) {
            return Reply.resp(r, 1, "No option list for field " + r.field("FID").trim());
        }
        return oneOrMany(r, f.getJSONArray("options"), "No option found");
    }

    // ---- verify, option amounts, payment ------------------------------------------------------

    /** NPWAUBBV: the unpaid bill of the consumer, with its optional amounts and a new REQID. */
    private static Object verify(Request r) throws JSONException {
        JSONObject b = biller(r.field("SID"));
        if (b == null || b.optInt("ISVBE") != 1) {
            return Reply.resp(r, 1, b == null ? "Invalid biller" : "Bill fetch is not available for " + b.getString("SERNAME"));
        }
        Map<String, String> data = data(r.field("DATA"));
        String problem = location(r) != null ? location(r) : checkForm(b, data, false);
        if (problem != null) {
            return Reply.resp(r, 1, problem);
        }
        String number = primary(b, data);
        JSONObject bill = bill(b, number, data);
        if (bill == null) {
            return Reply.resp(r, 1, "No bill due for " + number + " under these details");
        }
        JSONObject area = r.state().area("utility");
        JSONObject reqs = area.optJSONObject("reqs") == null ? new JSONObject() : area.getJSONObject("reqs");
        area.put("reqs", reqs);
        String reqId = "RQ" + (100001 + reqs.length());
        reqs.put(reqId, new JSONObject().put("SERID", b.getString("SERID")).put("number", number)
                .put("options", new JSONArray()));
        JSONObject billResp = new JSONObject().put("Biller-Name", b.getString("SERNAME"));
        for (String k : new String[] {"Customer-Name", "Bill-Date", "Bill-Period", "Bill-Number", "DueDate", "BAMT"}) {
            billResp.put(k, bill.getString(k));
        }
        JSONArray options = bill.optJSONArray("AMTOPT") == null ? new JSONArray() : bill.getJSONArray("AMTOPT");
        return Reply.resp(r, 0, new JSONObject().put("BILLRESP", billResp)
                .put("AMTOPT", options.length() == 1 ? options.get(0) : options).put("REQID", reqId));
    }

    /** NPWAUBSOA: the ticked option amounts (AMTLST, comma separated) saved against the verified bill. */
    private static Object saveOptions(Request r) throws JSONException {
        JSONObject req = req(r, r.field("REQID").trim());
        if (req == null) {
            return Reply.resp(r, 1, "Invalid request id " + r.field("REQID").trim());
        }
        JSONObject bill = bill(biller(req.getString("SERID")), req.getString("number"), null);
        JSONArray offered = bill == null || bill.optJSONArray("AMTOPT") == null ? new JSONArray() : bill.getJSONArray("AMTOPT");
        JSONArray chosen = new JSONArray();
        for (String v : r.field("AMTLST").split(",")) {
            boolean found = false;
            for (JSONObject o : each(offered)) {
                found |= o.getString("AMTVAL").equals(v.trim());
            }
            if (!found) {
                return Reply.resp(r, 1, "Invalid option amount " + v.trim());
            }
            chosen.put(v.trim());
        }
        req.put("options", chosen);
        return Reply.resp(r, 0, "Option amounts saved");
    }

    /** NPWAUBP: checks the form (and for a verified biller the bill total), debits the agent, records the payment. */
    private static Object pay(Request r) throws JSONException {
        JSONObject b = biller(r.field("SID"));
        if (b == null) {
            return Reply.resp(r, 1, "Invalid biller " + r.field("SID").trim());
        }
        Map<String, String> data = data(r.field("DATA"));
        String problem = location(r) != null ? location(r) : checkForm(b, data, true);
        if (problem != null) {
            return Reply.resp(r, 1, problem);
        }
        String number = primary(b, data);
        double amount = Double.parseDouble(amountOf(b, data));
        JSONObject bill = null;
        if (b.optInt("ISVBE") == 1) {
            JSONObject req = lastReq(r, b.getString("SERID"), number);
            bill = bill(b, number, data);
            if (req == null || bill == null) {
                return Reply.resp(r, 1, "Please verify the bill of " + number + " first");
            }
            double due = Double.parseDouble(bill.getString("BAMT"));
            for (int i = 0; i < req.getJSONArray("options").length(); i++) {
                due += Double.parseDouble(req.getJSONArray("options").getString(i));
            }
            if (Math.abs(due - amount) > 0.001) {
                return Reply.resp(r, 1, "Amount must be Rs " + money(due));
            }
        }
        String status = b.optString("status", "Success");
        synchronized (r.state()) {
            if (amount > r.state().agentBalance()) {
                return Reply.resp(r, 1, "Insufficient balance: " + money(r.state().agentBalance()));
            }
            r.state().setAgentBalance(r.state().agentBalance() - amount);
        }
        String typeName = b.getString("SERTYPE");
        for (JSONObject t : each(section("serviceTypes"))) {
            typeName = t.getString("SERTYPEID").equals(b.getString("SERTYPE")) ? t.getString("SERTYPENAME") : typeName;
        }
        JSONObject txn = r.state().addTransaction(new JSONObject().put("AREA", "utility").put("REQTYPE", r.reqType)
                .put("OU", b.optInt("OU")).put("SERID", b.getString("SERID")).put("SERNAME", b.getString("SERNAME"))
                .put("SERCODE", b.getString("SERCODE")).put("SERTYPE", typeName).put("PROID", b.getString("OPRID"))
                .put("CUSTNO", number).put("AMT", money(amount)).put("STATUS", status)
                .put("BILL", bill == null ? JSONObject.NULL : bill).put("BALANCE", money(r.state().agentBalance())));
        String tid = txn.getString("TID");
        txn.put("OPRID", "AP" + tid);
        if (bill != null) {
            JSONObject area = r.state().area("utility");
            area.put("paid", (area.optJSONObject("paid") == null ? new JSONObject() : area.getJSONObject("paid"))
                    .put(b.getString("SERID") + ":" + number, tid));
        }
        String what = "Pending".equals(status) ? "Bill payment accepted, pending with the biller: " : "Bill paid: ";
        return Reply.resp(r, 0, what + b.getString("SERNAME") + " " + number + " Rs " + money(amount) + ", Txn Id " + tid);
    }

    // ---- reports, receipt, logo -----------------------------------------------------------------

    /** NPWAUBTR: this run's payments of the page (OU) from FDT to TDT (d/M/yyyy), of the status ST and biller SERCODE. */
    private static Object report(Request r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        Object refused = reportOf(r, "utility", found);
        if (refused != null) {
            return refused;
        }
        String code = r.field("SERCODE").trim();
        JSONArray rows = new JSONArray();
        for (JSONObject t : found) {
            if (t.optInt("OU") == ou(r) && (code.isEmpty() || code.equalsIgnoreCase(t.optString("SERCODE")))) {
                rows.put(new JSONObject().put("TRNNO", t.getString("TID")).put("TRNDATE", shown(t.getLong("TIME")))
                        .put("SERID", t.getString("SERID")).put("PROID", t.getString("PROID"))
                        .put("SERNAME", t.getString("SERNAME")).put("SERTYPE", t.getString("SERTYPE"))
                        .put("CUSTNO", t.getString("CUSTNO")).put("AMT", t.getString("AMT"))
                        .put("OPRID", t.getString("OPRID")).put("STTDSC", t.getString("STATUS"))
                        .put("STTMSG", "Success".equals(t.getString("STATUS")) ? "Paid to biller"
                                : "Pending".equals(t.getString("STATUS")) ? "Awaiting biller confirmation" : "Refunded"));
            }
        }
        return oneOrMany(r, rows, "No transaction found");
    }

    /** NPWAUBTRD: the receipt of a successful payment (TNO). */
    private static Object receipt(Request r) throws JSONException {
        JSONObject t = null;
        for (JSONObject x : r.state().transactions()) {
            t = "utility".equals(x.optString("AREA")) && x.getString("TID").equals(r.field("TNO").trim()) ? x : t;
        }
        if (t == null || !"Success".equals(t.getString("STATUS"))) {
            return Reply.resp(r, 1, t == null ? "Transaction not found" : "No receipt: the payment is " + t.getString("STATUS"));
        }
        JSONObject bl = t.optJSONObject("BILL") == null ? new JSONObject() : t.optJSONObject("BILL");
        return Reply.resp(r, 0, new JSONObject().put("FRNM", r.state().member().optString("firmName"))
                .put("TRDT", shown(t.getLong("TIME")))
                .put("BLNM", t.getString("SERNAME")).put("BLID", t.getString("SERCODE") + t.getString("SERID"))
                .put("TRID", t.getString("TID")).put("TRMD", "Cash").put("CSNM", bl.optString("Customer-Name", "-"))
                .put("BLPR", bl.optString("Bill-Period", "-")).put("BLNO", bl.optString("Bill-Number", "-"))
                .put("BLDT", bl.optString("Bill-Date", "-")).put("DUDT", bl.optString("DueDate", "-"))
                .put("INCH", "AGT").put("APNO", t.getString("OPRID")).put("TRST", "Successful")
                .put("RFMN", r.state().agent().optString("mobile")));
    }

    /** NPWAGSLO: the biller's logo, a small JPEG in its colour, as base64 in STMSG.LOGO. */
    private static Object logo(Request r) throws Exception {
        JSONObject b = biller(r.field("SID"));
        if (b == null || b.optString("logo").isEmpty()) {
            return Reply.resp(r, 1, "No logo for biller " + r.field("SID").trim());
        }
        return Reply.resp(r, 0, new JSONObject().put("LOGO", logo(Color.decode(b.getString("logo")), 48)));
    }

    /** A logo: a square JPEG of the side in the colour, as base64 (also the app's service logos). */
    static String logo(Color colour, int side) throws IOException {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, side, side);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static int ou(Request r) {
        return "1".equals(r.field("OU").trim()) ? 1 : 0;
    }

    /** Null when LAT and LONG are the session's (the SOAP header's), else the message. */
    private static String location(Request r) {
        return r.field("LAT").trim().equals(r.soapHeader.get("Latitude")) && r.field("LONG").trim().equals(r.soapHeader.get("Longitude"))
                ? null : "Location does not match the session";
    }

    /** "FLDID|value$FLDID|value" to a map. */
    private static Map<String, String> data(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) {
                map.put(pair.substring(0, bar).trim(), pair.substring(bar + 1).trim());
            }
        }
        return map;
    }

    /** Null when every mandatory field has a value and every selection one of its options (the amount only when paying). */
    private static String checkForm(JSONObject b, Map<String, String> data, boolean paying) throws JSONException {
        for (JSONObject f : each(b.optJSONArray("fields"))) {
            String v = data.getOrDefault(f.getString("FLDID"), "");
            if (f.optInt("ISMND") == 1 && v.isEmpty()) {
                return "Please enter " + f.getString("FLDNAME");
            }
            if (f.optJSONArray("options") != null && !v.isEmpty()) {
                boolean found = false;
                for (JSONObject o : each(f.getJSONArray("options"))) {
                    found |= o.getString("VF").equals(v);
                }
                if (!found) {
                    return "Invalid " + f.getString("FLDNAME") + " " + v;
                }
            }
            if (paying && f.optInt("ISAF") == 1 && !(amount(v) > 0)) {
                return "Invalid amount";
            }
        }
        return null;
    }

    private static String primary(JSONObject b, Map<String, String> data) throws JSONException {
        for (JSONObject f : each(b.optJSONArray("fields"))) {
            if (f.optInt("ISPF") == 1) {
                return data.getOrDefault(f.getString("FLDID"), "");
            }
        }
        return "";
    }

    private static String amountOf(JSONObject b, Map<String, String> data) throws JSONException {
        for (JSONObject f : each(b.optJSONArray("fields"))) {
            if (f.optInt("ISAF") == 1) {
                return data.getOrDefault(f.getString("FLDID"), "0");
            }
        }
        return "0";
    }

    /** The unpaid bill of the biller for the number whose selection values match (values null: any). */
    private static JSONObject bill(JSONObject b, String number, Map<String, String> values) throws JSONException {
        JSONObject paid = State.get().area("utility").optJSONObject("paid");
        for (JSONObject bill : each(section("bills"))) {
            if (b == null || !bill.getString("SERID").equals(b.getString("SERID")) || !bill.getString("number").equals(number)
                    || (paid != null && paid.has(b.getString("SERID") + ":" + number))) {
                continue;
            }
            boolean match = true;
            JSONObject want = bill.optJSONObject("values");
            for (java.util.Iterator<String> k = want == null || values == null ? null : want.keys(); k != null && k.hasNext(); ) {
                String id = k.next();
                match &= want.getString(id).equals(values.get(id));
            }
            if (match) {
                return bill;
            }
        }
        return null;
    }

    private static JSONObject req(Request r, String reqId) {
        JSONObject reqs = r.state().area("utility").optJSONObject("reqs");
        return reqs == null ? null : reqs.optJSONObject(reqId);
    }

    /** The latest verified request of this biller and number. */
    private static JSONObject lastReq(Request r, String serId, String number) throws JSONException {
        JSONObject reqs = r.state().area("utility").optJSONObject("reqs");
        JSONObject last = null;
        for (int i = 1; reqs != null && i <= reqs.length(); i++) {
            JSONObject q = reqs.getJSONObject("RQ" + (100000 + i));
            last = q.getString("SERID").equals(serId) && q.getString("number").equals(number) ? q : last;
        }
        return last;
    }

    private static JSONObject biller(String id) throws JSONException {
        for (JSONObject b : each(section("billers"))) {
            if (b.getString("SERID").equals(id.trim())) {
                return b;
            }
        }
        return null;
    }

    private static JSONObject field(String id) throws JSONException {
        for (JSONObject b : each(section("billers"))) {
            for (JSONObject f : each(b.optJSONArray("fields"))) {
                if (f.getString("FLDID").equals(id.trim())) {
                    return f;
                }
            }
        }
        return null;
    }

    private static JSONArray section(String name) {
        JSONObject all = State.get().seed().optJSONObject("utilityBills");
        JSONArray a = all == null ? null : all.optJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    static Iterable<JSONObject> each(JSONArray a) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) {
                list.add(a.optJSONObject(i));
            }
        }
        return list;
    }

    /** A report's FDT to TDT (d/M/yyyy, both days whole) as {from, to} (epoch ms, to exclusive); null when a date is invalid. */
    static long[] dateRange(Request r) {
        SimpleDateFormat day = new SimpleDateFormat("d/M/yyyy", Locale.ROOT);
        day.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(day.parse(r.field("TDT").trim()));
            c.add(Calendar.DAY_OF_MONTH, 1);
            return new long[] {day.parse(r.field("FDT").trim()).getTime(), c.getTimeInMillis()};
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Puts in found the area's transactions of this run from FDT to TDT (d/M/yyyy) of the status ST
     * (1 Success, 2 Pending, 3 Failure, 0 all); a refusal when a date or the status is invalid, else null.
     */
    static Object reportOf(Request r, String area, List<JSONObject> found) {
        long[] range = dateRange(r);
        if (range == null) {
            return Reply.resp(r, 1, "Invalid date");
        }
        int st = r.field("ST").trim().matches("[0-3]") ? Integer.parseInt(r.field("ST").trim()) : -1;
        if (st < 0) {
            return Reply.resp(r, 1, "Invalid status");
        }
        for (JSONObject t : r.state().transactions()) {
            long time = t.optLong("TIME");
            if (area.equals(t.optString("AREA")) && time >= range[0] && time < range[1]
                    && (st == 0 || STATUS[st].equals(t.optString("STATUS")))) {
                found.add(t);
            }
        }
        return null;
    }

    /** A transaction's time as the reports and receipts show it. */
    static String shown(long time) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT).format(new Date(time));
    }
}
