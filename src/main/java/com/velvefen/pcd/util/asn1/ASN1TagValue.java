/*
 * Holds an ASN.1 tag as a class and number plus an explicit/implicit flag, built directly or read
 * from @ASN1Tag and @ASN1Explicit annotations. Equality, hashing and ordering use only class and
 * number, so explicit and implicit forms of the same tag compare equal. Constants cover the
 * universal tags used by the encoders.
 */
package com.velvefen.pcd.util.asn1;

import java.lang.reflect.AnnotatedElement;

/**
 * An ASN1TagValue object is an immutable representation of
 * an ASN.1 tag. This class also provides constants for the most
 * frequent tags. 
 */
public final class ASN1TagValue implements Comparable<ASN1TagValue> {

    ASN1Class _class;
    int number;
    /**
     * True when the tag is marked EXPLICIT; it affects only toStringWithExplicit among the shown
     * methods.
     */
    boolean explicit;

    static final ASN1TagValue UNIVERSAL(int number) {
        return new ASN1TagValue(ASN1Class.UNIVERSAL, number, false);
    }

    /**
     * Constructs a tag with the given class, number and explicit flag.
     */
    ASN1TagValue(ASN1Class _class, int number, boolean explicit) {
        this._class = _class;
        if (number < 0) {
            throw new IllegalArgumentException("ASN1Tag can't accept a negative tag number: ".concat(String.valueOf(number)));
        }
        if (_class.equals(ASN1Class.UNIVERSAL) && number >= 31) {
            throw new IllegalArgumentException("UNIVERSAL tag number can't be >= 31: ".concat(String.valueOf(number)));
        }
        this.number = number;
        this.explicit = explicit;
    }

    static ASN1TagValue fromElement(AnnotatedElement element) {
        if (element == null) {
            return null;
        }
        ASN1Tag annotation = element.getAnnotation(ASN1Tag.class);
        if (annotation == null) {
            return null;
        }
        return new ASN1TagValue(annotation._class(), annotation.value(), element.isAnnotationPresent(ASN1Explicit.class));
    }

    /**
     * Returns the {@link ASN1Class ASN.1 class} of this tag.
     */
    public final ASN1Class getASN1Class() {
        return this._class;
    }

    /**
     * Returns the numeric value of this tag portion, ignoring class and explicitness.
     */
    public final int getNumber() {
        return this.number;
    }

    public final boolean equals(Object object) {
        if (!(object instanceof ASN1TagValue)) {
            return false;
        }
        ASN1TagValue tag = (ASN1TagValue) object;
        return this._class.equals(tag._class) && this.number == tag.number;
    }

    public final int hashCode() {
        return this._class.hashCode() + this.number;
    }

    /**
     * Orders by class first, then by number; the subtraction cannot overflow because the
     * constructor keeps numbers non-negative.
     */
    public final int compareTo(ASN1TagValue other) {
        int result = this._class.compareTo(other._class);
        if (result != 0) {
            return result;
        }
        return this.number - other.number;
    }

    public final String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append('[');
        // Context-specific tags print just the number, e.g. "[3]"; other classes put the class
        // before the number.
        if (this._class != ASN1Class.CONTEXT) {
            temp.append(this._class).append(' ');
        }
        temp.append(this.number).append(']');
        return temp.toString();
    }

    public final String toStringWithExplicit() {
        return toString() + (this.explicit ? " EXPLICIT" : " IMPLICIT");
    }

    /**
     * Tag numbers follow the universal type assignments: INTEGER 2, OBJECT IDENTIFIER 6, SEQUENCE
     * 16, and so on.
     */
    static final ASN1TagValue INTEGER = UNIVERSAL(2);
    static final ASN1TagValue BIT_STRING = UNIVERSAL(3);
    static final ASN1TagValue OCTET_STRING = UNIVERSAL(4);
    static final ASN1TagValue NULL = UNIVERSAL(5);
    static final ASN1TagValue OBJECT_IDENTIFIER = UNIVERSAL(6);
    static final ASN1TagValue SEQUENCE = UNIVERSAL(16);
    static final ASN1TagValue SET = UNIVERSAL(17);
    static final ASN1TagValue BOOLEAN = UNIVERSAL(1);
    static final ASN1TagValue UTF8_STRING = UNIVERSAL(12);
}
