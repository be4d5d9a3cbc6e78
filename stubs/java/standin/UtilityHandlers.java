// Stand-in web service (part of the plain stand-in for the app's remote service): utility bills, the
// member's own bank accounts and the money-transfer helpers' lists and enquiry.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import static standin.RechargeHandlers.member;
import static standin.RechargeHandlers.oneOrMany;

/**
 * Requests of the utility bill screen (UBGFL, UBGML, UBVB, UBBP, and RPPGTRN for a biller, which
 * RechargeHandlers hands over here), of the own-bank screens (GBL, AMSB, GMSB) and of the
 * money-transfer helpers (EGITL, ETINQ). Seed section {@code utility}: {@code billers} (by SERVICEID:
 * ISVBE and its fields), {@code options} (by field id), {@code bills} (by SERVICEID, then by consumer
 * number: the selection values the bill is under, name, numbers, dates, amount), {@code banks}
 * (BANKID, BANKNAME, the IFSC prefix), {@code accountTypes}, {@code memberBanks} (accounts added
 * before this run) and {@code idTypes}. A bill is due until a successful transaction of its biller
 * and consumer number is recorded in this run; accounts added in this run are kept in area
 * "selfBank".
 */
public final class UtilityHandlers {

    private UtilityHandlers() {
    }

    public static void register(StandInServer s) {
        s.register("UBGFL", member(UtilityHandlers::fieldList));
        s.register("UBGML", member(UtilityHandlers::masterList));
        s.register("UBVB", member(UtilityHandlers::verifyBill));
        s.register("UBBP", member(UtilityHandlers::payBill));
        s.register("GBL", member(UtilityHandlers::bankList));
        s.register("AMSB", member(UtilityHandlers::addBank));
        s.register("GMSB", member(UtilityHandlers::memberBanks));
        s.register("EGITL", member(UtilityHandlers::idTypes));
        s.register("ETINQ", member(UtilityHandlers::enquiry));
    }

    // ---- utility bills -------------------------------------------------------------------

    /** UBGFL: the biller's input fields (an array, or one object) and ISVBE (1: its bill can be fetched). */
    private static Object fieldList(Request r) throws JSONException {
        JSONObject biller = biller(r.field("SID"));
        if (biller == null) {
            return Reply.resp(r, 1, "No field found for service " + r.field("SID").trim());
        }
        JSONArray fields = biller.getJSONArray("fields");
        JSONObject reply = Reply.resp(r, 0, fields.length() == 1 ? fields.get(0) : fields);
        Reply.inner(reply).put("ISVBE", biller.getInt("ISVBE"));
        return reply;
    }

    /** UBGML: the options (DF shown, VF sent) of one selection field. */
    private static Object masterList(Request r) throws JSONException {
        return oneOrMany(r, utility().getJSONObject("options").optJSONArray(r.field("FID").trim()), "No option found");
    }

    /** UBVB: the due bill of the consumer number under the selections sent, as label/value pairs, and BAMT. */
    private static Object verifyBill(Request r) throws JSONException {
        Form form = form(r);
        if (form.problem != null) {
            return Reply.resp(r, 1, form.problem);
        }
        JSONObject bill = dueBill(form);
        if (bill == null) {
            return Reply.resp(r, 1, "No bill due for " + form.consumer + " on " + form.service.getString("SERVICENAME"));
        }
        JSONObject details = new JSONObject().put("Customer-Name", bill.getString("name"))
                .put("Bill-Number", bill.getString("billNo")).put("Bill-Date", bill.getString("billDate"))
                .put("Due-Date", bill.getString("dueDate")).put("Bill-Amount", "Rs " + bill.getString("amount"));
        return Reply.resp(r, 0, details, "BAMT", bill.getString("amount"));
    }

