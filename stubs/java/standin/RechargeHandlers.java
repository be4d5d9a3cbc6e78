// Stand-in web service (part of the plain stand-in for the app's remote service): recharges, bill info,
// offers, plans, the payment gateway's orders, the discount matrix, the balance and the background sync lists.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;

/**
 * Requests of the app's recharge screens and of what they rest on. Seed sections read here:
 * {@code services} (the operators/billers, in the rows GSL sends), {@code rechargeOffers} (by mobile
 * number), {@code dthCustomers} and {@code postpaidBills} (by customer id / mobile number),
 * {@code circles}, {@code plans} ({@code serviceId}, {@code circle} or "*"), {@code paymentGateway},
 * {@code discountPatterns} (rates per service type, money-transfer and AEPS slabs), {@code memberPattern},
 * {@code downlineMembers} and {@code paymentModes}.
 * Every request must carry a member's MOBILENO and SMSPWD (its SMS pin; the seeded member or one signed
 * up in this run). GSLOGO draws a service's logo. Each member has its own wallet (its "balance"); a wallet
 * recharge debits the amount from it; a recharge through the payment gateway is an order (RPPGTRN) that the gateway's
 * answer (RPPGTSU) completes or fails; a paid order leaves the wallet as it was. RPPGTSU answers the
 * member's discount pattern as DISCOUNT, as the login does.
 */
