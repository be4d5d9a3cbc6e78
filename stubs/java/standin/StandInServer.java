// Stand-in web service: a plain stand-in for the app's remote service (SOAP, form posts and the AEPS .ashx),
// run on this machine so that the app's code can run. Not a copy of any real service.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in web service: a JDK HttpServer on 127.0.0.1 (a free port). {@link #start()} also sets the
 * system property {@code standin.server} to {@link #url()}, which the networking replacement
 * (com.androidnetworking) uses in place of every request URL's scheme, host and port.
 *
 * <h2>Routing</h2>
 * Each request is parsed into a {@link Request} and given to the first handler registered under, in
 * this order (keys are case-insensitive):
 * <ol>
 * <li>{@code "<root>:<REQTYPE>"}, e.g. {@code "wareq:NPWAUBTRD"} (only needed where MRREQ and WAREQ share a REQTYPE);</li>
 * <li>{@code "<REQTYPE>"}, e.g. {@code "GNL"};</li>
 * <li>{@code "ashx:<Method>"} for AEPS1Service.ashx, e.g. {@code "ashx:1"};</li>
 * <li>{@code "method:<name>"}: the SOAP body's method element or the form post's path part, e.g.
 * {@code "method:GetNewsList"}, {@code "method:MembershipEnquiry"};</li>
 * <li>{@code "path:<last part of the path>"}, e.g. {@code "path:p1001.png"} (GETs and anything else).</li>
 * </ol>
 * With no handler: SOAP and form posts get STCODE 1 "Unknown request type …" (MRRESP or WARESP after
 * the request), .ashx calls a text message, anything else 404.
 *
 * <h2>Adding an area's handlers</h2>
 * Write {@code standin.<Area>Handlers} with {@code static void register(StandInServer server)} that calls
 * {@code server.register(key, handler)} for each request it answers, and add one line to
 * {@link #registerAreas}. A handler reads {@code request.reqType}, {@code request.field("MOBILENO")},
 * {@code request.data} (ashx JSON) and {@code request.state()} ({@link State}), and returns e.g.
 * {@code Reply.resp(request, 0, "Done", "BAL", "100.00")}; the server wraps it in the request's envelope
 * (SOAP 1.2 {@code <MethodResult>}, form {@code <string xmlns="http://tempuri.org/">}, ashx plain).
 */
public final class StandInServer {

    private static StandInServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    /** Every area's handlers are registered here, one line per area class. */
    private static void registerAreas(StandInServer server) {
        // e.g. AppHandlers.register(server);
        RechargeHandlers.register(server);
        HomeHandlers.register(server);
        UtilityHandlers.register(server);
        PaymentsUtilityHandlers.register(server);
        LoginHandlers.register(server);
        PaymentsAepsHandlers.register(server);
        PaymentsHandlers.register(server);
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        registerAreas(this);
    }

    /** Starts the server (once per JVM; later calls return the running one) and sets standin.server. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                StandInServer server = new StandInServer();
                server.http.start();
                running = server;
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stand-in server", e);
            }
        }
        System.setProperty("standin.server", running.url());
        return running;
    }

    /** Stops the server and clears standin.server. */
    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (url().equals(System.getProperty("standin.server"))) {
                System.clearProperty("standin.server");
            }
            if (running == this) {
                running = null;
            }
        }
    }

    /** e.g. http://127.0.0.1:45123 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The service's state (the same as State.get()). */
    public State state() {
        return State.get();
    }

    /** Registers a handler under a routing key (see the class comment); a later one replaces an earlier one. */
    public StandInServer register(String key, Handler handler) {
        handlers.put(key.toLowerCase(Locale.ROOT), handler);
        return this;
    }

    private Handler find(Request r) {
        String[] keys = {
            r.root != null && !r.reqType.isEmpty() ? r.root + ":" + r.reqType : null,
            r.reqType.isEmpty() ? null : r.reqType,
            Request.ASHX.equals(r.kind) ? "ashx:" + r.method : null,
            r.method.isEmpty() || Request.ASHX.equals(r.kind) ? null : "method:" + r.method,
            "path:" + r.lastPart,
        };
        for (String key : keys) {
            Handler h = key == null ? null : handlers.get(key.toLowerCase(Locale.ROOT));
            if (h != null) {
                return h;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (HttpExchange ex = exchange) {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            Reply reply;
            Request request = null;
            try {
                request = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                Handler handler = find(request);
                Object result;
                if (handler != null) {
                    result = handler.handle(request);
                } else if (Request.SOAP.equals(request.kind) || Request.FORM.equals(request.kind)) {
                    String what = !request.reqType.isEmpty() ? request.reqType : request.method;
                    result = Reply.resp(request, 1, "Unknown request type " + what);
                } else if (Request.ASHX.equals(request.kind)) {
                    result = "Unknown request Method=" + request.method;
                } else {
                    result = Reply.raw(404, "text/plain; charset=utf-8", "Not found: " + request.path);
                }
                reply = envelope(request, result);
            } catch (Exception e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                System.err.println("standin: handler failed for " + request + "\n" + trace);
                reply = Reply.raw(500, "text/plain; charset=utf-8", "Stand-in handler failed: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        }
    }

    /** Puts a handler's result in the envelope its request came in. */
    static Reply envelope(Request request, Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        if (result instanceof byte[]) {
            return Reply.raw(200, "application/octet-stream", (byte[]) result);
        }
        String text = result == null ? "" : result.toString();
        if (Request.SOAP.equals(request.kind)) {
            String m = request.method.isEmpty() ? "Service" : request.method;
            return Reply.raw(200, "application/soap+xml; charset=utf-8",
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                            + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                            + "<" + m + "Response xmlns=\"http://tempuri.org/\"><" + m + "Result>" + xmlText(text)
                            + "</" + m + "Result></" + m + "Response></soap:Body></soap:Envelope>");
        }
        if (Request.FORM.equals(request.kind)) {
            return Reply.raw(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
                    + "<string xmlns=\"http://tempuri.org/\">" + xmlText(text) + "</string>");
        }
        boolean json = result instanceof JSONObject || result instanceof JSONArray;
        return Reply.raw(200, (json ? "application/json" : "text/plain") + "; charset=utf-8", text);
    }

    /** The text as it is, or in CDATA when it holds markup characters, so that both cutting and XML parsing read it. */
    private static String xmlText(String text) {
        return text.indexOf('<') < 0 && text.indexOf('&') < 0 ? text
                : "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }
}
