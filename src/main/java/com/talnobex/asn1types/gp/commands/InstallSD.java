/*
 * ASN.1 sequence for the InstallSD command, tagged APPLICATION 0x40, whose eight fields at
 * positions 0 to 7 name the new SD, its optional target SD, its initial state and its privilege
 * list, then optional authority, cryptographic data, identity-verification parameters and
 * forceConstraints. The one public constructor stores every argument as given, nulls included, and
 * the getters hand back the same references.
 */
package com.talnobex.asn1types.gp.commands;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Optional;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.cryptographicdata.CryptographicData;
import com.talnobex.asn1types.gp.privilege.Privilege;

import java.util.List;

/**
 * InstallSD command: creates a security domain with its privileges under the target SD.
 * TAG_VALUE is the encoded tag (7F 40).
 */
@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 0x40)
public class InstallSD extends ASN1Encodable {

	/**
	 * 0x7F40 is the two-byte BER identifier of this tag: 0x7F combines the APPLICATION class bits
	 * 0x40, the constructed bit 0x20 and the long-form marker 0x1F, and the second byte 0x40 is
	 * tag number 64, too large for the five low bits.
	 */
	public static final int TAG_VALUE = 0x7F40;

	@Position(0)
	private UUID sd;
	@Position(1)
	@ASN1Optional
	private UUID targetSD;
	@Position(2)
	private Integer initialState;
	@Position(3)
	private List<Privilege> privileges;
	@Position(4)
	@ASN1Optional
	private UUID authority;
	@Position(5)
	@ASN1Optional
	private CryptographicData cryptographicData;
	@Position(6)
	@ASN1Optional
	private CryptographicData idVerificationParams;
	@Position(7)
	@ASN1Optional
	private Integer forceConstraints;

	private InstallSD() {
	}

	public InstallSD(UUID sd, UUID targetSD, Integer initialState, List<Privilege> privileges,
			UUID authority, CryptographicData cryptographicData,
			CryptographicData idVerificationParams, Integer forceConstraints) {
		this.sd = sd;
		this.targetSD = targetSD;
		this.initialState = initialState;
		this.privileges = privileges;
		this.authority = authority;
		this.cryptographicData = cryptographicData;
		this.idVerificationParams = idVerificationParams;
		this.forceConstraints = forceConstraints;
	}

	public UUID getSd() {
		return sd;
	}

	public UUID getTargetSD() {
		return targetSD;
	}

	public Integer getInitialState() {
		return initialState;
	}

	public List<Privilege> getPrivileges() {
		return privileges;
	}

	public UUID getAuthority() {
		return authority;
	}

	public CryptographicData getCryptographicData() {
		return cryptographicData;
	}

	public CryptographicData getIdVerificationParams() {
		return idVerificationParams;
	}

	public Integer getForceConstraints() {
		return forceConstraints;
	}
}
