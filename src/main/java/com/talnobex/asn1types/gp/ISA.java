/*
 * Describes an instruction set architecture as a SEQUENCE under APPLICATION tag 14, with six
 * fields at positions 0 to 5. Setters return this so calls can be chained. Endianness is stored as
 * a plain Integer for encoding and converted to and from the Endianess enum only at its accessors.
 */
package com.talnobex.asn1types.gp;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Transient;
import com.velvefen.pcd.util.asn1.Position;
import com.velvefen.pcd.util.asn1.universaltags.PrintableString;
import com.velvefen.pcd.util.asn1.universaltags.UTF8String;

@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 14)
public class ISA extends ASN1Encodable {
	@Position(0)
	private UTF8String name;

	@Position(1)
	private UTF8String processorType;

	@Position(2)
	private PrintableString instructionSet;

	@Position(3)
	private Integer addressSize;

	@Position(4)
	private PrintableString abi;

	/**
	 * Holds the code of an Endianess constant; setEndianess stores only 0, 1 or 2.
	 */
	@Position(5)
	private Integer endianess;

	@ASN1Transient
	private static final String INVALID_ENDIANESS = "endianess can be 0 for LITTLE, 1 for BIG and 2 for MIDDLE, but is %d";

	/**
	 * Each constant carries the integer written into the endianess field; for example, BIG stores
	 * 1.
	 */
	public static enum Endianess {
		LITTLE(0), BIG(1), MIDDLE(2);

		private int value;

		Endianess(int value) {
			this.value = value;
		}

		public final int getValue() {
			return this.value;
		}
	}

	public UTF8String getName() {
		return name;
	}

	public ISA setName(UTF8String name) {
		this.name = name;
		return this;
	}

	public UTF8String getProcessorType() {
		return processorType;
	}

	public ISA setProcessorType(UTF8String processorType) {
		this.processorType = processorType;
		return this;
	}

	public PrintableString getInstructionSet() {
		return instructionSet;
	}

	public ISA setInstructionSet(PrintableString instructionSet) {
		this.instructionSet = instructionSet;
		return this;
	}

	public Integer getAddressSize() {
		return addressSize;
	}

	public ISA setAddressSize(Integer addressSize) {
		this.addressSize = addressSize;
		return this;
	}

	public PrintableString getAbi() {
		return abi;
	}

	public ISA setAbi(PrintableString abi) {
		this.abi = abi;
		return this;
	}

	/**
	 * Maps the stored code back to a constant, and any other code throws with the
	 * INVALID_ENDIANESS message, so a stored 5 ends the message with "but is 5". The switch
	 * unboxes the field, so calling this before any value was set throws NullPointerException.
	 */
	public Endianess getEndianess() {
		switch (this.endianess) {
		case 0:
			return Endianess.LITTLE;
		case 1:
			return Endianess.BIG;
		case 2:
			return Endianess.MIDDLE;
		default:
			throw new IllegalArgumentException(String.format(
					INVALID_ENDIANESS, this.endianess));
		}
	}

	public ISA setEndianess(Endianess endianess) {
		this.endianess = endianess.getValue();
		return this;
	}

	private void validateEndianess() {
		if (this.endianess < 0 || this.endianess > 2)
			throw new IllegalArgumentException(String.format(
					INVALID_ENDIANESS, this.endianess));
	}
}
