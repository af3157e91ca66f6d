/*
 * ASN.1 sequence for the UnblockSD command, tagged APPLICATION 0x47, holding only the UUID of the
 * SD to unblock.
 */
package com.talnobex.asn1types.gp.commands;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.UUID;

/**
 * UnblockSD command: unblocks a blocked security domain. TAG_VALUE is the encoded tag (7F 47).
 */
@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 0x47)
public class UnblockSD extends ASN1Encodable {

	/**
	 * BER identifier 7F 47: the long-form APPLICATION constructed marker, then tag number 71.
	 */
	public static final int TAG_VALUE = 0x7F47;

	@Position(0)
	private UUID uuid;

	private UnblockSD() {
	}

	public UnblockSD(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID getUuid() {
		return uuid;
	}
}
