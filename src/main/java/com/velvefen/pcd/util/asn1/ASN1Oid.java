/*
 * Represents OBJECT IDENTIFIER values as chains of arc nodes, each holding its arc number and a
 * link to its parent. It converts them to and from DER/BER content octets. New nodes are built
 * with dot, which returns an equal instance from a shared intern table when one is already there.
 * equals and hashCode look only at arc numbers along the parent chain and ignore descriptions. The
 * static initialiser registers the public OID constants with their names, so toString can label
 * them. readBER rebuilds an OID from content bytes by splitting the first subidentifier into the
 * two top arcs.
 */
package com.velvefen.pcd.util.asn1;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An ASN1Oid object represents either a complete OBJECT IDENTIFIER value
 * or any part of OBJECT IDENTIFIER value, as in: <br>
 * - A complete OBJECT IDENTIFIER: { 1 2 3 4 } <br>
 * - The same ending with 4: { OID-part-1.2.3 4 }. <br>
 * <p>
 * ASN1Oid objects are immutable. New ASN1Oid objects can be built
 * by attaching a number to the dot operator: <br>
 * - newName = existingName.dot(number); <br>
 * - newName = existingName.dot("name", number); <br> 
 */
public final class ASN1Oid {

    /**
     * Arc number at this level of the chain; the constructor rejects negative values.
     */
    private BigInteger 		 arc;
    /**
     * Null only for the three root arcs 0, 1 and 2; every other node points to the arc above it.
     */
    private ASN1Oid   		 parentNode; 
    private String    		 arcDescription;
    /**
     * Depth from the root: 0 for a root, parent depth plus 1 otherwise.
     */
    private int				 level; 
    
    private final static BigInteger BIGINT_2 	= BigInteger.valueOf(2);
    private final static BigInteger BIGINT_40 	= BigInteger.valueOf(40);
    private final static BigInteger BIGINT_80 	= BigInteger.valueOf(80); 

    /**
     * Enforces the OBJECT IDENTIFIER arc rules: every arc is non-negative, a root arc is 0 to 2,
     * and under roots 0 and 1 the second arc is below 40, so that 40*X+Y in the first
     * subidentifier can be split back unambiguously. For example, iso.dot(40) throws, while
     * joint_iso_itu_t.dot(999) is accepted.
     */
    private ASN1Oid(ASN1Oid parentNode, String arcDescription, BigInteger arc) {
        if (arc.signum() < 0) {
            throw new IllegalArgumentException();
        }
        if (parentNode == null && arc.compareTo(BIGINT_2) > 0) {
            throw new IllegalArgumentException();
        }
        if (parentNode != null && parentNode.parentNode == null) {
            if (!parentNode.arc.equals(BIGINT_2) && arc.compareTo(BIGINT_40) >= 0) {
                throw new IllegalArgumentException();
            }
        }

        this.parentNode = parentNode;
        this.arcDescription = arcDescription;
        this.arc = arc;
        this.level = (parentNode == null ? 0 : parentNode.level + 1);
    }

    /**
     * Builds a candidate node, then returns any equal node already interned, so the description of
     * the first registered instance wins over the one passed here.
     */
    public final ASN1Oid dot(String arcDescription, BigInteger arc) {
        ASN1Oid oid = new ASN1Oid(this, arcDescription, arc); 
        ASN1Oid intern = internalizedOIDs.get(oid);
        if (intern != null) {
            return intern;
        }
        internalizedOIDs.put(oid, oid);
        return oid;
    }

    public final ASN1Oid dot(String arcDescription, long arc) {
        return dot(arcDescription, BigInteger.valueOf(arc));
    }

    public final ASN1Oid dot(long arc) {
        return dot(null, arc);
    }

    public final ASN1Oid dot(BigInteger arc) {
        return dot(null, arc);
    }

    /**
     * Recurses to the root before appending, so arcs come out root first, separated by spaces,
     * with described arcs shown as name(number), e.g. rsa gives "iso(1) member-body(2) us(840)
     * rsadsi(113549)".
     */
    private void toString(StringBuilder resultStringBuilder) {
        if (this.parentNode != null) {
            this.parentNode.toString(resultStringBuilder);
            resultStringBuilder.append(' ');
        }
        if (this.arcDescription != null) {
            resultStringBuilder.append(this.arcDescription).append('(').append(this.arc).append(')');
        } else {
            resultStringBuilder.append(this.arc);
        }
    }

    public final String toString() {
        StringBuilder resultStringBuilder = new StringBuilder();
        // The name comes from the registry filled by registerOIDs, so only registered OIDs get the
        // "-- name --" label.
        String arcDescription = oidRegistry.get(this);
        resultStringBuilder.append("OBJECT IDENTIFIER ");
        if (arcDescription != null) {
            resultStringBuilder.append("-- " + arcDescription + " --");
        }
        resultStringBuilder.append(" { ");
        toString(resultStringBuilder);
        resultStringBuilder.append("}");
        return resultStringBuilder.toString();
    }

