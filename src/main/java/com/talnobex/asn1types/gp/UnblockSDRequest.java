package com.talnobex.asn1types.gp;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.cryptographicdata.CryptographicData;

/**
 * Security container returned by the SDTA for an unblock-SD request: the return code, then the
 * response payload whose crypto data carries the SUID and SD UUID that the TAM server needs.
 */
@ASN1Sequence
public class UnblockSDRequest extends ASN1Encodable {
	@Position(0)
	private Long returnCode;
	@Position(1)
	private ContainerContent containerContent;

	private UnblockSDRequest() {
	}

	public UnblockSDRequest(Long returnCode, CryptographicData cryptoData) {
		this.returnCode = returnCode;
		this.containerContent = new ContainerContent(new CmdRespPayload(cryptoData));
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
		private CmdRespPayload cmdRespPayload;

		private ContainerContent() {
		}

		public ContainerContent(CmdRespPayload cmdRespPayload) {
			this.cmdRespPayload = cmdRespPayload;
		}

		public CmdRespPayload getCmdRespPayload() {
			return cmdRespPayload;
		}
	}

	@ASN1Sequence
	public static class CmdRespPayload extends ASN1Encodable {
		@Position(0)
		private CryptographicData cryptoData;

		private CmdRespPayload() {
		}

		public CmdRespPayload(CryptographicData cryptoData) {
			this.cryptoData = cryptoData;
		}

		public CryptographicData getCryptoData() {
			return cryptoData;
		}
	}
}
