package com.welrotec.tsh.provisioningclient.response;

import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * The server's reply to one request, read by readResponse: status code, headers and body, with the
 * checks the session needs (content type, content).
 */
public final class HttpConnectionHandle extends ResponseReader {

    /**
     * The only content type the provisioning server answers with.
     */
    public static final int CONTENT_TYPE_JSON = 1;

    public HttpConnectionHandle(HttpURLConnection connection) {
        super(connection);
    }

    public final int getStatusCode() {
        return getResponseCode();
    }

    /**
     * @return CONTENT_TYPE_JSON for an application/json reply, -1 for any other or a missing
     * Content-Type
     */
    public final int getContentType() {
        String contentType = getHeader("Content-Type").trim().toLowerCase(Locale.ROOT);
        if (contentType.startsWith("application/json")) {
            return CONTENT_TYPE_JSON;
        }
        return -1;
    }

    /**
     * @return the body, or null when the reply has none
     */
    public final byte[] getContent() {
        byte[] body = getBody();
        return body == null || body.length == 0 ? null : body;
    }
}
