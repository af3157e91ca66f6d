/*
 * Mutable holder for one agent's connection, credential and session values. Most setters store the
 * argument as given. Only the start time and timeout are checked, and setting the start time also
 * resets the timestamp. Fields without a constructor default start as null or zero.
 */
package com.calnelio.tsm.agentlibrary.core;

public final class AgentState
{
    private String url;
    private String host;
    private int port;
    private String deviceId;
    private long startTime;
    private long timeout;
    private int retryCount;
    private String token;
    private String sessionKey;
    private String account;
    private String password;
    private String serial;
    private String appId;
    private String packageName;
    private String signature;
    private long timestamp;
    private String version;
    private String locale;
    private String sessionId;

    public AgentState()
    {
        // version is assigned only here, so getVersion returns an empty string. locale stays
        // non-null until setLocale is called with null.
        version = "";
        locale = "";
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String value)
    {
        url = value;
    }

    public final String getHost()
    {
        return host;
    }

    public final void setHost(String value)
    {
        host = value;
    }

    public final String getAccount()
    {
        return account;
    }

    public final void setAccount(String value)
    {
        account = value;
    }

    public final String getPassword()
    {
        return password;
    }

    public final void setPassword(String value)
    {
        password = value;
    }

    public final String getVersion()
    {
        return version;
    }

    public final String getLocale()
    {
        return locale;
    }

    public final void setLocale(String value)
    {
        locale = value;
    }

    public final long getStartTime()
    {
        return startTime;
    }

    public final void setStartTime(long value)
    {
        long l = value;

        // Negative start times are clamped to 0, e.g. setStartTime(-5) stores 0 in both fields.
        if (l < 0L)
        {
            l = 0L;
        }

        startTime = l;
        // The timestamp is reset to the start time, so getTimestamp matches getStartTime until
        // setTimestamp changes it.
        timestamp = l;
    }

    public final long getTimeout()
    {
        return timeout;
    }

    public final void setTimeout(long value)
    {
        long l = value;
        
        // A negative timeout becomes 10000 rather than 0, e.g. setTimeout(-1) stores 10000; zero
        // is kept as given.
        if (l < 0L)
        {
            l = 10000L;
        }
        
        timeout = l;
    }

    public final int getRetryCount()
    {
        return retryCount;
    }

    public final void setRetryCount(int value)
    {
        // Stored as given; no lower bound is applied, unlike the timeout.
        retryCount = value;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(long value)
    {
        // No clamping here, unlike setStartTime, so negative values are stored as given.
        timestamp = value;
    }

    public final String getToken()
    {
        return token;
    }

    public final void setToken(String value)
    {
        token = value;
    }

    public final String getSessionKey()
    {
        return sessionKey;
    }

    public final void setSessionKey(String value)
    {
        sessionKey = value;
    }

    public final int getPort()
    {
        return port;
    }

    public final void setPort(int value)
    {
        port = value;
    }

    public final String getDeviceId()
    {
        return deviceId;
    }

    public final void setDeviceId(String value)
    {
        deviceId = value;
    }

    public final String getSerial()
    {
        return serial;
    }

    public final void setSerial(String value)
    {
        serial = value;
    }

    public final String getAppId()
    {
        return appId;
    }

    public final void setAppId(String value)
    {
        appId = value;
    }

    public final String getPackageName()
    {
        return packageName;
    }

    public final void setPackageName(String value)
    {
        packageName = value;
    }

    public final String getSessionId()
    {
        return sessionId;
    }

    public final void setSessionId(String value)
    {
        sessionId = value;
    }

    public final String getSignature()
    {
        return signature;
    }

    public final void setSignature(String value)
    {
        signature = value;
    }
}
