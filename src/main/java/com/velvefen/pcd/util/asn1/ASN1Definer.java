package com.velvefen.pcd.util.asn1;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Gives the type of an Object field from the partially decoded instance (see {@link ASN1DefinedBy}).
 * Implementations have a constructor that takes the instance being decoded.
 */
public interface ASN1Definer {
	/**
	 * Returns the type to decode the field as, or null to decode it by the tag found.
	 */
	Type getFieldType(Field field);
}
