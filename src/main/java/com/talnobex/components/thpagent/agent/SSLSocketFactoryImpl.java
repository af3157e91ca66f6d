package com.talnobex.components.thpagent.agent;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * HTTPS socket factory of the TAM connection: trusts only the certificates of the given trust
 * store (the configured CAs).
 */
class SSLSocketFactoryImpl extends SSLSocketFactory {

    SSLSocketFactoryImpl(KeyStore trustStore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(trustStore);
    }
}
