package com.welrotec.tsh.provisioningclient.response;

import com.welrotec.tsh.provisioningclient.session.ProvisioningException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Class allowing to read HTTP response.
 */
public class ResponseReader {
    private HttpURLConnection connection;

    /**
     * Stays 0 until readResponse is called.
     */
    private int responseCode = 0;

    private long contentLength = -1;

    private byte body[];

    private TreeMap headers;

    private ResponseReader() {
        // Case-insensitive keys let getHeader("content-length") find "Content-Length".
        headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    }

    public ResponseReader(HttpURLConnection connection) {
        this();

        this.connection = connection;
    }

    /**
     *  Wraps the given HttpURLConnection handle.
     *
     *  @param connection http connection handle
     */
    public static HttpConnectionHandle forConnection(HttpURLConnection connection) {
        return new HttpConnectionHandle(connection);
    }

    /**
     *  Reads the reply to the sent request.
     */
    public final void readResponse() throws IOException, ProvisioningException {
        // As per API specification, status line is indexed with zero and
        // should be omitted (already processed).
        int index = 1;

        responseCode = connection.getResponseCode();

        while (true) {
            final String key = connection.getHeaderFieldKey(index);
            final String value = connection.getHeaderField(index);

            // Only a slot where both key and value are null ends the scan. A null key alone is
            // skipped.
            if ((key == null) && (value == null)) {
                // No more header fields

                final Iterator i = headers.entrySet().iterator();
                while (i.hasNext()) {
                    i.next();
                }

                contentLength = connection.getContentLength();
                body = readBody();

                // -1 means the length is unknown, so the actual byte count is used. With no body
                // it stays negative.
                if (contentLength < 0 && body != null) {
                    contentLength = body.length;
                }
                return;
            }

            if (key != null) {
                if (value != null) {
                    // A repeated header name keeps only its last value, because put replaces the
                    // earlier one.
                    headers.put(key, value);
                }
            }

            index++;
        }
    }

    /**
     *  Reads the response body.
     *
     *  @return response body
     */
    private byte[] readBody() throws IOException, ProvisioningException {
        InputStream stream = null;

        byte body[] = null;

        responseCode = connection.getResponseCode();
        try {
            // getInputStream throws for error status codes, so the body of such a reply is read
            // from the error stream. That stream may be null, and then the body is null.
            stream = connection.getInputStream();
        } catch (IOException ex) {
            // Error responses are delivered through the error stream
            stream = connection.getErrorStream();
        }

        if (stream == null) {
            return null;
        }

        try {
            // A read failure is passed on to the caller of readResponse.
            body = readAll(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ex) {
                ;
            }
        }

        return body;
    }

    /**
     *  Reads all data from the specified input stream
     *
     *  @param stream input stream to read data from
     *
     *  @return all data available in the stream
     */
    private static byte[] readAll(InputStream stream) throws IOException {
        final byte buffer[] = new byte[1024];

        byte body[] = null;

        final ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        int count = stream.read(buffer);
        try {
            while (count != -1) {
                try {
                    out.write(buffer, 0, count);
                    count = stream.read(buffer);
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is turned into an IOException so that readBody can treat it
                    // as an unreadable body.
                    throw new IOException("Response body is too huge", e);
                }
            }

            // Converts output stream to array of bytes.

            try {
                body = out.toByteArray();
            } catch (OutOfMemoryError e) {
                throw new IOException("Response body is too huge", e);
            }
        } finally {
            // Erases content of internal buffer

            clearBuffer(out);

            try {
                out.close();
            } catch (IOException ex) {
                ;
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    ;
                }
            }
        }

        return body;
    }

    /**
     *  A hack to erase the internal buffer of the stream.
     *
     *  @param stream stream to clean
     */
    private static void clearBuffer(ByteArrayOutputStream stream) {
        // Obtains information about internal buffer
        final byte data[] = stream.toByteArray();

        // toByteArray returns a copy, so zeroing data alone leaves the stream's own array intact.
        // reset only sets the count to zero. Writing the same number of zeros then overwrites
        // positions 0 to data.length-1 of that array, for example 3000 body bytes become 3000
        // zeros. No larger array is allocated, because capacity is never below the count.
        stream.reset();

        if (data != null) {
            for (int index = 0; index < data.length; index++) {
                data[index] = 0;
            }
        }

        // Overwrites the internal buffer with zeros
        try {
            stream.write(data);
        } catch (IOException ex) {
            ;
        }
    }

    /**
     *  Obtains entire response body
     *
     *  @return response body
     */
    public final byte[] getBody() {
        return body;
    }

    /**
     *  Obtains the value of the  specified header field.  If the field
     *  is not set, it returns empty string.
     *
     *  @param name name of the header field
     *
     *  @return value of the specified header field
     */
    public final String getHeader(String name) {
        // A missing header yields "", never null.
        String value = "";

        if (headers.containsKey(name)) {
            if (headers.get(name) != null) {
                value = (String) headers.get(name);
            }
        }

        return value;
    }

    /**
     *  Obtains the response code.
     */
    public final int getResponseCode() {
        return responseCode;
    }

    public int probe() throws ProvisioningException {
        return 1;
    }
}
