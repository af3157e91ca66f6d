package com.velvefen.pcd.util.asn1;

/**
 * The four ASN.1 tag classes, in the order of their two class bits (00, 01, 10, 11).
 */
public enum ASN1Class {
	UNIVERSAL, APPLICATION, CONTEXT, PRIVATE
}
