/*
 * Builds a provisioning request URL from a base URL, optional id path segments and an operation
 * name, and tags each request with a random session id header.
 */
package com.welrotec.tsh.provisioningclient.request;

import com.welrotec.tsh.provisioningclient.session.ProvisioningException;

import java.util.UUID;

public final class OperationUrlRequest extends BaseRequest {
	private OperationUrlRequest() {
	}

	private OperationUrlRequest(String baseUrl) throws ProvisioningException {
		super(baseUrl);
	}

	public OperationUrlRequest(String baseUrl, String spIds, String srvIds, String taIds, ERequestOperation requestId)
			throws ProvisioningException {
		// The delegated constructor validates baseUrl first; buildUrl then replaces url with the
		// full path.
		this(baseUrl);
		buildUrl(baseUrl, spIds, srvIds, taIds, requestId);
	}

	public OperationUrlRequest(String baseUrl, String spIds, String srvIds, ERequestOperation requestId)
			throws ProvisioningException {
		this(baseUrl);
		buildUrl(baseUrl, spIds, srvIds, null, requestId);
	}

	private void buildUrl(String baseUrl, String spIds, String srvIds, String taIds, ERequestOperation operationId) {
		putHeader("X-Session-ID", UUID.randomUUID().toString(), "9523ee15-f6e0-4eb9-9907-59d058d7e16e");
		StringBuilder newBaseUrl = new StringBuilder(baseUrl);
		newBaseUrl.append("/");

		// GET_TA_INFOS skips the id segments. Example: base "B" with ids 1, 2, 3 and
		// THP_OPS_OUTCOME gives "B/spIds/1/srvIds/2/taIds/3/thpOperationOutcome", while
		// GET_TA_INFOS gives "B/tees".
		if (!(operationId == ERequestOperation.GET_TA_INFOS)) {
			newBaseUrl.append("spIds").append("/").append(spIds).append("/").append("srvIds").append("/").append(srvIds)
					.append("/").append("taIds").append("/").append(taIds).append("/");
		}
		switch (operationId) {
		case THP_OPS_OUTCOME:
			newBaseUrl.append("thpOperationOutcome");
			break;
		case GET_TA_INFOS:
			newBaseUrl.append("tees");
			break;
		case GET_TMF_COMMANDS:
			newBaseUrl.append("tmfCommands");
			break;
		// Any other operation leaves the URL ending in the trailing slash.
		default:
			break;
		}
		this.url = newBaseUrl.toString();
	}
}
