/*
 * Jackson model of the key set response, whose keys array holds JwtPublicKey entries; findKey
 * searches it linearly by kid.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit.jwt;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class JwtPublicKeys {

    @JsonProperty("keys")
    private List<JwtPublicKey> publicKeys;

    List<JwtPublicKey> getPublicKeys() {
        return publicKeys;
    }

    /**
     * Returns the first entry whose kid equals keyId, or null if the list is absent or nothing
     * matches; keyId must not be null because equals is called on it.
     */
    JwtPublicKey findKey(String keyId) {
        if (publicKeys == null) {
            return null;
        }
        for (JwtPublicKey jwtPublicKey : publicKeys) {
            if (keyId.equals(jwtPublicKey.keyId)) {
                return jwtPublicKey;
            }
        }

        return null;
    }
}
