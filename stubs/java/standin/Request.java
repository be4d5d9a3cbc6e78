// Stand-in web service (part of the plain stand-in for the app's remote service): one parsed request.
package standin;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request as the handlers see it. Kinds:
 * <ul>
 * <li>{@link #SOAP}: a SOAP 1.2 post. {@link #method} is the element inside soap:Body; the request XML
 * ({@code <MRREQ>…</MRREQ>} or {@code <WAREQ>…</WAREQ>}) is found inside it whether it is raw,
 * XML-escaped, in CDATA or URL-encoded (as in {@code <sRequest>}).</li>
 * <li>{@link #FORM}: a urlencoded form post to {@code …/Service.asmx/<Method>}; {@link #method} is the
 * path's last part, the request XML is the URL-decoded field {@code sRequest}.</li>
 * <li>{@link #ASHX}: {@code …/AEPS1Service.ashx?&Method=N&CData=<base64 JSON>}; {@link #method} is N and
 * {@link #data} the decoded JSON (CData URL-decoded from the query as a web server reads it, so a raw
 * {@code +} turns into a space; the body when the query has none).</li>
 * <li>{@link #OTHER}: anything else (e.g. a GET of a file); only {@link #lastPart} routes it.</li>
 * </ul>
 * {@link #fields} holds each child element of the request XML (entities decoded), REQTYPE included.
 */
public final class Request {

    public static final String SOAP = "soap";
    public static final String FORM = "form";
    public static final String ASHX = "ashx";
    public static final String OTHER = "other";

    private static final Pattern ROOT = Pattern.compile("<(MRREQ|WAREQ)\\b[^>]*?(/?)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SOAP_BODY = Pattern.compile("<(?:[\\w.-]+:)?Body\\b[^>]*>(.*)</(?:[\\w.-]+:)?Body\\s*>",
            Pattern.DOTALL);
    private static final Pattern SOAP_HEADER = Pattern.compile("<(?:[\\w.-]+:)?Header\\b[^>]*>(.*)</(?:[\\w.-]+:)?Header\\s*>",
            Pattern.DOTALL);
    private static final Pattern ELEMENT = Pattern.compile("<([\\w.:-]+)(?:\\s[^>]*?)?(/?)>");

    /** HTTP method (POST, GET). */
    public final String httpMethod;
    /** The URL path as received. */
    public final String path;
    /** The path's last non-empty part, lower-cased (e.g. "service.asmx", "membershipenquiry", "aeps1service.ashx"). */
    public final String lastPart;
    /** The query exactly as received (no decoding), or "". */
    public final String rawQuery;
    /** The raw query's parameters, values not decoded. */
    public final Map<String, String> query;
    /** One of SOAP, FORM, ASHX, OTHER. */
    public final String kind;
    /** SOAP body element (local name), form method (path's last part, case kept), or the .ashx Method number; "" if none. */
    public final String method;
    /** "MRREQ" or "WAREQ" (upper case), or null when the request holds neither. */
    public final String root;
    /** The REQTYPE field, or "". */
    public final String reqType;
    /** The request XML (decoded), or "" when none was found. */
    public final String xml;
    /** Children of the request XML (or, without one, of the SOAP method element / the form fields). */
    public final Map<String, String> fields;
    /** Leaf elements of the SOAP header (e.g. SessionID, AccessKey); empty for other kinds. */
    public final Map<String, String> soapHeader;
    /** Form fields, URL-decoded; empty for other kinds. */
    public final Map<String, String> form;
    /** For ASHX: the base64-decoded CData text, else "". */
    public final String dataText;
    /** For ASHX: dataText as a JSON object, or null when it is not one. */
    public final JSONObject data;
    /** The request body as received. */
    public final byte[] body;

    Request(String httpMethod, String path, String rawQuery, String contentType, byte[] body) {
        this.httpMethod = httpMethod;
        this.path = path == null ? "" : path;
        this.rawQuery = rawQuery == null ? "" : rawQuery;
        this.body = body;
        String last = "";
        for (String part : this.path.split("/")) {
            if (!part.isEmpty()) {
                last = part;
            }
        }
        lastPart = last.toLowerCase(Locale.ROOT);
        query = rawParameters(this.rawQuery);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1).trim();
        }

        Map<String, String> formFields = new LinkedHashMap<>();
        Map<String, String> header = new LinkedHashMap<>();
        Map<String, String> children = new LinkedHashMap<>();
        String requestXml = null;
        String methodName = "";
        String decodedData = "";
        JSONObject json = null;
        if (lastPart.endsWith(".ashx")) {
            kind = ASHX;
            methodName = value(query, "Method");
            String cdata = query.containsKey("CData") ? urlDecode(query.get("CData")) : text;
            decodedData = decodeBase64(cdata);
            if (decodedData.trim().startsWith("{")) {
                try {
                    json = new JSONObject(decodedData.trim());
                } catch (Exception e) {
                    json = null;
                }
            }
        } else if ("POST".equalsIgnoreCase(httpMethod) && text.startsWith("<")) {
            kind = SOAP;
            Matcher h = SOAP_HEADER.matcher(text);
            if (h.find()) {
                leaves(h.group(1), header);
            }
            Matcher b = SOAP_BODY.matcher(text);
            String bodyContent = b.find() ? b.group(1) : text;
            Matcher m = ELEMENT.matcher(bodyContent);
            String methodContent = bodyContent;
            if (m.find()) {
                String qualified = m.group(1);
                methodName = qualified.substring(qualified.indexOf(':') + 1);
                if (m.group(2).isEmpty()) {
                    int close = bodyContent.lastIndexOf("</" + qualified);
                    methodContent = bodyContent.substring(m.end(), close < m.end() ? bodyContent.length() : close);
                } else {
                    methodContent = "";
                }
            }
            requestXml = requestXml(methodContent);
            if (requestXml == null) {
                children.putAll(children(methodContent));
            }
        } else if ("POST".equalsIgnoreCase(httpMethod)
                && ((contentType != null && contentType.toLowerCase(Locale.ROOT).contains("form-urlencoded"))
                || text.contains("="))) {
            kind = FORM;
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
                formFields.put(key, eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
            }
            methodName = last;
            String sRequest = formFields.get("sRequest");
            requestXml = sRequest == null ? null : requestXml(sRequest);
            if (requestXml == null) {
                children.putAll(formFields);
            }
        } else {
            kind = OTHER;
        }

        String rootName = null;
        if (requestXml != null) {
            Matcher r = ROOT.matcher(requestXml);
            r.find();
            rootName = r.group(1).toUpperCase(Locale.ROOT);
            if (r.group(2).isEmpty()) {
                int close = requestXml.toUpperCase(Locale.ROOT).lastIndexOf("</" + rootName);
                children.putAll(children(requestXml.substring(r.end(), close < r.end() ? requestXml.length() : close)));
            }
        }
        method = methodName;
        root = rootName;
        xml = requestXml == null ? "" : requestXml;
        fields = Collections.unmodifiableMap(children);
        soapHeader = Collections.unmodifiableMap(header);
        form = Collections.unmodifiableMap(formFields);
        dataText = decodedData;
        data = json;
        reqType = value(fields, "REQTYPE").trim();
    }

    /** The field's value (name matched exactly, else ignoring case), or "" when absent. */
    public String field(String name) {
        return value(fields, name);
    }

    /** The one shared state of the stand-in service. */
    public State state() {
        return State.get();
    }

    @Override
    public String toString() {
        return kind + " " + path + (rawQuery.isEmpty() ? "" : "?" + rawQuery) + " method=" + method
                + " root=" + root + " fields=" + fields;
    }

    private static String value(Map<String, String> map, String name) {
        String v = map.get(name);
        if (v == null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return "";
        }
        return v;
    }

    /**
     * Finds {@code <MRREQ>…</MRREQ>} or {@code <WAREQ>…</WAREQ>} in the text, unwrapping CDATA, XML
     * escapes and URL encoding (in any nesting) until it shows; null when there is none.
     */
    static String requestXml(String text) {
        String s = text;
        for (int round = 0; round < 5 && s != null; round++) {
            Matcher m = ROOT.matcher(s);
            if (m.find()) {
                String name = m.group(1);
                if (!m.group(2).isEmpty()) {
                    return s.substring(m.start(), m.end());
                }
                int close = s.toUpperCase(Locale.ROOT).lastIndexOf("</" + name.toUpperCase(Locale.ROOT));
                int end = close < 0 ? s.length() : s.indexOf('>', close) + 1;
                return s.substring(m.start(), end <= 0 ? s.length() : end);
            }
            if (s.contains("<![CDATA[")) {
                s = s.replaceAll("(?s)<!\\[CDATA\\[(.*?)]]>", "$1");
            } else if (s.contains("&lt;") || s.contains("&LT;")) {
                s = xmlUnescape(s);
            } else if (s.toUpperCase(Locale.ROOT).contains("%3C")) {
                s = urlDecode(s.trim());
            } else {
                return null;
            }
        }
        return null;
    }

    /** Top-level child elements: name to text (entities decoded), or to the raw inner XML when the child has children. */
    static Map<String, String> children(String xml) {
        Map<String, String> map = new LinkedHashMap<>();
        int pos = 0;
        Matcher m = ELEMENT.matcher(xml);
        while (pos < xml.length() && m.find(pos)) {
            String name = m.group(1);
            if (name.startsWith("?") || name.startsWith("!")) {
                pos = m.end();
                continue;
            }
            if (!m.group(2).isEmpty()) {
                map.put(name, "");
                pos = m.end();
                continue;
            }
            int close = xml.indexOf("</" + name + ">", m.end());
            if (close < 0) {
                pos = m.end();
                continue;
            }
            String inner = xml.substring(m.end(), close);
            map.put(name, inner.indexOf('<') >= 0 && !inner.contains("<![CDATA[") ? inner : xmlUnescape(
                    inner.replaceAll("(?s)<!\\[CDATA\\[(.*?)]]>", "$1")));
            pos = close + name.length() + 3;
        }
        return map;
    }

    /** Leaf elements anywhere in the XML, by local name. */
    private static void leaves(String xml, Map<String, String> into) {
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)(?:\\s[^>]*?)?>([^<]*)</(?:[\\w.-]+:)?\\1\\s*>").matcher(xml);
        while (m.find()) {
            into.put(m.group(1), xmlUnescape(m.group(2)));
        }
    }

    static String xmlUnescape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi > i && semi - i <= 10) {
                String entity = s.substring(i + 1, semi);
                String rep = null;
                switch (entity.toLowerCase(Locale.ROOT)) {
                    case "lt": rep = "<"; break;
                    case "gt": rep = ">"; break;
                    case "amp": rep = "&"; break;
                    case "quot": rep = "\""; break;
                    case "apos": rep = "'"; break;
                    default:
                        try {
                            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                                rep = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
                            } else if (entity.startsWith("#")) {
                                rep = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
                            }
                        } catch (IllegalArgumentException e) {
                            rep = null;
                        }
                }
                if (rep != null) {
                    out.append(rep);
                    i = semi + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Query parameters split raw: nothing decoded, so "+" stays "+". */
    private static Map<String, String> rawParameters(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return Collections.unmodifiableMap(map);
    }

    /** Base64 (line breaks and %-escapes such as %0A tolerated; "+" kept as a base64 digit) to UTF-8 text; "" if not base64. */
    private static String decodeBase64(String raw) {
        StringBuilder clean = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length()) {
                try {
                    c = (char) Integer.parseInt(raw.substring(i + 1, i + 3), 16);
                    i += 2;
                } catch (NumberFormatException e) {
                    // a lone '%' is not base64 either; it is dropped by the MIME decoder
                }
            }
            if (!Character.isWhitespace(c)) {
                clean.append(c);
            }
        }
        try {
            return new String(Base64.getMimeDecoder().decode(clean.toString()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
