/*
 * One RSA entry of a JSON Web Key set, mapped by Jackson: kid identifies the key, and the
 * base64url n and e fields become the modulus and public exponent through
 * Base64UrlEncodedBigIntDeserializer.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit.jwt;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

public class JwtPublicKey {

    @JsonProperty("kid")
    String keyId;

    @JsonProperty("n")
    @JsonDeserialize(using = Base64UrlEncodedBigIntDeserializer.class)
    BigInteger modulus;

    @JsonProperty("e")
    @JsonDeserialize(using = Base64UrlEncodedBigIntDeserializer.class)
    BigInteger exponent;

    /**
     * Builds a new key object from modulus and exponent on each call, and throws if the RSA key
     * factory rejects the spec.
     */
    public Key getPublicKey() throws Exception {
        RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
        return KeyFactory.getInstance("RSA").generatePublic(rsaPublicKeySpec);
    }
}
