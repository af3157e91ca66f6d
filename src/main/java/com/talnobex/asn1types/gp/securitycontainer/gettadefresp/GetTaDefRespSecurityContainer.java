/*
 * Models the nested ASN.1 sequences of a GetTADefinition response: a return code, then
 * ContainerContent, CmdRespPayload and a TrustedApplication holding the TA UUID and its Version.
 * The public constructor builds the three inner levels from the UUID and Version it is given, so a
 * caller reads them back through
 * getContainerContent().getCmdRespPayload().getTrustedApplication().
 */
package com.talnobex.asn1types.gp.securitycontainer.gettadefresp;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.trustedapplication.Version;

/**
 * Security container of a GetTADefinition response: the return code, then the definition of the
 * installed TA with its encoded version.
 */
@ASN1Sequence
public class GetTaDefRespSecurityContainer extends ASN1Encodable {
	/**
	 * Long return code at position 0, ahead of the content, as in the GetSDDefinition response.
	 */
	@Position(0)
	private Long returnCode;
	@Position(1)
	private ContainerContent containerContent;

	private GetTaDefRespSecurityContainer() {
	}

	/**
	 * Only the return code sits at the top level; the TA UUID and version end up three sequences
	 * down, at positions 0 and 1 of TrustedApplication.
	 */
	public GetTaDefRespSecurityContainer(Long returnCode, UUID ta, Version version) {
		this.returnCode = returnCode;
		this.containerContent = new ContainerContent(new CmdRespPayload(new TrustedApplication(ta, version)));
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
		private TrustedApplication trustedApplication;

		private CmdRespPayload() {
		}

		public CmdRespPayload(TrustedApplication trustedApplication) {
			this.trustedApplication = trustedApplication;
		}

		public TrustedApplication getTrustedApplication() {
			return trustedApplication;
		}
	}

	@ASN1Sequence
	public static class TrustedApplication extends ASN1Encodable {
		@Position(0)
		private UUID uuid;
		/**
		 * Stored as a Version object, not raw bytes; the constructor keeps the reference it is
		 * given.
		 */
		@Position(1)
		private Version encodedVersion;

		private TrustedApplication() {
		}

		public TrustedApplication(UUID uuid, Version encodedVersion) {
			this.uuid = uuid;
			this.encodedVersion = encodedVersion;
		}

		public UUID getUuid() {
			return uuid;
		}

		public Version getEncodedVersion() {
			return encodedVersion;
		}
	}
}