    /**
     * Folds in the parent hash recursively and uses only arc numbers, which keeps it consistent
     * with equals, which ignores descriptions.
     */
    public final int hashCode() {
        int h = 1193046;
        if (this.parentNode != null) {
            h += this.parentNode.hashCode() * 31;
        }
        return h + this.arc.hashCode();
    }

    /**
     * Walks both chains upward in step and returns true only when they have the same length and
     * equal arcs at every level; null or any non-ASN1Oid argument ends the loop and gives false.
     */
    public final boolean equals(Object o) {
        ASN1Oid node1 = this;
        while (o instanceof ASN1Oid) {
            ASN1Oid node2 = (ASN1Oid) o;
            if (node1.parentNode == null) {
                return (node2.parentNode == null) && node1.arc.equals(node2.arc);
            }
            if (node2.parentNode == null) {
                return false;
            }
            if (!node1.arc.equals(node2.arc)) {
                return false;
            }
            node1 = node1.parentNode;
            o = node2.parentNode;
        }
        return false;
    }

    /**
     * Gives the number that is actually encoded for this node: the first two arcs share one
     * subidentifier, e.g. 1.2 gives 1*40+2 = 42.
     */
    private BigInteger getSubID() {
        if (this.parentNode == null) {
            // Root node
            return this.arc;
        } else if (this.parentNode.parentNode == null) {
            // Second level node
            return this.parentNode.arc.multiply(BIGINT_40).add(this.arc);
        } else {
            // Other nodes
            return this.arc;
        }
    }
    
    final int getContentLengthDER() {
        BigInteger subID = getSubID();
        // Counts base-128 digits: 840 has 10 bits, so (10+6)/7 = 2 octets; zero has bitLength 0
        // and is forced to one octet below.
        int length = (subID.bitLength() + 6) / 7;
        if (length == 0) {
            length = 1;
        }
        // Recursion stops at the second level because that node's subidentifier already covers the
        // root arc.
        if ((this.parentNode != null) && (this.parentNode.parentNode != null)) {
            length += this.parentNode.getContentLengthDER();
        }
        return length;
    }

    /**
     * Writes the parent chain first so that octets come out root first, matching the order readBER
     * expects.
     */
    final void writeValueDER(DEREncoder encoder) throws IOException {
        BigInteger subID = getSubID();
        if ((this.parentNode != null) && (this.parentNode.parentNode != null)) {
            this.parentNode.writeValueDER(encoder);
        }
        int length = (subID.bitLength() + 6) / 7;
        if (length == 0) {
            length = 1;
        }
        while (length != 0) {
            length--;
            // Takes the next 7-bit group from the most significant end, and every group but the
            // last gets bit 8 set: 840 becomes 0x86 0x48 (6*128+72).
            int octet = subID.shiftRight(length * 7).intValue() & 0x7F;
            if (length != 0) {
                octet |= 0x80;
            }
            encoder.write(octet);
        }
    }
    
    /**
     * Reads base-128 subidentifiers until the content ends; if the content is empty, no
     * subidentifier is read and the result is null.
     */
    static ASN1Oid readBER(BERDecoder decoder) throws IOException {
        if (decoder.isConstructed()) {
            throw new BERDecodingException(decoder, "OBJECT IDENTIFIER cannot be constructed");
        }
        ASN1Oid oid = null;
        decoder.openContent();
        while (!decoder.eof()) {
            BigInteger b = BigInteger.ZERO;
            while (true) {
                int c = decoder.readByte();
                b = b.shiftLeft(7).add(BigInteger.valueOf(c & 0x7F));
                if ((c & 0x80) == 0) {
                    break;
                }
            }
            if (oid == null) {
                // Root 2 allows second arcs of 40 or more, so every first value from 80 upward
                // belongs to it, e.g. 1079 decodes to 2.999; first byte 0x2A (42) decodes to iso
                // then arc 2.
                if (b.compareTo(BIGINT_80) >= 0) {
                    oid = joint_iso_itu_t;
                    b = b.subtract(BIGINT_80);
                } else if (b.compareTo(BIGINT_40) >= 0) {
                    oid = iso;
                    b = b.subtract(BIGINT_40);
                } 
                else {
                    oid = itu_t;
                }
            }
            oid = oid.dot(b);
        }
        decoder.closeContent();
        return oid;
    }

    // The registry of OIDs already found (or declared) in some class
    // or interface with their names (or arc descriptions).
    private static ConcurrentHashMap<ASN1Oid,String> oidRegistry = new ConcurrentHashMap<ASN1Oid,String>();

