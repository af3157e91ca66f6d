/*
 * Wraps raw bytes as an ASN.1 value under APPLICATION tag 4; the String constructor takes the
 * bytes in the platform default charset.
 */
package com.talnobex.asn1types.gp;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Type;

@ASN1Tag(_class = ASN1Class.APPLICATION, value = 4)
@ASN1Type
public class ObjectId extends ASN1Encodable {

	private static final int TAG_VALUE = 0x4;

	private static final int MAX_LENGTH = 64;

	private byte[] value;

	@SuppressWarnings("unused")
	private ObjectId() {
		
	}

	public ObjectId(String value) {
		this.value = value.getBytes();
	}

	public ObjectId(byte[] value) {
		this.value = value;
	}
	
	@Override
	public byte[] toByteArray(){
		// An empty value is written by hand as tag byte 0x44 (APPLICATION class bit 0x40 plus tag
		// 4) followed by length 0.
		if(this.value.length == 0){
			return new byte[]{0x44, 0x00};
		}
		return super.toByteArray();
	}

}
