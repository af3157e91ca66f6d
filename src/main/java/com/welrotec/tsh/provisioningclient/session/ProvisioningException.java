package com.welrotec.tsh.provisioningclient.session;

/**
 * This class defines a generic provisioning exception for the client library
 *
 */
public final class ProvisioningException extends Exception {

	/**
	 * A checked exception, so callers must catch or declare it.
	 */
	public ProvisioningException() {
		super();
	}

	public ProvisioningException(String message) {
		super(message);
	}
}
