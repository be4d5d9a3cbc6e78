package com.tortara.utils;

import java.net.URLEncoder;

/**
 * Helpers shared by the app's web service calls.
 */
public class CommonUtils {

    /**
     * Wraps an <MRREQ> request in a SOAP 1.2 envelope for the web method methodName. The request is
     * URL-encoded into the sRequest parameter, so its markup does not mix with the envelope's.
     * Returns "" if the envelope cannot be built.
     */
    public static String soapRequestdata(String sReqData, String methodName) {
        String soap = "";
        try {
            String encodedsReqData = URLEncoder.encode(sReqData, "utf-8");
            soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + encodedsReqData + "</sRequest></" + methodName + "></soap:Body></soap:Envelope>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soap;
    }
}
