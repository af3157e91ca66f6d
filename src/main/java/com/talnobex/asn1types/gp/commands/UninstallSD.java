/*
 * ASN.1 sequence for the UninstallSD command, tagged APPLICATION 0x41, holding only the UUID of
 * the SD to remove.
 */
package com.talnobex.asn1types.gp.commands;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.UUID;

/**
 * UninstallSD command: removes a security domain. TAG_VALUE is the encoded tag (7F 41).
 */
@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 0x41)
public class UninstallSD extends ASN1Encodable {

	/**
	 * BER identifier 7F 41: the long-form APPLICATION constructed marker, then tag number 65.
	 */
	public static final int TAG_VALUE = 0x7F41;

	@Position(0)
	private UUID uuid;

	private UninstallSD() {
	}

	public UninstallSD(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID getUuid() {
		return uuid;
	}
}
