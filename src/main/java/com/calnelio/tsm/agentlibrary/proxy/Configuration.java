/*
 * Mutable settings an Agent is built from: application context, MMI info, default URL, white list,
 * connection timeout, retry values and SE reader name. Agent and DomainFilter read several of them
 * when sessions start or push messages arrive.
 */
package com.calnelio.tsm.agentlibrary.proxy;

import android.content.Context;

public class Configuration
{
    /**
     * Starting value of defaultConnectionTimeout until setDefaultConnectionTimeout changes it.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 30000;

    private Context applicationContext;
    private MMIInfo mmiInfo;
    private String defaultURL;
    private String[] whiteList;
	private int defaultConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    /**
     * Agent uses these as fallbacks when a push message gives 0, so with these defaults the values
     * stay 0.
     */
    private int retryDelay = 0;
    private int retryCount = 0;
    private String seReaderName;

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns a copy on each call, so changes to the result do not reach the stored value. If none
     * was set, the copy has a null id and version.
     */
    public MMIInfo getMmiInfo() {
        return new MMIInfo(mmiInfo);
    }

    public String getDefaultURL() {
        return defaultURL;
    }

    public void setDefaultURL(String defaultURL) {
        this.defaultURL = defaultURL;
    }

    public void setMmiInfo(MMIInfo mmiInfo) {
        this.mmiInfo = new MMIInfo(mmiInfo);
    }

    /**
     * Returns the stored array itself, and a null or empty list makes DomainFilter allow any URL.
     */
    public String[] getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(String[] whiteList) {
        this.whiteList = whiteList;
    }

    public String getSEReaderName() {
        return seReaderName;
    }

    public void setSEReaderName(String seReaderName) {
        this.seReaderName = seReaderName;
    }

	public void setDefaultConnectionTimeout(int timeout) {
		this.defaultConnectionTimeout = timeout;
	}

	public int getDefaultConnectionTimeout() {
		return this.defaultConnectionTimeout;
	}

	public int getRetryDelay() {
		return this.retryDelay;
	}

	public void setRetryDelay(int retryDelay) {
		this.retryDelay = retryDelay;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
