/*
 * Holds the settings for one provisioning request. The second constructor fills them from a
 * Configuration and ServiceParameters, and callers later adjust the status code, action, retry
 * count and encryption flag through setters. Only some of the fields have getters, and only some
 * have setters.
 */
package com.welrotec.tsh.provisioningclient.session;

import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.agent.Configuration;
import com.welrotec.tsh.provisioningclient.agent.ServiceParameters;

public final class ProvisioningParams {

	private String url;
	private String label;
	private String tag;
	private long retryCount;
	private long retryDelay;
	private int timeout;
	private int statusCode;
	private Action action;
	/**
	 * This is a boxed Boolean, so it can be null. The getter returns it unchanged.
	 */
	private Boolean taEncrypted;

	/**
	 * Label and tag start non-null. Every other field keeps its Java default of 0 or null.
	 */
	public ProvisioningParams() {
		this.label = "";
		this.tag = "";
	}

	/**
	 * Timeout and retry settings come from config, while URL and the encryption flag come from
	 * params. Label, tag, statusCode and action keep the defaults set by this().
	 */
	public ProvisioningParams(Configuration config, ServiceParameters params) {
		this();
		this.timeout = config.getTimeout();
		this.retryCount = config.getRetryCount();
		this.retryDelay = config.getRetryDelay();

		this.url = params.getURL();
		this.taEncrypted = params.getTaEncrypted();
	}

	public final String getUrl() {
		return url;
	}

	public final long getRetryDelay() {
		return retryDelay;
	}

	public final int getStatusCode() {
		return statusCode;
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public final long getRetryCount() {
		return retryCount;
	}

	public final void setRetryCount(long retryCount) {
		this.retryCount = retryCount;
	}

	public final Action getAction() {
		return action;
	}

	public final void setAction(Action action) {
		this.action = action;
	}

	public final Boolean getTaEncrypted() {
		return taEncrypted;
	}

	public final void setTaEncrypted(Boolean taEncrypted) {
		this.taEncrypted = taEncrypted;
	}
}