    /** UBBP: pays the bill from the wallet (a fetchable biller's bill must be due and paid in full). */
    private static Object payBill(Request r) throws JSONException {
        Form form = form(r);
        String problem = form.problem != null ? form.problem : checkAmount(form);
        if (problem != null) {
            return Reply.resp(r, 1, problem);
        }
        synchronized (r.state()) {
            if (form.amount > RechargeHandlers.balance(r)) {
                return Reply.resp(r, 1, "Insufficient balance: " + RechargeHandlers.money(RechargeHandlers.balance(r)));
            }
            RechargeHandlers.setBalance(r, RechargeHandlers.balance(r) - form.amount);
        }
        JSONObject txn = r.state().addTransaction(new JSONObject()
                .put("REQTYPE", r.reqType).put("MOBILENO", r.field("MOBILENO").trim())
                .put("SERVICEID", form.service.getString("SERVICEID")).put("SERVICENAME", form.service.getString("SERVICENAME"))
                .put("SERVICETYPE", form.service.getInt("SERVICETYPE")).put("NUMBER", form.consumer)
                .put("AMT", RechargeHandlers.money(form.amount)).put("MODE", "Wallet").put("STATUS", "SUCCESS")
                .put("DATA", r.field("DATA")).put("BALANCE", RechargeHandlers.money(RechargeHandlers.balance(r))));
        return Reply.resp(r, 0, "Bill paid: " + form.service.getString("SERVICENAME") + " " + form.consumer + " Rs "
                        + RechargeHandlers.money(form.amount) + ", Txn Id " + txn.getString("TID"),
                "BALANCE", RechargeHandlers.money(RechargeHandlers.balance(r)), "TID", txn.getString("TID"));
    }

    /** RPPGTRN of a biller (handed over by RechargeHandlers): checks DATA as UBBP does and opens the gateway order. */
    static Object gatewayOrder(Request r, JSONObject service) throws JSONException {
        Form form = form(r, service.getString("SERVICEID"));
        String problem = form.problem != null ? form.problem : checkAmount(form);
        if (problem != null) {
            return Reply.resp(r, 1, problem);
        }
        return RechargeHandlers.openOrder(r, service, form.consumer, form.amount);
    }

    private static String checkAmount(Form form) throws JSONException {
        if (!(form.amount > 0)) {
            return "Invalid amount";
        }
        if (form.biller.getInt("ISVBE") == 1) {
            JSONObject bill = dueBill(form);
            if (bill == null) {
                return "No bill due for " + form.consumer + " on " + form.service.getString("SERVICENAME");
            }
            if (Math.abs(bill.getDouble("amount") - form.amount) > 0.001) {
                return "Bill amount is Rs " + bill.getString("amount");
            }
        }
        return null;
    }

    /** The form values sent in DATA ("id|value$id|value"), checked against the biller's fields. */
    private static final class Form {
        JSONObject service, biller;
        String consumer = "";
        double amount;
        Map<String, String> values = new LinkedHashMap<>();
        String problem;
    }

    private static Form form(Request r) throws JSONException {
        return form(r, r.field("SID"));
    }

