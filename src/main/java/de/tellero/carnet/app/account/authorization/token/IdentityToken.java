package de.tellero.carnet.app.account.authorization.token;

import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public final class IdentityToken {
    public final String identityTokenString;

    public IdentityToken(String identityTokenString) {
        this.identityTokenString = identityTokenString;
    }

    /**
     * Extract identity user id from token credentials.
     * @return user id
     */
    public final String getUserId() {
        String userId = "";
        if (identityTokenString != null) {
            // Expects at least two dot-separated parts. Index 1 is the payload. A string without a
            // dot throws here, outside the catch.
            String[] jwtParts = identityTokenString.split("\\.");
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // The payload segment is decoded as URL-safe base64 without padding and without line wrapping.
                JsonNode tokenJsonNode = objectMapper.readTree(Base64.decode(
                        jwtParts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                );
                // path() and asText("") turn a missing or null "sub" into an empty string.
                userId = tokenJsonNode.path("sub").asText("");
            } catch (IOException e) {
                /* There seems to be no way we can recover from an exception like this */
            }
        }
        return userId;
    }

    @Override
    public final boolean equals(Object o ) {
        if (o == null) return false;
        if (!(o instanceof IdentityToken)) return false;

        IdentityToken o1 = (IdentityToken) o;

        if (this.identityTokenString == null) return o1.identityTokenString == null;
        else return this.identityTokenString.equals(o1.identityTokenString);
    }
}
