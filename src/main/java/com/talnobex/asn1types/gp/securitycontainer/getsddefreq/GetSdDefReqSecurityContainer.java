/*
 * Builds the nested ASN.1 sequences of a GetSDDefinition request: the outer container holds a
 * ContainerContent, which holds a CmdReqPayload, which holds a Command carrying the SD UUID. The
 * public constructor builds the whole chain from that one UUID, and the getters walk back down it,
 * as in getContainerContent().getCmdReqPayload().getCommand().getSdUUID().
 */
package com.talnobex.asn1types.gp.securitycontainer.getsddefreq;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.UUID;

/**
 * Security container of a GetSDDefinition request: the command names the SD whose definition is
 * asked for.
 */
@ASN1Sequence
public class GetSdDefReqSecurityContainer extends ASN1Encodable {
	@Position(0)
	private ContainerContent containerContent;

	private GetSdDefReqSecurityContainer() {
	}

	/**
	 * Creates all three inner levels at once, so a container built this way always has a non-null
	 * content, payload and command; only the UUID itself can be null.
	 */
	public GetSdDefReqSecurityContainer(UUID sdUUID) {
		this.containerContent = new ContainerContent(new CmdReqPayload(new Command(sdUUID)));
	}

	public ContainerContent getContainerContent() {
		return containerContent;
	}

	@ASN1Sequence
	public static class ContainerContent extends ASN1Encodable {
		@Position(0)
		private CmdReqPayload cmdReqPayload;

		private ContainerContent() {
		}

		public ContainerContent(CmdReqPayload cmdReqPayload) {
			this.cmdReqPayload = cmdReqPayload;
		}

		public CmdReqPayload getCmdReqPayload() {
			return cmdReqPayload;
		}
	}

	@ASN1Sequence
	public static class CmdReqPayload extends ASN1Encodable {
		@Position(0)
		private Command command;

		private CmdReqPayload() {
		}

		public CmdReqPayload(Command command) {
			this.command = command;
		}

		public Command getCommand() {
			return command;
		}
	}

	@ASN1Sequence
	public static class Command extends ASN1Encodable {
		@Position(0)
		private UUID sdUUID;

		private Command() {
		}

		public Command(UUID sdUUID) {
			this.sdUUID = sdUUID;
		}

		public UUID getSdUUID() {
			return sdUUID;
		}
	}
}