    private static Form form(Request r, String serviceId) throws JSONException {
        Form f = new Form();
        f.service = RechargeHandlers.service("SERVICEID", serviceId, 0);
        f.biller = biller(serviceId);
        if (f.service == null || f.biller == null) {
            f.problem = "Invalid service " + serviceId.trim();
            return f;
        }
        for (String pair : r.field("DATA").trim().split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) {
                f.values.put(pair.substring(0, bar), pair.substring(bar + 1).trim());
            }
        }
        JSONArray fields = f.biller.getJSONArray("fields");
        for (int i = 0; i < fields.length() && f.problem == null; i++) {
            JSONObject field = fields.getJSONObject(i);
            String id = field.getString("FLDID");
            String value = f.values.containsKey(id) ? f.values.get(id) : "";
            String type = field.getString("FLDTYPE");
            if (value.isEmpty()) {
                if (field.getInt("ISMND") == 1) {
                    f.problem = field.getString("FLDNAME") + " is required";
                }
            } else if (type.equalsIgnoreCase("master") || type.equalsIgnoreCase("choice")) {
                if (!has(utility().getJSONObject("options").optJSONArray(id), "VF", value)) {
                    f.problem = "Invalid " + field.getString("FLDNAME") + " " + value;
                }
            } else if (value.length() > field.getInt("MAXLEN")
                    || (type.equalsIgnoreCase("Numeric") && !value.matches("[0-9]+(\\.[0-9]{1,2})?"))) {
                f.problem = "Invalid " + field.getString("FLDNAME") + " " + value;
            }
            if (f.problem == null && field.getInt("ISPF") == 1) {
                f.consumer = value;
            }
            if (f.problem == null && field.getInt("ISAF") == 1) {
                f.amount = value.isEmpty() ? 0 : Double.parseDouble(value);
            }
        }
        return f;
    }

    /** The consumer's bill under the selections sent, unless a successful payment of it is recorded. */
    private static JSONObject dueBill(Form form) throws JSONException {
        JSONObject bills = utility().getJSONObject("bills").optJSONObject(form.service.getString("SERVICEID"));
        JSONObject bill = bills == null ? null : bills.optJSONObject(form.consumer);
        if (bill == null) {
            return null;
        }
        JSONObject under = bill.getJSONObject("fields");
        for (Iterator<String> it = under.keys(); it.hasNext(); ) {
            String id = it.next();
            if (!under.getString(id).equals(form.values.get(id))) {
                return null;
            }
        }
        for (JSONObject t : State.get().transactions()) {
            if (t.optString("SERVICEID").equals(form.service.getString("SERVICEID"))
                    && t.optString("NUMBER").equals(form.consumer) && t.optString("STATUS").equals("SUCCESS")) {
                return null;
            }
        }
        return bill;
    }

    private static JSONObject biller(String serviceId) throws JSONException {
        return utility().getJSONObject("billers").optJSONObject(serviceId.trim());
    }

    // ---- own bank ------------------------------------------------------------------------

    /** GBL: the banks a member may add an account of. */
    private static Object bankList(Request r) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray banks = utility().getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            JSONObject b = banks.getJSONObject(i);
            rows.put(new JSONObject().put("BANKID", b.getLong("BANKID")).put("BANKNAME", b.getString("BANKNAME")));
        }
        return oneOrMany(r, r.field("TYPE").trim().equals("12") ? rows : null, "No bank found");
    }

    /** AMSB: adds the member's account with at least one document image (PNG or JPEG, base64). */
    private static Object addBank(Request r) throws JSONException {
        JSONObject bank = null;
        JSONArray banks = utility().getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (String.valueOf(banks.getJSONObject(i).getLong("BANKID")).equals(r.field("BKID").trim())) {
                bank = banks.getJSONObject(i);
            }
        }
        String acno = r.field("ACNO").trim();
        String ifsc = r.field("IFSC").trim().toUpperCase();
        String problem = null;
        if (bank == null) {
            problem = "Invalid bank";
        } else if (r.field("BRNM").trim().isEmpty() || r.field("ACNM").trim().isEmpty()) {
            problem = "Branch and account holder name are required";
        } else if (!acno.matches("[0-9]{9,18}")) {
            problem = "Invalid account number";
        } else if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !ifsc.startsWith(bank.getString("IFSC"))) {
            problem = "Invalid IFSC code for " + bank.getString("BANKNAME");
        } else if (!has(utility().getJSONArray("accountTypes"), null, r.field("ACTP").trim())) {
            problem = "Invalid account type " + r.field("ACTP").trim();
        }
        int images = 0;
        String[][] docs = {{"CCE", "CCI", "Cancelled cheque"}, {"BPE", "BPI", "Passbook"}, {"BSE", "BSI", "Bank statement"}};
        for (String[] doc : docs) {
            if (problem == null && !r.field(doc[1]).trim().isEmpty()) {
                problem = image(r.field(doc[0]).trim(), r.field(doc[1])) ? null : doc[2] + " is not a PNG or JPG image";
                images++;
            }
        }
        if (problem == null && images == 0) {
            problem = "Attach at least one document";
        }
        JSONArray added = memberAccounts(r);
        for (int i = 0; problem == null && i < added.length(); i++) {
            if (added.getJSONObject(i).getString("ACNO").equals(acno) && added.getJSONObject(i).getString("IFSC").equals(ifsc)) {
                problem = "Account " + acno + " is already added";
            }
        }
        if (problem != null) {
            return Reply.resp(r, 1, problem);
        }
        JSONObject area = r.state().area("selfBank");
        if (!area.has("accounts")) {
            area.put("accounts", new JSONArray());
        }
        area.getJSONArray("accounts").put(new JSONObject().put("BANKNAME", bank.getString("BANKNAME")).put("ACNO", acno)
                .put("ACTP", r.field("ACTP").trim()).put("IFSC", ifsc).put("BRNM", r.field("BRNM").trim())
                .put("ACNM", r.field("ACNM").trim()).put("DOCS", images));
        return Reply.resp(r, 0, "Bank account " + acno + " of " + bank.getString("BANKNAME") + " added with " + images
                + " document(s), pending verification");
    }

    /** True when the base64 text decodes to an image of the given extension (png or jpg). */
    private static boolean image(String ext, String base64) {
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
        return ext.equals(imageType(b));
    }

    /** "png" or "jpg" by the bytes' signature, else null (also for the payments screens' KYC images). */
    static String imageType(byte[] b) {
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpg = b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8;
        return png ? "png" : jpg ? "jpg" : null;
    }

    /** GMSB: the accounts the member has added (seeded ones first). */
    private static Object memberBanks(Request r) throws JSONException {
        JSONArray rows = memberAccounts(r);
        if (rows.length() == 0) {
            return Reply.resp(r, 0, "No bank account added yet");
        }
        return Reply.resp(r, 0, rows.length() == 1 ? rows.get(0) : rows);
    }

    private static JSONArray memberAccounts(Request r) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray seeded = utility().getJSONArray("memberBanks");
        for (int i = 0; i < seeded.length(); i++) {
            rows.put(seeded.get(i));
        }
        JSONArray added = r.state().area("selfBank").optJSONArray("accounts");
        for (int i = 0; added != null && i < added.length(); i++) {
            rows.put(added.get(i));
        }
        return rows;
    }

    // ---- money-transfer helpers ----------------------------------------------------------

    /** EGITL: the ID types a money-transfer sender may show (always an array, as its caller reads it). */
    private static Object idTypes(Request r) throws JSONException {
        JSONArray types = utility().getJSONArray("idTypes");
        return types.length() == 0 ? Reply.resp(r, 1, "No ID type found") : Reply.resp(r, 0, types);
    }

    /** ETINQ: the status of one of the member's transactions of this run. */
    private static Object enquiry(Request r) throws JSONException {
        String tid = r.field("TID").trim();
        for (JSONObject t : r.state().transactions()) {
            if (t.optString("TID").equals(tid) && t.optString("MOBILENO").equals(r.field("MOBILENO").trim())) {
                return Reply.resp(r, 0, "Txn Id " + tid + ": " + t.optString("SERVICENAME") + " " + t.optString("NUMBER")
                        + " Rs " + t.optString("AMT") + " is " + t.optString("STATUS"), "STATUS", t.optString("STATUS"));
            }
        }
        return Reply.resp(r, 1, "Transaction " + tid + " not found");
    }

    /** True when the array holds the value (ignoring case), as its element or as its elements' key. */
    private static boolean has(JSONArray array, String key, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            Object v = key == null ? array.opt(i) : array.optJSONObject(i) == null ? null : array.optJSONObject(i).opt(key);
            if (v != null && String.valueOf(v).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject utility() {
        return State.get().seed().optJSONObject("utility");
    }
}