    // Table providing a unique instance of each known ASN.1 OID.
    private static ConcurrentHashMap<ASN1Oid,ASN1Oid> internalizedOIDs = new ConcurrentHashMap<ASN1Oid,ASN1Oid>();

    /**
     * Adapts OID values to DEREncoder; the casts throw ClassCastException when handed anything
     * other than an ASN1Oid.
     */
    static final DEREncoder.DERValueEncoder DER_ENCODER = new DEREncoder.DERValueEncoder() {

        @Override
        final ASN1TagValue getTag(Object builder) {
            return ASN1TagValue.OBJECT_IDENTIFIER;
        }

        @Override
        final void writeValue(DEREncoder encoder, Object value) throws IOException {
            ASN1Oid oid = (ASN1Oid) value;
            oid.writeValueDER(encoder);
        }

        @Override
        final int getValueLength(Object value) {
            ASN1Oid oid = (ASN1Oid) value;
            return oid.getContentLengthDER();
        }
    };

    /**
     * Roots are built directly rather than through dot, so they enter the intern table only when
     * registerOIDs walks up to them.
     */
    public final static ASN1Oid itu_t 				= new ASN1Oid(null, "itu-t", BigInteger.ZERO);
    public final static ASN1Oid iso 				= new ASN1Oid(null, "iso", BigInteger.ONE);
    public final static ASN1Oid joint_iso_itu_t 	= new ASN1Oid(null,"joint-iso-itu-t", BIGINT_2); 
    
    /**
     * These dot calls use internalizedOIDs, which works only because that map is declared and
     * initialised textually above this line.
     */
    public final static ASN1Oid rsa 				= iso.dot("member-body",2).dot("us", 840).dot("rsadsi", 113549);
	public final static ASN1Oid pkcs 				= rsa.dot("pkcs", 1);
	public final static ASN1Oid pkcs1 				= pkcs.dot(1);
	public final static ASN1Oid rsaEncryption 		= pkcs1.dot(1);
	public final static ASN1Oid md2WithRSAEncryption= pkcs1.dot(2);
	public final static ASN1Oid md5WithRSAEncryption= pkcs1.dot(4);
	public final static ASN1Oid sha1WithRSAEncryption= pkcs1.dot(5);
	public final static ASN1Oid id_RSAES_OAEP 		= pkcs1.dot(7);
	public final static ASN1Oid id_mgf1 			= pkcs1.dot(8);
	public final static ASN1Oid id_RSASSA_PSS 		= pkcs1.dot(10);
	public final static ASN1Oid sha256WithRSAEncryption = pkcs1.dot(11);
	public final static ASN1Oid sha384WithRSAEncryption = pkcs1.dot(12);
	public final static ASN1Oid sha512WithRSAEncryption = pkcs1.dot(13);
    public final static ASN1Oid nistalgorithms		= joint_iso_itu_t.dot("country", 16).dot("us", 840).dot("organization", 1).
    														  dot("gov", 101).dot("csor", 3).dot("nistalgorithms", 4);
    public final static ASN1Oid id_sha256 			= nistalgorithms.dot("hashalgs", 2).dot(1);
    public final static ASN1Oid id_sha1 			= iso.dot("identified-organization", 3).dot("oiw", 14).dot("secsig", 3).
    															  dot("algorithms", 2).dot(26);

    static {
        // Runs after every constant above is assigned, since static initialisers execute in
        // textual order.
        registerOIDs(ASN1Oid.class);
    }
    
    // Registers the public OID fields of a given class, including
    // inherited ones, together with their names.
    public static synchronized void registerOIDs(Class<?> klass)  {
        // getFields returns public fields only, including inherited ones.
        for (Field field : klass.getFields()) { 
            int mod = field.getModifiers();
            // Skips only fields that are static but not final; every final field, and any
            // non-static one, goes on to the type check.
            if (!Modifier.isFinal(mod) && Modifier.isStatic(mod)) {
                continue;
            }
            if (field.getType() != ASN1Oid.class) {
                continue;
            }
            ASN1Oid oid = (ASN1Oid) ASN1Object.getField(null, field);
            String elementName = ASN1Object.getElementName(field);
            // Registering the same OID again under another field replaces the earlier name.
            oidRegistry.put(oid, elementName);
            // Register this new OID and all its parent nodes if these
            // nodes are not already registered.
            while (oid != null) {
                // Interns the field's OID and each ancestor unless an equal node is present, so
                // later dot calls and readBER return these named instances.
                if (!internalizedOIDs.containsKey(oid)) {
                    internalizedOIDs.put(oid, oid);
                }
                oid = oid.parentNode;
            }
        }
    }
}
