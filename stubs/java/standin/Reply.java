// Stand-in web service (part of the plain stand-in for the app's remote service): reply builders.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Builds replies. {@link #mr}, {@link #wa} and {@link #resp} build the JSON a handler returns
 * ({@code {"MRRESP":{"STCODE":..,"STMSG":..,more…}}} / {@code {"WARESP":{…}}}); the server puts it in
 * the request's envelope. {@link #raw} makes a reply sent exactly as given.
 */
public final class Reply {

    public final int status;
    public final String contentType;
    public final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** A reply sent as it is: HTTP status, Content-Type and body. */
    public static Reply raw(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    public static Reply raw(int status, String contentType, String body) {
        return new Reply(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /** {"MRRESP":{"STCODE":stcode,"STMSG":stmsg, more[0]:more[1], …}}; stmsg may be a String, JSONObject or JSONArray. */
    public static JSONObject mr(int stcode, Object stmsg, Object... more) {
        return envelope("MRRESP", stcode, stmsg, more);
    }

    /** {"WARESP":{"STCODE":stcode,"STMSG":stmsg, more[0]:more[1], …}}. */
    public static JSONObject wa(int stcode, Object stmsg, Object... more) {
        return envelope("WARESP", stcode, stmsg, more);
    }

    /** WARESP for a WAREQ request, MRRESP otherwise. */
    public static JSONObject resp(Request request, int stcode, Object stmsg, Object... more) {
        return envelope("WAREQ".equals(request.root) ? "WARESP" : "MRRESP", stcode, stmsg, more);
    }

    /** The inner MRRESP/WARESP object of a reply built here, to add keys to. */
    public static JSONObject inner(JSONObject reply) {
        JSONObject o = reply.optJSONObject("MRRESP");
        return o != null ? o : reply.optJSONObject("WARESP");
    }

    private static JSONObject envelope(String name, int stcode, Object stmsg, Object... more) {
        try {
            JSONObject inner = new JSONObject();
            inner.put("STCODE", stcode);
            inner.put("STMSG", stmsg == null ? JSONObject.NULL : stmsg);
            for (int i = 0; i + 1 < more.length; i += 2) {
                inner.put(String.valueOf(more[i]), more[i + 1] == null ? JSONObject.NULL : more[i + 1]);
            }
            return new JSONObject().put(name, inner);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
