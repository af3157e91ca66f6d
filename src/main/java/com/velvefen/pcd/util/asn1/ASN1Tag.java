package com.velvefen.pcd.util.asn1;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tag of a class or field; IMPLICIT unless the element is also marked {@link ASN1Explicit}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ASN1Tag {
	int value();

	ASN1Class _class() default ASN1Class.CONTEXT;
}
