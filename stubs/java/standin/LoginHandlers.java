// Stand-in web service (part of the plain stand-in for the app's remote service): the login screen's
// requests: log in with password then OTP, forgot password, membership enquiry and member sign-up.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Locale;

/**
 * Requests of the login screens. Members are the seeded {@code member} and those signed up in this run
 * (area "login", key "members": mobile → member, with the seed member's keys). LOGIN checks user (user
 * name or mobile) and password and issues an OTP (key "login:" + mobile); LOTP checks it and answers
 * the session values. MSUP registers a member with a generated password and SMS pin, told in its
 * message. FORPAS answers for registered mobiles; MENQ records the enquiry in area "login".
 */
public final class LoginHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] MEMBER_TYPES = {"Master Distributor", "Distributor", "Retailer"};

    private LoginHandlers() {
    }

    public static void register(StandInServer s) {
        s.register("LOGIN", LoginHandlers::login);
        s.register("LOTP", LoginHandlers::verifyOtp);
        s.register("FORPAS", LoginHandlers::forgotPassword);
        s.register("MENQ", LoginHandlers::enquiry);
        s.register("MSUP", LoginHandlers::signUp);
    }

    private static Object login(Request r) throws JSONException {
        JSONObject m = member(r, r.field("MOBILENO"));
        if (m == null || !m.optString("password").equals(r.field("PWD"))) {
            return Reply.resp(r, 1, "Invalid User Name or Password");
        }
        m.put("deviceId", r.field("DID").trim());
        String mobile = m.getString("mobile");
        r.state().issueOtp("login:" + mobile);
        return Reply.resp(r, 0, "OTP sent to your mobile ******" + mobile.substring(mobile.length() - 4));
    }

    private static Object verifyOtp(Request r) throws JSONException {
        JSONObject m = member(r, r.field("MOBILENO"));
        if (m == null) {
            return Reply.resp(r, 1, "Invalid User Name");
        }
        if (!r.state().checkOtp("login:" + m.getString("mobile"), r.field("OTP"))) {
            return Reply.resp(r, 1, "Invalid OTP");
        }
        JSONObject area = r.state().area("login");
        int logId = area.optInt("lastLoginLogId", 5000) + 1;
        area.put("lastLoginLogId", logId);
        return Reply.resp(r, 0, new JSONObject()
                .put("MOBILENO", m.getString("mobile")).put("SMSPWD", m.getString("smsPin"))
                .put("MEMBERID", m.getInt("memberId")).put("MEMBERNAME", m.getString("name"))
                .put("MEMBERTYPE", m.getInt("memberType")).put("RTLEVEL", m.getInt("level"))
                .put("BALANCE", RechargeHandlers.money(m.getDouble("balance")))
                .put("DISCOUNT", discountPattern(r)).put("LOCATION", m.optInt("location", 0))
                .put("LOGINLOGID", String.valueOf(logId)).put("SMSPIN", m.optString("smsPin").isEmpty() ? 0 : 1));
    }

    private static Object forgotPassword(Request r) throws JSONException {
        JSONObject m = member(r, r.field("MOBILENO"));
        if (m == null || !m.getString("mobile").equals(r.field("MOBILENO").trim())) {
            return Reply.resp(r, 1, "Mobile No is not registered");
        }
        return Reply.resp(r, 0, "Your password has been sent by SMS to " + m.getString("mobile"));
    }

    private static Object enquiry(Request r) throws JSONException {
        int type = parseInt(r.field("MTYPE"));
        if (type < 1 || type > MEMBER_TYPES.length) {
            return Reply.resp(r, 1, "Please select the Member Type");
        }
        String mobile = r.field("MOBILE").trim();
        if (!mobile.matches("\\d{10}")) {
            return Reply.resp(r, 1, "Invalid Mobile No");
        }
        JSONArray enquiries = array(r.state().area("login"), "enquiries");
        String no = "ENQ" + (1001 + enquiries.length());
        enquiries.put(new JSONObject().put("NO", no).put("MTYPE", type).put("FIRM", r.field("FIRM"))
                .put("FNAME", r.field("FNAME")).put("LNAME", r.field("LNAME")).put("CITY", r.field("CITY"))
                .put("MOBILE", mobile).put("EMAIL", r.field("EMAIL")));
        return Reply.resp(r, 0, "Enquiry " + no + " for " + MEMBER_TYPES[type - 1]
                + " membership received. We will contact you on " + mobile);
    }

    private static Object signUp(Request r) throws JSONException {
        String mobile = r.field("MOBILE").trim();
        if (!mobile.matches("\\d{10}")) {
            return Reply.resp(r, 1, "Invalid Mobile No");
        }
        if (member(r, mobile) != null) {
            return Reply.resp(r, 1, "Mobile No " + mobile + " is already registered");
        }
        if (parseInt(r.field("STID")) <= 0) {
            return Reply.resp(r, 1, "Please select the State");
        }
        JSONObject members = r.state().area("login").optJSONObject("members");
        if (members == null) {
            members = new JSONObject();
            r.state().area("login").put("members", members);
        }
        JSONObject seeded = r.state().member();
        String password = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        String smsPin = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10_000));
        int memberId = seeded.getInt("memberId") + 1 + members.length();
        members.put(mobile, new JSONObject().put("userName", mobile).put("password", password)
                .put("mobile", mobile).put("smsPin", smsPin).put("memberId", memberId)
                .put("name", (r.field("FNAME") + " " + r.field("LNAME")).trim()).put("firmName", r.field("FIRM"))
                .put("email", r.field("EMAIL")).put("city", r.field("CITY")).put("stateId", parseInt(r.field("STID")))
                .put("refMobile", r.field("REFMOBILE").trim()).put("memberType", parseInt(r.field("MTYPE")))
                .put("level", seeded.getInt("level")).put("balance", 0.0));
        return Reply.resp(r, 0, "Registration successful. Member ID " + memberId + ". Login with your mobile "
                + mobile + " and password " + password + ". Your SMS pin is " + smsPin + ".");
    }

    /** The member whose user name or mobile is the given one (seeded first, then signed up), or null. */
    static JSONObject member(Request r, String user) {
        String u = user.trim();
        JSONObject m = r.state().member();
        if (!u.isEmpty() && (u.equalsIgnoreCase(m.optString("userName")) || u.equals(m.optString("mobile")))) {
            return m;
        }
        JSONObject members = r.state().area("login").optJSONObject("members");
        for (Iterator<String> it = members == null ? null : members.keys(); it != null && it.hasNext(); ) {
            JSONObject o = members.optJSONObject(it.next());
            if (!u.isEmpty() && (u.equalsIgnoreCase(o.optString("userName")) || u.equals(o.optString("mobile")))) {
                return o;
            }
        }
        return null;
    }

    /** The name of the seeded discount pattern the members are on, or "". */
    private static String discountPattern(Request r) {
        JSONArray patterns = r.state().seed().optJSONArray("discountPatterns");
        int id = r.state().seed().optInt("memberPattern", 0);
        for (int i = 0; patterns != null && i < patterns.length(); i++) {
            if (patterns.optJSONObject(i).optInt("PATTERNID") == id) {
                return patterns.optJSONObject(i).optString("PATTERNNAME");
            }
        }
        return "";
    }

    private static JSONArray array(JSONObject area, String key) throws JSONException {
        JSONArray a = area.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            area.put(key, a);
        }
        return a;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
