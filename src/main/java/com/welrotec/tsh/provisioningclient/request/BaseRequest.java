/*
 * Models an outgoing provisioning HTTP request as a validated URL, a case-insensitive header map
 * and an optional JSON body. Callers construct it with a base URL, add headers through putHeader,
 * then call setContent to serialize a body and mark it present. The transport reads getUrl,
 * getHeaders, isContentFlag and getContentLength, then calls writeContent, which sends the bytes
 * and overwrites them with zeros.
 */
package com.welrotec.tsh.provisioningclient.request;

import android.text.TextUtils;

import com.welrotec.tsh.provisioningclient.json.GsonHelper;
import com.welrotec.tsh.provisioningclient.json.JsonCodecException;
import com.welrotec.tsh.provisioningclient.session.ProvisioningException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.TreeMap;

public class BaseRequest {
	private TreeMap<String, String> headers;
	protected String url;
	private byte[] content;
	private boolean contentFlag;

	public final boolean isContentFlag() {
		return contentFlag;
	}

	public final TreeMap getHeaders() {
		return this.headers;
	}

	protected BaseRequest() {
		this.contentFlag = false;
		// CASE_INSENSITIVE_ORDER makes "content-type" and "Content-Type" the same key, so a later
		// put replaces the earlier value.
		this.headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	}

	public BaseRequest(String url) throws ProvisioningException {
		this();

		if (url == null) {
			throw new ProvisioningException("The URL for the request is not set yet");
		}
		if (TextUtils.isEmpty(url)) {
			throw new ProvisioningException("The URL for the request is empty");
		}
		// Rejects URLs shorter than four characters: "abc" throws, "abcd" passes.
		if (url.length() < 4) {
			throw new ProvisioningException("The URL for the request is not consistent");
		}
		this.url = url;
	}

	/**
	 * Examples: value "" with default "x" stores "x"; value null with default null stores nothing.
	 */
	public final void putHeader(String key, String value, String defaultValue) {
		// An empty value is replaced by the default; empty headers are not stored
		if (TextUtils.isEmpty(value) && defaultValue != null) {
			value = defaultValue;
		}
		if (!TextUtils.isEmpty(value)) {
			this.headers.put(key, value);
		}
	}

	public final void setContent(Object object) throws ProvisioningException {
		try {
			// The body is held as UTF-8 bytes, so getContentLength reports bytes rather than
			// characters.
			this.content = GsonHelper.toJson(object).getBytes("UTF-8");
			this.contentFlag = true;
			putHeader("Content-Type", "application/json", null);
		} catch (JsonCodecException | UnsupportedEncodingException e) {
			throw new ProvisioningException(new StringBuilder("Unable to build request: ").append(e.getMessage())
					.toString());
		}
	}

	public final URL getUrl() throws ProvisioningException {
		URL localObject1;
		try {
			// Only spaces are escaped: "a b" becomes "a%20b"; every other character is passed
			// through unchanged.
			localObject1 = new URL(this.url.replace(" ", "%20"));
		} catch (MalformedURLException e) {
			throw new ProvisioningException(
					new StringBuilder("MalformedURLException: ").append(e.getMessage()).toString());
		}
		return localObject1;
	}

	/**
	 * setContent must be called first. After a call the array keeps its length but holds only
	 * zeros, so a second call writes zeros.
	 */
	public final void writeContent(OutputStream outputStream) throws IOException {
		try {
			outputStream.write(this.content);
			// Wipe the body once it has been sent
			Arrays.fill(this.content, (byte) 0);
		} catch (UnsupportedEncodingException e) {
			return;
		}
	}

	public final int getContentLength() {
		if (this.content != null) {
			return this.content.length;
		}
		return 0;
	}

}
