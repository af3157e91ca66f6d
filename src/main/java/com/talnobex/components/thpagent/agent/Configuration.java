package com.talnobex.components.thpagent.agent;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one THPAgent: TAM server url, timeout and retries, CA certificates, developer
 * payload, log level, the running use case and the TEE mode. The TEE client last used is kept in
 * the shared preferences (see getTeecChoice).
 */
class Configuration {

    static final String TEEC_CHOICE_KEY = "thpagent_teec_choice";

    private static final int DEFAULT_SERVER_TIMEOUT = 30 * 1000;
    private static final int DEFAULT_SERVER_RETRIES = 3;

    private String serverBaseUrl;
    private String serverUrl;
    private int serverTimeout = DEFAULT_SERVER_TIMEOUT;
    private int serverRetries = DEFAULT_SERVER_RETRIES;
    private List<X509Certificate> serverCA;
    private String developerPayload;
    private LogLevel logLevel = LogLevel.ERROR;
    private UseCases useCase;
    private TEEMode teeMode = TEEMode.TEE;
    private boolean ignoreStoredSettings;

    String getServerBaseUrl() {
        return serverBaseUrl;
    }

    void setServerBaseUrl(String serverBaseUrl) {
        this.serverBaseUrl = serverBaseUrl;
    }

    String getServerUrl() {
        return serverUrl;
    }

    void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    int getServerTimeout() {
        return serverTimeout;
    }

    void setServerTimeout(int serverTimeout) {
        this.serverTimeout = serverTimeout;
    }

    int getServerRetries() {
        return serverRetries;
    }

    void setServerRetries(int serverRetries) {
        this.serverRetries = serverRetries;
    }

    List<X509Certificate> getServerCA() {
        return serverCA;
    }

    void setServerCA(List<X509Certificate> serverCA) {
        this.serverCA = serverCA;
    }

    /**
     * Parses one PEM (or DER) X.509 certificate and makes it the only CA.
     */
    void setServerCA(String serverCA) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate certificate = (X509Certificate) factory.generateCertificate(
                new ByteArrayInputStream(serverCA.getBytes(Charset.forName("US-ASCII"))));
        List<X509Certificate> list = new ArrayList<X509Certificate>(1);
        list.add(certificate);
        this.serverCA = list;
    }

    String getDeveloperPayload() {
        return developerPayload;
    }

    void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    LogLevel getLogLevel() {
        return logLevel;
    }

    void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    UseCases getUseCase() {
        return useCase;
    }

    void setUseCase(UseCases useCase) {
        this.useCase = useCase;
    }

    void setTeeMode(TEEMode teeMode) {
        this.teeMode = teeMode;
    }

    void setIgnoreStoredSettings(boolean ignoreStoredSettings) {
        this.ignoreStoredSettings = ignoreStoredSettings;
    }

    /**
     * True when the TAM url in use (the base url, else the full url) is an https url.
     */
    boolean isHttpsRequired() {
        String url = serverBaseUrl != null ? serverBaseUrl : serverUrl;
        return url != null && url.toLowerCase().startsWith("https:");
    }

    /**
     * The TEE client to use: the one stored by an earlier operation, unless stored settings are
     * ignored or none is stored; then the value of the configured TEE mode.
     */
    int getTeecChoice(SharedPreferences sharedPreferences) {
        int configured = (teeMode != null ? teeMode : TEEMode.TEE).getValue();
        if (ignoreStoredSettings || sharedPreferences == null) {
            return configured;
        }
        return sharedPreferences.getInt(TEEC_CHOICE_KEY, configured);
    }

    void setTeecChoice(SharedPreferences sharedPreferences, int teecChoice) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(TEEC_CHOICE_KEY, teecChoice).apply();
        }
    }
}
