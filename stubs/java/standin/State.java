// Stand-in web service (part of the plain stand-in for the app's remote service): its in-memory state.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service's state for one run, seeded from {@code standin/seed.json} (on the class path):
 * {@code {"member":{userName,password,mobile,smsPin,memberId,name,firmName,email,memberType,level,balance},
 * "agent":{agentId,name,mobile,sessionKey,accessKey,balance,aepsBalance}, …}}. Areas may add their own
 * top-level sections to the seed and read them through {@link #seed()}. {@link #reset()} restores the seed
 * and forgets transactions, OTPs and area data.
 */
public final class State {

    private static final State INSTANCE = new State();
    private static volatile String lastOtp;

    private final SecureRandom random = new SecureRandom();
    private JSONObject seed;
    private final List<JSONObject> transactions = new ArrayList<>();
    private final Map<String, JSONObject> areas = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private long nextTid;

    private State() {
        reset();
    }

    /** The one state of this JVM. */
    public static State get() {
        return INSTANCE;
    }

    /** Back to the seed: balances, member and agent as in seed.json; no transactions, OTPs or area data. */
    public synchronized void reset() {
        try (InputStream in = State.class.getResourceAsStream("/standin/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("standin/seed.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            seed = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read standin/seed.json", e);
        }
        transactions.clear();
        areas.clear();
        otps.clear();
        lastOtp = null;
        nextTid = 100001;
    }

    /** The working copy of the whole seed document (changes last until reset). */
    public synchronized JSONObject seed() {
        return seed;
    }

    /** The seeded member (mutable): userName, password, mobile, smsPin, memberId, name, firmName, email, memberType, level, balance. */
    public synchronized JSONObject member() {
        return seed.optJSONObject("member");
    }

    /** The seeded payments agent (mutable): agentId, name, mobile, sessionKey, accessKey, balance, aepsBalance. */
    public synchronized JSONObject agent() {
        return seed.optJSONObject("agent");
    }

    /** The seeded member's wallet (a member signed up in a run keeps its own, in its record in area "login"). */
    public synchronized double balance() {
        return member().optDouble("balance", 0);
    }

    public synchronized void setBalance(double balance) {
        put(member(), "balance", balance);
    }

    public synchronized double agentBalance() {
        return agent().optDouble("balance", 0);
    }

    public synchronized void setAgentBalance(double balance) {
        put(agent(), "balance", balance);
    }

    /** A mutable object private to one area (e.g. "payments"), made empty on first use and by reset. */
    public synchronized JSONObject area(String name) {
        return areas.computeIfAbsent(name, k -> new JSONObject());
    }

    /** Every transaction recorded in this run, oldest first (a copy of the list; the objects are live). */
    public synchronized List<JSONObject> transactions() {
        return new ArrayList<>(transactions);
    }

    /** Records a transaction: gives it "TID" (a new number, as text) unless it has one, and "TIME" (epoch ms) unless it has one. */
    public synchronized JSONObject addTransaction(JSONObject txn) {
        if (!txn.has("TID")) {
            put(txn, "TID", String.valueOf(nextTid++));
        }
        if (!txn.has("TIME")) {
            put(txn, "TIME", System.currentTimeMillis());
        }
        transactions.add(txn);
        return txn;
    }

    /** Issues a new random 6-digit OTP for the key (e.g. a mobile number plus a purpose), replacing any earlier one. */
    public synchronized String issueOtp(String key) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(key, otp);
        lastOtp = otp;
        return otp;
    }

    /** True when the OTP is the one issued for the key; a matching OTP is then used up. */
    public synchronized boolean checkOtp(String key, String otp) {
        String issued = otps.get(key);
        if (issued != null && otp != null && issued.equals(otp.trim())) {
            otps.remove(key);
            return true;
        }
        return false;
    }

    /** The OTP issued last in this run (for tests), or null. */
    public static String lastOtp() {
        return lastOtp;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
