/*
 * Models the security container of a GetTEEDefinition response as nested ASN.1 sequences: a return
 * code at position 0, then a content sequence holding a payload sequence whose one field is the
 * raw TEE property octets. The public constructor builds the whole nesting from a return code and
 * a byte array. The getters walk back down it through
 * getContainerContent().getResponsePayload().getResponse().
 */
package com.talnobex.asn1types.gp.securitycontainer.getteedefresp;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;

/**
 * Security container of a GetTEEDefinition response: the return code, then the TEE properties as
 * raw octets.
 */
@ASN1Sequence
public class GetTeeDefRespSecurityContainer extends ASN1Encodable {
	@Position(0)
	private Long returnCode;
	@Position(1)
	private ContainerContent containerContent;

	private GetTeeDefRespSecurityContainer() {
	}

	public GetTeeDefRespSecurityContainer(Long returnCode, byte[] response) {
		this.returnCode = returnCode;
		// The array reference is stored as given and wrapped twice, so its encoding sits two
		// sequence levels below the return code.
		this.containerContent = new ContainerContent(new ResponsePayload(response));
	}

	public Long getReturnCode() {
		return returnCode;
	}

	public ContainerContent getContainerContent() {
		return containerContent;
	}

	@ASN1Sequence
	public static class ContainerContent extends ASN1Encodable {
		@Position(0)
		private ResponsePayload responsePayload;

		private ContainerContent() {
		}

		public ContainerContent(ResponsePayload responsePayload) {
			this.responsePayload = responsePayload;
		}

		public ResponsePayload getResponsePayload() {
			return responsePayload;
		}
	}

	@ASN1Sequence
	public static class ResponsePayload extends ASN1Encodable {
		@Position(0)
		private byte[] response;

		private ResponsePayload() {
		}

		public ResponsePayload(byte[] response) {
			this.response = response;
		}

		public byte[] getResponse() {
			return response;
		}
	}
}
