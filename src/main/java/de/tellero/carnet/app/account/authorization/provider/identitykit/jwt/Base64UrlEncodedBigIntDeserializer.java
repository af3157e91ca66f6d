/*
 * Jackson scalar deserializer that turns a JSON string of base64url-encoded bytes into a
 * non-negative BigInteger, used for the RSA key fields of JwtPublicKey; any other token kind, such
 * as a number or null, raises a mapping exception.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit.jwt;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;

import io.jsonwebtoken.impl.Base64Codec;

import java.io.IOException;
import java.math.BigInteger;

public class Base64UrlEncodedBigIntDeserializer extends StdScalarDeserializer<BigInteger> {

    public Base64UrlEncodedBigIntDeserializer() {
        super(BigInteger.class);
    }

    @Override
    public BigInteger deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        if (p.getCurrentToken() == JsonToken.VALUE_STRING) {
            // Signum 1 reads the decoded bytes as an unsigned big-endian magnitude, so a leading
            // byte of 0x80 or higher still gives a positive value; e.g. bytes 01 00 01 give 65537.
            return new BigInteger(1, Base64Codec.BASE64URL.decode(p.getValueAsString()));
        }

        throw ctxt.mappingException("Expected JSON string");
    }
}
