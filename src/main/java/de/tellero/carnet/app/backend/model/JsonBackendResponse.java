/*
 * Parses the error body of a failed response with Jackson into an Error, reading either a nested
 * error object or flat fields.
 */
package de.tellero.carnet.app.backend.model;

import java.io.IOException;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Response of a JSON backend; its error body looks like {"error": {"errorCode": ..,
 * "description": ..}} or {"error": "..", "error_description": ".."}.
 */
public class JsonBackendResponse<T> extends BaseBackendResponse<T> {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public JsonBackendResponse(Response<T> response) {
        super(response);
    }

    @Override
    protected Error createErrorObject(ResponseBody errorBody) {
        try {
            final String text = errorBody.string();
            if (text == null || text.trim().isEmpty()) {
                return null;
            }
            JsonNode node = MAPPER.readTree(text);
            if (node == null || !node.isObject()) {
                return null;
            }
            // A nested error object becomes the node the fields are read from, and error is
            // cleared so it is not also taken as a code. With a text value under error, the
            // top-level node is searched.
            JsonNode error = node.get("error");
            if (error != null && error.isObject()) {
                node = error;
                error = null;
            }
            // Names are tried in order and the first value node wins, so errorCode beats code; an
            // object or array under a name is skipped.
            String code = firstText(node, "errorCode", "code", "error_code");
            // A text error fills in the code only when no code field exists: {"error":"e1"} gives
            // code e1 with a null description.
            if (code == null && error != null && error.isValueNode()) {
                code = error.asText();
            }
            final String description = firstText(node, "description", "message", "error_description");
            // The result is null when neither was found, so getBackendErrorCode reports no code.
            return code == null && description == null ? null : new Error(code, description);
        } catch (IOException e) {
            return null;
        }
    }

    private static String firstText(JsonNode node, String... names) {
        for (String name : names) {
            final JsonNode value = node.get(name);
            if (value != null && value.isValueNode()) {
                return value.asText();
            }
        }
        return null;
    }
}
