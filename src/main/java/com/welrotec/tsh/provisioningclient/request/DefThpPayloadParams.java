/*
 * Turns a string map into a list of two-entry maps under "key" and "value", the list shape the
 * payload parameters take.
 */
package com.welrotec.tsh.provisioningclient.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefThpPayloadParams {
	private String payloadId;
	private List parameters;

	public String getPayloadId() {
		return this.payloadId;
	}

	public void setPayloadId(String payloadId) {
		this.payloadId = payloadId;
	}

	public List getParameters() {
		return this.parameters;
	}

	/**
	 * values must be non-null, and so must each key and value, because toString is called on them.
	 * An empty map yields an empty list, not null.
	 */
	public void setParameters(Map<String, String> values) {
		List holder = new ArrayList();

		if (!values.isEmpty()) {
			for (Map.Entry<String, String> value : values.entrySet()) {
				Map testsList = new HashMap();
				testsList.put("key", value.getKey().toString());
				testsList.put("value", value.getValue().toString());
				holder.add(testsList);
			}
		}
		this.parameters = holder;
	}
}
