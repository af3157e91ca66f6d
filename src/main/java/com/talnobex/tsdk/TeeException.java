package com.talnobex.tsdk;

/**
 * Error raised by calls through this SDK. The origin is one of the ORIGIN_ constants and defaults
 * to ORIGIN_API.
 */
public class TeeException extends Exception {

	public static final int ORIGIN_API = 1;

	public static final int ORIGIN_COMMS = 2;

	public static final int ORIGIN_TEE = 3;

	public static final int ORIGIN_TRUSTED_APP = 4;

	private int returnOrigin = ORIGIN_API;
	private int returnCode;

	/**
	 * 
	 * @param returnCode error code of the failed trusted app call
	 */
	public TeeException(int returnCode) {
		super("Error when calling trusted app:".concat(String.valueOf(returnCode)));
		this.returnCode = returnCode;

	}

	/**
	 * Exception carrying both the error code and its origin.
	 * 
	 * @param returnCode
	 * @param returnOrigin origin of the returned error code
	 */
	public TeeException(int returnCode, int returnOrigin) {
		super("Error when calling trusted app:" + returnCode + ", " + returnOrigin);
		this.returnCode = returnCode;
		this.returnOrigin = returnOrigin;

	}

	/**
	 * Sets the code to 258 and keeps the ORIGIN_API default.
	 */
	public TeeException(String message) {
		super(message);
		returnCode = 258;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getReturnOrigin() {
		return returnOrigin;
	}

}
