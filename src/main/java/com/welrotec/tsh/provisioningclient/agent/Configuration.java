package com.welrotec.tsh.provisioningclient.agent;

import android.content.Context;

/**
 * Agent configuration.
 * 
 *
 */
public class Configuration {

    /**
     * 30 * 1000 ms = 30 seconds.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 30*1000;
    /**
     * 0 ms: by default there is no wait between retries.
     */
    public static final int DEFAULT_RETRY_DELAY = 0;
    public static final int DEFAULT_RETRY_COUNT = 3;

    private int timeout = DEFAULT_CONNECTION_TIMEOUT;
    
    private int retryDelay = DEFAULT_RETRY_DELAY;
    
    private int retryCount = DEFAULT_RETRY_COUNT;

	/**
	 * Stays null until setApplicationContext is called; the class never sets it on its own.
	 */
	private Context applicationContext;

    /**
     * Get the timeout value for connection (in msec).
     * 
     * @return the timeout value (in msec).
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Set the timeout value for connection (in msec).
     * 
     * @param timeout the timeout value (in msec).
     */
    public void setTimeout(int timeout) {
        // No range check. Zero or negative values are stored as given.
        this.timeout = timeout;
    }

    /**
     * Get the retry delay (in msec).
     * 
     * @return the retry delay (in msec).
     */
    public int getRetryDelay() {
        return retryDelay;
    }
    
    /**
     * Set the retry delay (in msec).
     * 
     * @param retryDelay the retry delay (in msec).
     */
    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }

    /**
     * Get the retry count number.
     * 
     * @return The retry count number.
     */
    public int getRetryCount() {
        return retryCount;
    }
    
    /**
     * Set the retry count number.
     * 
     * @param retryCount The retry count number. 
     */
    public void setRetryCount(int retryCount) {
        // Not validated: whatever value is passed becomes the retry count.
        this.retryCount = retryCount;
    }


	/** 
	 * Get the application context.
	 * 
	 * @return Context The application context.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}
	
	
	/** 
	 * Set the application context.
	 * 
	 * @param context The application context.
	 */
	public void setApplicationContext(Context context) {
		this.applicationContext = context;		
	}
       
}