public final class RechargeHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String MOBILE = "^[6-9][0-9]{9}$";

    private RechargeHandlers() {
    }

    public static void register(StandInServer s) {
        s.register("MRCH", member(r -> recharge(r, 1, r.field("CMOBNO"))));
        s.register("DRCH", member(r -> recharge(r, 2, r.field("CID"))));
        s.register("PPB", member(r -> recharge(r, 3, r.field("CMOBNO"))));
        s.register("GPROD", member(RechargeHandlers::offers));
        s.register("GDID", member(RechargeHandlers::dthInfo));
        s.register("GPBI", member(RechargeHandlers::billInfo));
        s.register("GCRL", member(r -> oneOrMany(r, circleRows(), "No circle found")));
        s.register("GSPLAN", member(RechargeHandlers::plans));
        s.register("RPPGTRN", member(RechargeHandlers::gatewayOrder));
        s.register("RPPGTSU", member(RechargeHandlers::gatewayUpdate));
        s.register("GPL", member(RechargeHandlers::patternList));
        s.register("GDM", member(RechargeHandlers::discountMatrix));
        s.register("GSL", member(r -> oneOrMany(r, seedArray("services"), "No service found")));
        s.register("GML", member(r -> oneOrMany(r, seedArray("downlineMembers"), "No member found")));
        s.register("GPML", member(r -> oneOrMany(r, seedArray("paymentModes"), "No payment mode found")));
        s.register("GBAL", member(r -> Reply.resp(r, 0, "Balance", "BALANCE", money(balance(r)))));
        s.register("GSLOGO", member(RechargeHandlers::logo));
    }

    // ---- recharges -----------------------------------------------------------------------

    /** MRCH (type 1), DRCH (2), PPB (3): checks, debits the wallet, records the transaction. */
    private static Object recharge(Request r, int type, String number) throws JSONException {
        JSONObject service = service("SMSCODE", r.field("OPCODE"), type);
        String problem = service == null ? "Invalid operator code " + r.field("OPCODE").trim()
                : checkOrder(type, number, r.field("AMT"), r.field("STV"));
        if (problem != null) {
            return Reply.resp(r, 1, problem);
        }
        double amount = Double.parseDouble(r.field("AMT").trim());
        synchronized (r.state()) {
            if (amount > balance(r)) {
                return Reply.resp(r, 1, "Insufficient balance: " + money(balance(r)));
            }
            setBalance(r, balance(r) - amount);
        }
        JSONObject txn = record(r, service, number.trim(), amount, "Wallet", "SUCCESS");
        String what = type == 3 ? "Bill payment" : "Recharge";
        return Reply.resp(r, 0, what + " successful: " + service.getString("SERVICENAME") + " " + number.trim()
                        + " Rs " + money(amount) + ", Txn Id " + txn.getString("TID"),
                "BALANCE", money(balance(r)), "TID", txn.getString("TID"));
    }

    /** Null when the number, amount and recharge type fit the service type, else the message. */
    private static String checkOrder(int type, String number, String amt, String stv) {
        if (type == 2 ? !number.trim().matches("[0-9A-Za-z]{6,20}") : !number.trim().matches(MOBILE)) {
            return type == 2 ? "Invalid customer id" : "Invalid mobile number";
        }
        if (!(amount(amt) > 0)) {
            return "Invalid amount";
        }
        if (!stv.trim().equals("0") && !(type == 1 && stv.trim().equals("1"))) {
            return "Invalid recharge type";
        }
        return null;
    }

    private static JSONObject record(Request r, JSONObject service, String number, double amount, String mode,
                                     String status) throws JSONException {
        JSONObject txn = new JSONObject()
                .put("REQTYPE", r.reqType).put("MOBILENO", r.field("MOBILENO").trim())
                .put("SERVICEID", service.getString("SERVICEID")).put("SERVICENAME", service.getString("SERVICENAME"))
                .put("SERVICETYPE", service.getInt("SERVICETYPE")).put("NUMBER", number)
                .put("AMT", money(amount)).put("MODE", mode).put("STATUS", status)
                .put("BALANCE", money(balance(r)));
        return r.state().addTransaction(txn);
    }

    // ---- offers, customer and bill info, plans -------------------------------------------

    private static Object offers(Request r) throws JSONException {
        if (service("SERVICEID", r.field("SERID"), 1) == null) {
            return Reply.resp(r, 1, "Invalid operator");
        }
        String mobile = r.field("MOBILE").trim();
        if (!mobile.matches(MOBILE)) {
            return Reply.resp(r, 1, "Invalid mobile number");
        }
        JSONObject all = State.get().seed().optJSONObject("rechargeOffers");
        return oneOrMany(r, all == null ? null : all.optJSONArray(mobile), "No R-Offer found for " + mobile);
    }

    private static Object dthInfo(Request r) throws JSONException {
        JSONObject service = service("SERVICEID", r.field("SERID"), 2);
        if (service == null) {
            return Reply.resp(r, 1, "Invalid operator");
        }
        JSONObject all = State.get().seed().optJSONObject("dthCustomers");
        JSONObject c = all == null ? null : all.optJSONObject(r.field("MOBILE").trim());
        if (c == null || !c.optString("serviceId").equals(service.getString("SERVICEID"))) {
            return Reply.resp(r, 1, "Customer Id " + r.field("MOBILE").trim() + " not found for "
                    + service.getString("SERVICENAME"));
        }
        return Reply.resp(r, 0, new JSONObject().put("AMT", c.getString("monthly"))
                .put("F1", "Name : " + c.getString("name")).put("F2", "Plan : " + c.getString("plan"))
                .put("F3", "Balance : Rs " + c.getString("balance")).put("F4", "Next Recharge : " + c.getString("nextRecharge"))
                .put("F5", "Status : " + c.getString("status")).put("F6", "Monthly : Rs " + c.getString("monthly")));
    }

    private static Object billInfo(Request r) throws JSONException {
        JSONObject service = service("SERVICEID", r.field("SERID"), 3);
        if (service == null) {
            return Reply.resp(r, 1, "Invalid operator");
        }
        String mobile = r.field("MOBILE").trim();
        JSONObject all = State.get().seed().optJSONObject("postpaidBills");
        JSONObject b = all == null ? null : all.optJSONObject(mobile);
        if (!mobile.matches(MOBILE) || b == null || !b.optString("serviceId").equals(service.getString("SERVICEID"))) {
            return Reply.resp(r, 1, "No bill due for " + mobile + " on " + service.getString("SERVICENAME"));
        }
        return Reply.resp(r, 0, new JSONObject().put("BILLNO", "Bill No : " + b.getString("billNo"))
                .put("CNM", "Name : " + b.getString("name")).put("BILLDATE", "Bill Date : " + b.getString("billDate"))
                .put("DUEDATE", "Due Date : " + b.getString("dueDate")).put("AMT", b.getString("amount")));
    }

    private static JSONArray circleRows() throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray circles = seedArray("circles");
        for (int i = 0; i < circles.length(); i++) {
            rows.put(new JSONObject().put("CIRNM", circles.getString(i)));
        }
        return rows;
    }

    /** GSPLAN: the operator's plans in the circle as an HTML page, Base64 (UTF-8). */
    private static Object plans(Request r) throws JSONException {
        JSONObject service = service("SERVICEID", r.field("SERID"), 0);
        String circle = r.field("CIRCLE").trim();
        if (service == null) {
            return Reply.resp(r, 1, "Invalid operator");
        }
        if (!seedArray("circles").toString().contains("\"" + circle + "\"")) {
            return Reply.resp(r, 1, "Invalid circle " + circle);
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(service.getString("SERVICENAME"))
                .append(" - ").append(circle).append("</h3><table border=\"1\"><tr><th>Amount</th><th>Validity</th>"
                        + "<th>Description</th></tr>");
        int found = 0;
        JSONArray plans = seedArray("plans");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.getJSONObject(i);
            if (p.getString("serviceId").equals(service.getString("SERVICEID"))
                    && (p.getString("circle").equals("*") || p.getString("circle").equals(circle))) {
                html.append("<tr><td>Rs ").append(p.getString("RS")).append("</td><td>").append(p.getString("VALIDITY"))
                        .append("</td><td>").append(p.getString("DESC")).append("</td></tr>");
                found++;
            }
        }
        if (found == 0) {
            return Reply.resp(r, 1, "No plans found for " + service.getString("SERVICENAME") + " in " + circle);
        }
        html.append("</table></body></html>");
        return Reply.resp(r, 0, Base64.getEncoder().encodeToString(html.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** GSLOGO: the service's logo, a square JPEG of SIZE pixels (960 at most) in a colour of its id, as base64 in STMSG.LOGO. */
    private static Object logo(Request r) throws Exception {
        JSONObject service = service("SERVICEID", r.field("SID"), 0);
        String size = r.field("SIZE").trim();
        if (service == null || !size.matches("[1-9][0-9]{0,5}")) {
            return Reply.resp(r, 1, service == null ? "No logo for service " + r.field("SID").trim() : "Invalid logo size " + size);
        }
        Color colour = Color.getHSBColor(service.getString("SERVICEID").hashCode() * 0.618034f, 0.6f, 0.85f);
        return Reply.resp(r, 0, new JSONObject().put("LOGO",
                PaymentsUtilityHandlers.logo(colour, Math.min(Integer.parseInt(size), 960))));
    }

    // ---- payment gateway -----------------------------------------------------------------

    /** RPPGTRN for a recharge: checks it like the wallet request and opens a gateway order for it. */
    private static Object gatewayOrder(Request r) throws JSONException {
        JSONObject service = service("SMSCODE", r.field("OPCODE"), 0);
        if (service == null) {
            return Reply.resp(r, 1, "Invalid operator code " + r.field("OPCODE").trim());
        }
        int type = service.getInt("SERVICETYPE");
        if (type > 3 && !r.field("DATA").trim().isEmpty()) {
            return UtilityHandlers.gatewayOrder(r, service);
        }
        String problem = type > 3 ? "Amount required" : checkOrder(type, r.field("CMOBNO"), r.field("AMT"), r.field("STV"));
        if (problem != null) {
            return Reply.resp(r, 1, problem);
        }
        return openOrder(r, service, r.field("CMOBNO").trim(), Double.parseDouble(r.field("AMT").trim()));
    }

    /**
     * Opens a gateway order (kept in area "paymentGateway": "orders" by id, and the "last") and answers the checkout's
     * options as RPPGTRN's STMSG. Public so that other areas' RPPGTRN shapes can open theirs.
     */
    public static JSONObject openOrder(Request r, JSONObject service, String number, double amount) throws JSONException {
        JSONObject gw = State.get().seed().getJSONObject("paymentGateway");
        JSONObject member = LoginHandlers.member(r, r.field("MOBILENO"));
        String orderId = "order_" + token(14);
        JSONObject area = r.state().area("paymentGateway");
        if (!area.has("orders")) {
            area.put("orders", new JSONObject());
        }
        area.getJSONObject("orders").put(orderId, new JSONObject().put("service", service).put("number", number)
                .put("amount", amount).put("reqType", r.reqType).put("status", "created"));
        area.put("last", orderId);
        JSONObject options = new JSONObject()
                .put("KEYID", gw.getString("keyId")).put("AMT", String.valueOf(Math.round(amount * 100)))
                .put("CHG", "0.00").put("CUR", gw.getString("currency")).put("ORDID", orderId)
                .put("MRNM", gw.getString("merchantName"))
                .put("DESC", service.getString("SERVICENAME") + " " + number + " Rs " + money(amount))
                .put("PRFNM", member.optString("name")).put("PRFEML", member.optString("email"))
                .put("PRFCNT", member.optString("mobile")).put("NTADD", member.optString("firmName"))
                .put("THCOL", gw.getString("themeColor")).put("IMGURL", "").put("CBURL", "");
        return Reply.resp(r, 0, options);
    }

    /**
     * RPPGTSU: RESPARA is the gateway's answer as JSON. A paid answer names the order and carries a
     * payment id and signature; anything else (an error answer) fails the order.
     */
    private static Object gatewayUpdate(Request r) throws JSONException {
        JSONObject answer;
        try {
            answer = new JSONObject(r.field("RESPARA").trim());
        } catch (JSONException e) {
            return Reply.resp(r, 1, "Invalid payment response");
        }
        JSONObject error = answer.optJSONObject("error");
        JSONObject meta = answer.optJSONObject("metadata") != null ? answer.optJSONObject("metadata")
                : error != null && error.optJSONObject("metadata") != null ? error.optJSONObject("metadata") : new JSONObject();
        // an error answer may name no order: it is then the member's last one
        String orderId = answer.optString("razorpay_order_id", meta.optString("order_id",
                r.state().area("paymentGateway").optString("last")));
        JSONObject orders = r.state().area("paymentGateway").optJSONObject("orders");
        JSONObject order = orders == null ? null : orders.optJSONObject(orderId);
        if (order == null) {
            return Reply.resp(r, 1, "Order not found");
        }
        if (!order.getString("status").equals("created")) {
            return Reply.resp(r, 1, "Order " + orderId + " is already " + order.getString("status"));
        }
        boolean paid = error == null && !answer.optString("razorpay_payment_id").isEmpty()
                && !answer.optString("razorpay_signature").isEmpty();
        order.put("status", paid ? "paid" : "failed");
        JSONObject txn = record(r, order.getJSONObject("service"), order.getString("number"), order.getDouble("amount"),
                "Payment Gateway", paid ? "SUCCESS" : "FAILED");
        txn.put("ORDID", orderId).put("PAYID", answer.optString("razorpay_payment_id", meta.optString("payment_id")));
        if (!paid) {
            String reason = error != null ? error.optString("description", "not paid") : "not paid";
            return Reply.resp(r, 1, "Payment failed (" + reason + "), order " + orderId + " is not processed");
        }
        JSONObject pattern = pattern(0);
        return Reply.resp(r, 0, "Payment received: " + order.getJSONObject("service").getString("SERVICENAME") + " "
                        + order.getString("number") + " Rs " + money(order.getDouble("amount")) + " successful, Txn Id "
                        + txn.getString("TID"),
                "BALANCE", money(balance(r)), "DISCOUNT", pattern == null ? "" : pattern.getString("PATTERNNAME"));
    }

    // ---- discount matrix -----------------------------------------------------------------

    /** GPL: the patterns a member above the retailer level gives to the members under it. */
    private static Object patternList(Request r) throws JSONException {
        if (isRetailer()) {
            return Reply.resp(r, 1, "Pattern list is not available for a retailer");
        }
        JSONArray rows = new JSONArray();
        JSONArray patterns = seedArray("discountPatterns");
        for (int i = 0; i < patterns.length(); i++) {
            JSONObject p = patterns.getJSONObject(i);
            rows.put(new JSONObject().put("PATTERNID", p.getInt("PATTERNID")).put("PATTERNNAME", p.getString("PATTERNNAME")));
        }
        return oneOrMany(r, rows, "No pattern found");
    }

    /** GDM: rows of a pattern (PATID 0: the member's own) for TYPE 0 recharge, 1 money transfer, 2 AEPS. */
    private static Object discountMatrix(Request r) throws JSONException {
        int patternId;
        try {
            patternId = Integer.parseInt(r.field("PATID").trim());
        } catch (NumberFormatException e) {
            patternId = -1;
        }
        JSONObject pattern = patternId < 0 || (patternId > 0 && isRetailer()) ? null : pattern(patternId);
        if (pattern == null) {
            return Reply.resp(r, 1, "Invalid pattern");
        }
        String type = r.field("TYPE").trim();
        JSONArray rows;
        if (type.equals("0")) {
            rows = new JSONArray();
            JSONArray services = seedArray("services");
            JSONObject rates = pattern.getJSONObject("rates");
            for (int i = 0; i < services.length(); i++) {
                JSONObject s = services.getJSONObject(i);
                String rate = rates.optString(String.valueOf(s.getInt("SERVICETYPE")), "");
                if (!rate.isEmpty()) {
                    rows.put(new JSONObject().put("SN", s.getString("SERVICENAME")).put("DP", rate).put("DT", "%"));
                }
            }
        } else if (type.equals("1") || type.equals("2")) {
            rows = pattern.optJSONArray(type.equals("1") ? "mt" : "aeps");
        } else {
            return Reply.resp(r, 1, "Invalid discount type " + type);
        }
        return oneOrMany(r, rows, "No discount found");
    }

    private static boolean isRetailer() {
        JSONObject m = State.get().member();
        return m.optInt("memberType") >= m.optInt("level");
    }

    /** The pattern with the id, or (id 0) the member's own pattern; null when none. */
    private static JSONObject pattern(int id) {
        int wanted = id == 0 ? State.get().seed().optInt("memberPattern", 0) : id;
        JSONArray patterns = seedArray("discountPatterns");
        for (int i = 0; i < patterns.length(); i++) {
            JSONObject p = patterns.optJSONObject(i);
            if (p != null && p.optInt("PATTERNID") == wanted) {
                return p;
            }
        }
        return null;
    }

    // ---- shared --------------------------------------------------------------------------

    /** The handler, for a member's MOBILENO and SMSPWD only (else the refusal). */
    static Handler member(Handler h) {
        return r -> refused(r) != null ? refused(r) : h.handle(r);
    }

    /** A refusal reply when MOBILENO is no member's (seeded or signed up) or SMSPWD is not its SMS pin, else null. */
    static Object refused(Request r) {
        JSONObject m = LoginHandlers.member(r, r.field("MOBILENO"));
        if (m == null || !r.field("MOBILENO").trim().equals(m.optString("mobile"))) {
            return Reply.resp(r, 1, "Member not found");
        }
        if (!r.field("SMSPWD").trim().equals(m.optString("smsPin"))) {
            return Reply.resp(r, 1, "Invalid SMS Pin");
        }
        return null;
    }

    /** The wallet balance of the request's member (MOBILENO: the seeded member or one signed up in this run). */
    static double balance(Request r) {
        return LoginHandlers.member(r, r.field("MOBILENO")).optDouble("balance", 0);
    }

    static void setBalance(Request r, double balance) throws JSONException {
        LoginHandlers.member(r, r.field("MOBILENO")).put("balance", balance);
    }

    /** The seeded service whose key (SMSCODE or SERVICEID) matches, of the type (0: any type); null if none. */
    static JSONObject service(String key, String value, int type) {
        JSONArray services = seedArray("services");
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.optJSONObject(i);
            if (s != null && s.optString(key).equalsIgnoreCase(value.trim()) && !value.trim().isEmpty()
                    && (type == 0 || s.optInt("SERVICETYPE") == type)) {
                return s;
            }
        }
        return null;
    }

    /** STMSG as an object for one row, an array for several; STCODE 1 with the message for none. */
    static Object oneOrMany(Request r, JSONArray rows, String none) throws JSONException {
        if (rows == null || rows.length() == 0) {
            return Reply.resp(r, 1, none);
        }
        return Reply.resp(r, 0, rows.length() == 1 ? rows.get(0) : rows);
    }

    private static JSONArray seedArray(String name) {
        JSONArray a = State.get().seed().optJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** The number in the text, or NaN when it is none. */
    static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String token(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }
}
