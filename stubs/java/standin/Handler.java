// Stand-in web service (part of the plain stand-in for the app's remote service): one request handler.
package standin;

/**
 * Answers one kind of request. Registered with {@link StandInServer#register(String, Handler)}.
 * The result may be:
 * <ul>
 * <li>a JSONObject or JSONArray, or a String of JSON or text: the server puts it in the envelope the
 * request came in (SOAP: inside {@code <MethodResult>}; form post: inside {@code <string>}; .ashx
 * and other requests: the text as it is);</li>
 * <li>a {@link Reply} made with {@link Reply#raw}: sent as it is (status, type, bytes);</li>
 * <li>a byte[]: sent as it is (for downloads).</li>
 * </ul>
 */
@FunctionalInterface
public interface Handler {

    Object handle(Request request) throws Exception;
}
