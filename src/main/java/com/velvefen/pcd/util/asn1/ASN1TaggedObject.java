package com.velvefen.pcd.util.asn1;

/**
 * A decoded element with a non-universal tag whose type was not known: the tag and either the
 * raw content bytes (primitive) or the list of child objects (constructed).
 */
public final class ASN1TaggedObject {
	final ASN1TagValue tag;
	final Object object;

	public ASN1TaggedObject(ASN1TagValue tag, Object object) {
		this.tag = tag;
		this.object = object;
	}

	public final ASN1TagValue getTag() {
		return tag;
	}

	public final Object getObject() {
		return object;
	}

	@Override
	public final String toString() {
		return ASN1Object.toString(this);
	}
}
