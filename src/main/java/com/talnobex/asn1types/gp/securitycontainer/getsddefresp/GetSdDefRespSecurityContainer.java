/*
 * Models the nested ASN.1 sequences of a GetSDDefinition response. The outer container holds a
 * return code and a ContainerContent, whose CmdRespPayload holds a SecurityDomain; that domain
 * carries the SD UUID, a LifecycleState wrapping an integer, and four more levels of wrapping down
 * to the CryptographicData. The public constructors of the outer container and of SecurityDomain
 * build their inner levels themselves, so a caller supplies only the return code, the UUID, the
 * state and the crypto data.
 */
package com.talnobex.asn1types.gp.securitycontainer.getsddefresp;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.cryptographicdata.CryptographicData;

/**
 * Security container of a GetSDDefinition response: the return code, then the SD definition with
 * its lifecycle state and the embedded security container that answers the unblock request.
 */
@ASN1Sequence
public class GetSdDefRespSecurityContainer extends ASN1Encodable {
	@Position(0)
	private Long returnCode;
	@Position(1)
	private ContainerContent containerContent;

	private GetSdDefRespSecurityContainer() {
	}

	/**
	 * Wraps the given SecurityDomain in a payload and then a content object, so the domain sits
	 * two levels under the return code.
	 */
	public GetSdDefRespSecurityContainer(Long returnCode, SecurityDomain securityDomain) {
		this.returnCode = returnCode;
		this.containerContent = new ContainerContent(new CmdRespPayload(securityDomain));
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
		private SecurityDomain getSdDefCmdRespSecurityDomain;

		private CmdRespPayload() {
		}

		public CmdRespPayload(SecurityDomain securityDomain) {
			this.getSdDefCmdRespSecurityDomain = securityDomain;
		}

		public SecurityDomain getGetSdDefCmdRespSecurityDomain() {
			return getSdDefCmdRespSecurityDomain;
		}
	}

	/**
	 * The SD definition: its UUID, its lifecycle state and the embedded unblock response.
	 */
	@ASN1Sequence
	public static class SecurityDomain extends ASN1Encodable {
		@Position(0)
		private UUID sdUUID;
		@Position(1)
		private LifecycleState lifecycleState;
		/**
		 * Position 2 nests a whole security container inside the SD definition instead of holding
		 * the crypto data directly.
		 */
		@Position(2)
		private EmbeddedSecurityContainer embeddedSecurityContainer;

		private SecurityDomain() {
		}

		/**
		 * Builds the chain EmbeddedSecurityContainer, SecurityContainer, SecurityContainerContent,
		 * CommandResponse around cryptoData, so reading it back takes
		 * getEmbeddedSecurityContainer().getSecurityContainer().getContainerContent().getCommandResponse().getCryptoData().
		 */
		public SecurityDomain(UUID sdUUID, int state, CryptographicData cryptoData) {
			this.sdUUID = sdUUID;
			// The int state is boxed into LifecycleState's Integer field, which gives it a
			// sequence of its own at position 1.
			this.lifecycleState = new LifecycleState(state);
			this.embeddedSecurityContainer = new EmbeddedSecurityContainer(
					new SecurityContainer(new SecurityContainerContent(new CommandResponse(cryptoData))));
		}

		public UUID getSdUUID() {
			return sdUUID;
		}

		public LifecycleState getLifecycleState() {
			return lifecycleState;
		}

		public EmbeddedSecurityContainer getEmbeddedSecurityContainer() {
			return embeddedSecurityContainer;
		}
	}

	@ASN1Sequence
	public static class LifecycleState extends ASN1Encodable {
		@Position(0)
		private Integer state;

		private LifecycleState() {
		}

		public LifecycleState(int state) {
			this.state = state;
		}

		/**
		 * Returns int, so the stored Integer is unboxed; the public constructor always fills it
		 * from a primitive.
		 */
		public int getState() {
			return state;
		}
	}

	@ASN1Sequence
	public static class EmbeddedSecurityContainer extends ASN1Encodable {
		@Position(0)
		private SecurityContainer securityContainer;

		private EmbeddedSecurityContainer() {
		}

		public EmbeddedSecurityContainer(SecurityContainer securityContainer) {
			this.securityContainer = securityContainer;
		}

		public SecurityContainer getSecurityContainer() {
			return securityContainer;
		}
	}

	/**
	 * This inner SecurityContainer is not the outer container type: it holds only a
	 * SecurityContainerContent and has no return code.
	 */
	@ASN1Sequence
	public static class SecurityContainer extends ASN1Encodable {
		/**
		 * Named containerContent like the outer container's field, but typed
		 * SecurityContainerContent rather than ContainerContent.
		 */
		@Position(0)
		private SecurityContainerContent containerContent;

		private SecurityContainer() {
		}

		public SecurityContainer(SecurityContainerContent containerContent) {
			this.containerContent = containerContent;
		}

		public SecurityContainerContent getContainerContent() {
			return containerContent;
		}
	}

	@ASN1Sequence
	public static class SecurityContainerContent extends ASN1Encodable {
		@Position(0)
		private CommandResponse commandResponse;

		private SecurityContainerContent() {
		}

		public SecurityContainerContent(CommandResponse commandResponse) {
			this.commandResponse = commandResponse;
		}

		public CommandResponse getCommandResponse() {
			return commandResponse;
		}
	}

	@ASN1Sequence
	public static class CommandResponse extends ASN1Encodable {
		@Position(0)
		private CryptographicData cryptoData;

		private CommandResponse() {
		}

		public CommandResponse(CryptographicData cryptoData) {
			this.cryptoData = cryptoData;
		}

		public CryptographicData getCryptoData() {
			return cryptoData;
		}
	}
}
