package com.calnelio.tsm.agentlibrary.proxy;

/**
 * This class is used to define all the parameters that configure the service reachability
 */
public class ServiceParameters {

    /**
     * Default request type.
     *
     */
    public static final int REQUEST_TYPE_DEFAULT = 0;

    /**
     * SEI_TSM request type.
     *
     */
    public static final int REQUEST_TYPE_SEITSM = 1;

    /**
     * Attribute determining which type of request needs to be sent. (default, SEI_TSM,...)
     *
     */
    private int requestType;

    /**
     * Null until setSEReaderName is called; no constructor sets it.
     */
    private String seReaderName;

    /**
     * Attribute determining number of retry.
     *
     */
    private long retryCount = 0;

    /**
     * Attribute determining the latency between retry.
     *
     */
    private long retryDelay = 10000;

    /**
     * Attribute determing the timeout for http connection in milliseconds.
     *
     */
    private int connectionTimeout = 0;

    /**
     * Attribute determining the URL.
     *
     */
    private String url;

    /**
     * Constructor.
     *
     */
    public ServiceParameters() {

    }

    /**
     * Constructor.
     *
     * @param url the URL used for the service to reach
     */
    public ServiceParameters(String url) {
        // Retry count and delay keep their field defaults of 0 and 10000, and connectionTimeout
        // stays 0.
        this.url = url;
    }

    /**
     * Constructor.
     *
     * @param url        the URL used for the service to reach
     * @param retryCount the number of retry
     * @param retryDelay the latency between retry
     */
    public ServiceParameters(String url, long retryCount, long retryDelay) {
        // No range check is made, so negative counts or delays are stored as given.
        this.url = url;
        this.retryCount = retryCount;
        this.retryDelay = retryDelay;
    }

    /**
     * Getter for the request type.
     *
     * @return the request type
     */
    public int getRequestType() {
        // Returns 0, which equals REQUEST_TYPE_DEFAULT, until the setter is called.
        return requestType;
    }

    /**
     * Setter for the request type.
     *
     * @param requestType the request type to set
     */
    public void setRequestType(int requestType) {
        // Any int is accepted, not only REQUEST_TYPE_DEFAULT or REQUEST_TYPE_SEITSM.
        this.requestType = requestType;
    }

    /**
     * Getter for the seReaderName.
     *
     * @return the seReaderName
     */
    public String getSEReaderName() {
        return seReaderName;
    }

    /**
     * Setter for the seReaderName.
     *
     * @param seReaderName the seReaderName to set
     */
    public void setSEReaderName(String seReaderName) {
        this.seReaderName = seReaderName;
    }

    /**
     * Getter for the URL.
     *
     * @return the URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * Setter for the URL.
     *
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Getter for the retry count.
     *
     * @return the retryCount
     */
    public long getRetryCount() {
        return retryCount;
    }

    /**
     * Setter for the retry count.
     * Pass 0 if none configuration needed.
     *
     * @param retryCount the retryCount to set
     */
    public void setRetryCount(long retryCount) {
        // Zero, the field default, is kept as is; negative values are not rejected.
        this.retryCount = retryCount;
    }

    /**
     * Getter for the retry delay.
     *
     * @return the retryDelay
     */
    public long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Setter for the retry delay.
     *
     * @param retryDelay the retryDelay to set
     */
    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    /**
     * Setter for the http connection time out.
     *
     * @param connectionTimeout the connection timeout.
     */
    public void setConnectionTimeout(int connectionTimeout) {
        // Value is in milliseconds and stored without checking; 0 is the field default.
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Getter for the http connection time out.
     *
     * @return the connection timeout.
     */
    public int getConnectionTimeout() {
        return this.connectionTimeout;
    }
}
