/*
 * Base for ASN.1 types declared as annotated classes. Encoding is done by DEREncoder, and hex,
 * value-octet, equals and hashCode results are all derived from that DER encoding. getTagValue
 * takes the tag from annotations, or else from the object's own encoding. toString(int) walks the
 * declared fields by reflection to build an indented, multi-line dump, and it sends each value
 * through the toString overloads.
 */
package com.velvefen.pcd.util.asn1;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ASN1Encodable {

    /**
     * The indentation unit that addIndentation appends once per level; it is marked ASN1Transient
     * so the field dump skips it.
     */
    @ASN1Transient protected String ident = "   ";

    /**
     * Indentation level used by toString(Object) for nested lists, sets and encodables, whereas
     * toString(int) uses its parameter instead.
     */
    @ASN1Transient private int indent = 2;

    public String toHexString() {
        return ASN1Utils.toHexString(toByteArray());
    }

    public byte[] toByteArray() {
        return DEREncoder.getDEREncoded(this);
    }

	public byte[] getValueOctets() {
        return DEREncoder.getValueOctets(this);
	}

	public String getValueOctetsAsHexString() {
        return ASN1Utils.toHexString(getValueOctets());
	}

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ASN1Encodable) {
            // Objects of different classes are equal if their DER encodings match byte for byte.
            return toHexString().equalsIgnoreCase(((ASN1Encodable) obj).toHexString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Upper-casing with Locale.ROOT makes equal hex strings of either case hash alike, which
        // keeps this consistent with equalsIgnoreCase.
        return toHexString().toUpperCase(Locale.ROOT).hashCode();
    }

    public ASN1TagValue getTagValue() {

        ASN1TagValue result = null;
        // An ASN1Tag annotation takes precedence; otherwise a SEQUENCE or SET annotation gives the
        // universal tag, and if neither is present the tag is read from the encoding.
        ASN1Tag tagInfo = this.getClass().getAnnotation(ASN1Tag.class);
        boolean isSequence = (this.getClass().getAnnotation(ASN1Sequence.class) != null);
        boolean isSet = (this.getClass().getAnnotation(ASN1Set.class) != null);

        if (tagInfo == null) {

            if (!isSequence && !isSet) {

                try {
                    Logger.getLogger(ASN1Encodable.class.getName()).finer("getting tag info for " + this.getClass().getName());
                    // The object is fully DER-encoded and parsed only to read its leading tag; any
                    // failure is logged and null is returned.
                    result = (new BERDecoder(new ByteArrayInputStream(this.toByteArray()))).getTagOptional();
                } catch (Exception ex) {
                    Logger.getLogger(ASN1Encodable.class.getName()).log(Level.SEVERE, null, ex);
                }

            } else if (isSequence) {

                // 0x10 for SEQUENCE
                result = new ASN1TagValue(ASN1Class.UNIVERSAL, 0x10, false);

            } else {

                // 0x11 for SET
                result = new ASN1TagValue(ASN1Class.UNIVERSAL, 0x11, false);
            }

        } else {

            // Tags declared through the annotation are always marked explicit.
            result = new ASN1TagValue(tagInfo._class(), tagInfo.value(), true);
        }

        return result;
    }

    public String getASN1Name() {
        return this.getClass().getSimpleName();
    }

    public String toString(int indent) {

        StringBuilder resultBuilder = new StringBuilder();

        boolean isSequence = this.getClass().getAnnotation(ASN1Sequence.class) != null;
        boolean isSet = this.getClass().getAnnotation(ASN1Set.class) != null;
        ASN1TagValue tag = this.getTagValue();

        if (tag != null) {
            resultBuilder = resultBuilder.append("[").
                    append(tag._class.toString()).append(" ").
                    append(tag.number).append(" ").
                    append("(").append(this.getASN1Name()).append(")").
                    append("]");
        }

        if(isSequence || isSet) {

            if(tag != null) {
                resultBuilder = resultBuilder.append(" ");
            }

            if(isSequence) {
                resultBuilder = resultBuilder.append("SEQUENCE\r\n");
            }

            if(isSet) {
                resultBuilder = resultBuilder.append("SET\r\n");
            }

            // Fields of a SEQUENCE or SET are printed one level deeper than the header.
            indent = indent + 1;
        }

        // retrieving all ASN1 fields:
        Field[] fields = this.getClass().getDeclaredFields();

        for(Field field : fields) {

            // Needed so private fields of subclasses can be read.
            field.setAccessible(true);

            try {
                // Transient fields are always skipped. Optional fields are skipped only when null,
                // and a non-optional null prints as NULL.
                if(field.getAnnotation(ASN1Transient.class) != null) {
                    continue;
                } else if (field.getAnnotation(ASN1Optional.class) != null) {
                    if (field.get(this) == null) {
                        continue;
                    }
                }

                resultBuilder = resultBuilder.append("\r\n");
                Object fo = field.get(this);
                // Nested values are rendered with the instance field indent, not the local indent.
                resultBuilder = addIndentation(indent, resultBuilder).
                    append(toString(fo));

            } catch (IllegalArgumentException ex) {
                Logger.getLogger(ASN1Encodable.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(ASN1Encodable.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        return resultBuilder.toString();
    }

    protected String toString(byte[] octets) {
        return "[UNIVERSAL 4 (OCTET STRING)]:" + ASN1Utils.toHexString(octets);
    }

    protected String toString(Integer integer) {
        return "[UNIVERSAL 2 (INTEGER)]:" + String.valueOf(integer);
    }

    protected String toString(Long longValue) {
        return "[UNIVERSAL 2 (INTEGER)]:" + String.valueOf(longValue);
    }

    protected String toString(BigInteger bigInteger) {
        return "[UNIVERSAL 2 (INTEGER)]:" + bigInteger.toString();
    }

    protected String toString(Float floatValue) {
        return "[UNIVERSAL 9 (REAL)]:" + String.valueOf(floatValue);
    }

    protected String toString(Double doubleValue) {
        return "[UNIVERSAL 9 (REAL)]:" + String.valueOf(doubleValue);
    }

    protected String toString(BigDecimal bigDecimalValue) {
        return "[UNIVERSAL 9 (REAL)]:" + bigDecimalValue.toPlainString();
    }

    protected String toString(List list, int indent) {
        return toString("[UNIVERSAL 16 (SEQUENCE)]", list, indent);
    }

    private String toString(String header, Collection<?> elements, int indent) {
        StringBuilder result = new StringBuilder(header);
        // The header is followed directly by one indentation, and each non-null element is then
        // preceded by another; null elements are dropped.
        result = addIndentation(indent, result);

        for (Object element : elements) {
            if (element != null) {
                result = addIndentation(indent, result).append(toString(element));
            }
        }

        return result.toString();
    }

    protected String toString(Object fo) {
        StringBuilder builder = new StringBuilder();

        // A line break follows each primitive rendering but not a null or a nested encodable. A
        // value of any type not listed below, such as Long or String, adds only the line break.
        boolean newLine = true;

        if(fo == null) {
            builder = builder.append("NULL");
            newLine = false;
        } else if (fo instanceof byte[]) {
            builder = builder.append(toString((byte[]) fo));
        } else if (fo instanceof Integer) {
            builder = builder.append(toString((Integer) fo));
        } else if (fo instanceof Float) {
            builder = builder.append(toString((Float) fo));
        } else if (fo instanceof Double) {
            builder = builder.append(toString((Double) fo));
        } else if (fo instanceof BigInteger) {
            builder = builder.append(toString((BigInteger) fo));
        } else if (fo instanceof BigDecimal) {
            builder = builder.append(toString((BigDecimal) fo));
        } else if (fo instanceof List) {
            builder = builder.append(toString((List) fo, indent));
        } else if (fo instanceof Set) {
            builder = builder.append(toString("[UNIVERSAL 17 (SET)]", (Set) fo, indent));
        } else if (fo instanceof ASN1Encodable) {
            // A nested encodable is dumped one level deeper than this object's indent field.
            builder = builder.append(((ASN1Encodable) fo).toString(indent + 1));
            newLine = false;
        }

        if (newLine) {
            builder = builder.append("\r\n");
        }

        return builder.toString();
    }

    private StringBuilder addIndentation(int indent, StringBuilder builder) {

        // Appends ident once per level; an indent of 0 or less appends nothing.
        for (int i = 0; i< indent; i++) {
            builder = builder.append(ident);
        }

        return builder;
    }
}
