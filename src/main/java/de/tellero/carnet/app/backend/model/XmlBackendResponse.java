/*
 * Builds the Error for a failed call from the raw text of its XML error body by searching it with
 * two regular expressions instead of parsing it, so a namespace prefix or extra elements around
 * the two values do not matter.
 */
package de.tellero.carnet.app.backend.model;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Response of an XML backend; its error body looks like
 * &lt;error&gt;&lt;errorCode&gt;..&lt;/errorCode&gt;&lt;description&gt;..&lt;/description&gt;&lt;/error&gt;.
 */
public class XmlBackendResponse<T> extends BaseBackendResponse<T> {

    /**
     * The optional group accepts a prefix such as ns:, and the capture stops at the next '<'.
     */
    private static final Pattern ERROR_CODE = Pattern.compile("<(?:\\w+:)?errorCode>([^<]*)</");
    private static final Pattern DESCRIPTION = Pattern.compile("<(?:\\w+:)?description>([^<]*)</");

    public XmlBackendResponse(Response<T> response) {
        super(response);
    }

    @Override
    protected Error createErrorObject(ResponseBody errorBody) {
        try {
            final String text = errorBody.string();
            if (text == null) {
                return null;
            }
            final String code = find(ERROR_CODE, text);
            final String description = find(DESCRIPTION, text);
            // Null when neither element is found, for example in a non-XML body; if only one is
            // found, the other part is passed on as null.
            return code == null && description == null ? null : new Error(code, description);
        } catch (IOException e) {
            return null;
        }
    }

    private static String find(Pattern pattern, String text) {
        final Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1).trim() : null;
    }
}
