/*
 * Assembles the request body object graph for one of three provisioning calls, chosen by which
 * constructor runs. The constructor wires nested objects into a single top-level request, and the
 * other fields stay null. Callers read the top-level request through the matching getter.
 */
package com.welrotec.tsh.provisioningclient.request;

import java.util.HashMap;
import java.util.Map;

public final class ProvisioningRequestBundle {
	private DefService service;
	private DefTEE tee;
	private DefProvisionTEEReq provisionTeeReq;
	private DefTHPOpOutcomeReq thpOpOutcomeReq;
	private DefTMFCommandsReq tmfCommandsReq;
	private DefTHPOpOutcome thpOpOutcome;
	private DefThpPayloadParams thpPayloadParams;
	private DefThpOperationObj thpOperationObj;

	public ProvisioningRequestBundle() {
	}

	/**
	 * Builds an operation-outcome report: outcome, name and error message go into the nested
	 * outcome, which is attached to a request keyed by the TEE UUID.
	 */
	public ProvisioningRequestBundle(String teeUuid, String outcome, String errorMessage, String name) {
		this.thpOpOutcome = new DefTHPOpOutcome();
		this.thpOpOutcome.setErrorMessage(errorMessage);
		this.thpOpOutcome.setName(name);
		this.thpOpOutcome.setOutcome(outcome);
		this.thpOpOutcomeReq = new DefTHPOpOutcomeReq();
		this.thpOpOutcomeReq.setTeeUuid(teeUuid);

		this.thpOpOutcomeReq.setThpOperationOutcome(this.thpOpOutcome);
	}

	/**
	 * Builds a TEE provisioning request that combines service ids, TEE identity and params, which
	 * are passed as the context.
	 */
	public ProvisioningRequestBundle(String teeUuid, String teeInfos, String teeType, String spId, String srvId,
			HashMap params) {
		this.service = new DefService();

		this.service.setSpId(spId);

		this.service.setSrvId(srvId);
		this.tee = new DefTEE();
		this.tee.setTeeUuid(teeUuid);

		this.tee.setTeeInfos(teeInfos);
		this.tee.setTeeType(teeType);
		this.provisionTeeReq = new DefProvisionTEEReq();
		this.provisionTeeReq.setService(this.service);

		this.provisionTeeReq.setTee(this.tee);
		this.provisionTeeReq.setContext(params);
	}

	/**
	 * Builds a TMF commands request. This overload differs from the outcome constructor only by
	 * the Map third argument, so a literal null there would be ambiguous. hashMap must be
	 * non-null.
	 */
	public ProvisioningRequestBundle(String registeredTeeUuid, String payload, Map<String, String> hashMap,
			String operationName) {
		this.thpPayloadParams = new DefThpPayloadParams();
		this.thpPayloadParams.setPayloadId(payload);

		this.thpPayloadParams.setParameters(hashMap);
		this.thpOperationObj = new DefThpOperationObj();

		this.thpOperationObj.setThpOperation(operationName);
		this.thpOperationObj.setThpPayloadParams(this.thpPayloadParams);
		this.tmfCommandsReq = new DefTMFCommandsReq();

		this.tmfCommandsReq.setTeeUuid(registeredTeeUuid);

		this.tmfCommandsReq.setThpOperation(this.thpOperationObj);
	}

	/**
	 * Each getter returns null unless its matching constructor built the object.
	 */
	public final DefProvisionTEEReq getProvisionTeeReq() {
		return this.provisionTeeReq;
	}

	public final DefTMFCommandsReq getTmfCommandsReq() {
		return this.tmfCommandsReq;
	}

	public final DefTHPOpOutcomeReq getThpOpOutcomeReq() {
		return this.thpOpOutcomeReq;
	}
}
