// Stand-in for the Fast Android Networking library: a small working replacement with only the members this app calls.
package com.androidnetworking.error;

/**
 * A failed request. The error code is the HTTP status (0 when no reply arrived), the body is the
 * server's reply text (null when none), and the detail names the kind of failure:
 * "connectionError" (no reply), "responseFromServerError" (a non-2xx status) or "fileError".
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
