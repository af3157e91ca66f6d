/*
 * Models a stored data object as an ASN.1 sequence tagged APPLICATION 13, with the object
 * identifier at position 0 and the content octets at position 1; the public constructor sets both
 * and the getters return them as stored.
 */
package com.talnobex.asn1types.gp.storeddataobject;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.ObjectId;

/**
 * A data object stored in clear by a StoreData command: its identifier and its content.
 */
@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 13)
public class StoredDataObject extends ASN1Encodable {
	@Position(0)
	private ObjectId objectId;

	@Position(1)
	private byte[] data;

	private StoredDataObject() {
	}

	public StoredDataObject(ObjectId objectId, byte[] data) {
		this.objectId = objectId;
		this.data = data;
	}

	public ObjectId getObjectId() {
		return objectId;
	}

	public byte[] getData() {
		return data;
	}
}
