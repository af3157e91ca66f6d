/*
 * Models a store-data command as an ASN.1 sequence tagged APPLICATION 0x55, whose members are
 * ordered by their @Position indexes 0 to 4. Both public constructors set the target UUID through
 * the protected constructor and then fill one of two optional member sets: decryptionParams with
 * cipheredText for protected content, or an ASN1NULL marker with a StoredDataObject for clear
 * content. Each getter and setter reads or replaces one field and leaves the other set untouched,
 * so switching paths through setters means clearing the old fields by hand.
 */
package com.talnobex.asn1types.gp.commands.storedata;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1NULL;
import com.velvefen.pcd.util.asn1.ASN1Optional;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.Position;
import com.talnobex.asn1types.gp.KeyRefParameters;
import com.talnobex.asn1types.gp.UUID;
import com.talnobex.asn1types.gp.storeddataobject.StoredDataObject;

/**
 * StoreData command object
 */
@ASN1Tag(value=0x55,_class=ASN1Class.APPLICATION)
@ASN1Sequence
public class StoreData extends ASN1Encodable {
	
	@Position(0)
	UUID taOrSd;

	@ASN1Optional
	@Position(1)
	KeyRefParameters decryptionParams;

	StoreData() {}

	protected StoreData(UUID taOrSd) {
		this.taOrSd = taOrSd;
	}
	
	/**
	 * Marker that the clear-text constructor sets in place of decryptionParams; it is declared
	 * below the constructors, but its index 2 still places it between decryptionParams and
	 * cipheredText.
	 */
	@ASN1Optional
	@Position(2)	
	ASN1NULL decryptionParamsNull;
	
	@ASN1Optional
	@Position(3)	
	byte[] cipheredText;

	@ASN1Optional
	@Position(4)	
	StoredDataObject clearText;
	
	public StoreData(UUID taOrSd, KeyRefParameters decryptionParams, byte[] cipheredText) {
		this(taOrSd);
		this.decryptionParams = decryptionParams;
		this.cipheredText = cipheredText;
	}
	
	public StoreData(UUID taOrSd, StoredDataObject clearText) {
		this(taOrSd);
		this.decryptionParamsNull = new ASN1NULL();
		this.clearText = clearText;
	}

	public StoredDataObject getClearText() {
		return clearText;
	}

	public void setClearText(StoredDataObject clearText) {
		this.clearText = clearText;
	}

	public UUID getTaOrSd() {
		return taOrSd;
	}

	public void setTaOrSd(UUID taOrSd) {
		this.taOrSd = taOrSd;
	}

	public KeyRefParameters getDecryptionParams() {
		return decryptionParams;
	}

	public void setDecryptionParams(KeyRefParameters decryptionParams) {
		this.decryptionParams = decryptionParams;
	}

	public ASN1NULL getDecryptionParamsNull() {
		return decryptionParamsNull;
	}

	public void setDecryptionParamsNull(ASN1NULL decryptionParamsNull) {
		this.decryptionParamsNull = decryptionParamsNull;
	}

	public byte[] getCipheredText() {
		return cipheredText;
	}

	public void setCipheredText(byte[] cipheredText) {
		this.cipheredText = cipheredText;
	}
	
	
}
