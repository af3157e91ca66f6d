package com.velvefen.pcd.util.asn1;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Root class with implementations for {@link Object} methods for generic ASN.1
 * objects.
 */
public abstract class ASN1Object {

	// == Constants ==

    /**
     * The NULL object
     */
    public static final ASN1NULL NULL = new ASN1NULL();

    // == Essentials ==

    /**
     * Returns the ASN.1 name for the element {@code obj}.
     * This function shall not be used for string generation;
     * see {@link #toString(Object)} for this use.
     * @param obj the element
     * @return the element name or {@code null} if not found
     */
    static String getElementName(Object obj) {
        // An ASN1Name annotation takes precedence. Otherwise a class gives its simple name and a
        // field its field name. Anything else gives null.
        if (obj instanceof AnnotatedElement) {
            final ASN1Name name = ((AnnotatedElement) obj).getAnnotation(ASN1Name.class);
            if(name != null)
                return name.value();
        } 
        if (obj instanceof Class<?>) {
            return ((Class<?>) obj).getSimpleName();
        }
        if (obj instanceof Field) {
            return ((Field)obj).getName();
        }
        return null;
    }

    public static String toString(Object obj) {
        if (obj == null)
            return "null";
        
        final Class<?> cls = obj.getClass();
        
        // `native' types 
        if (obj instanceof BigInteger || obj instanceof Integer
                || obj instanceof Long || obj instanceof Short
                || obj instanceof Byte
                || obj instanceof ASN1Oid || obj instanceof ASN1NULL) {
            return obj.toString();
        } else if (obj instanceof byte[]) {
        	final byte[] buffer = (byte[])obj;
        	// Octets are printed in ASN.1 hex-string value notation, e.g. '0A1B'H.
        	return "'" + ASN1Utils.toHexString(buffer) + "'H";
        } else if (obj instanceof ASN1BitString) {
        	// The bit string's own toString gives the 0/1 digits, e.g. '1010'B.
        	return "'" + obj + "'B";
        } else if (obj instanceof ASN1TaggedObject) {
        	final ASN1TaggedObject taggedObject = (ASN1TaggedObject)obj;
        	// The tag is printed before the recursively rendered inner object.
        	return taggedObject.tag.toStringWithExplicit()
        			+ " " + toString(taggedObject.object);
        }

        final ASN1TagValue value = ASN1TagValue.fromElement(cls);
        final StringBuilder b = new StringBuilder();
        if (value != null) {
        	b.append(value.toStringWithExplicit()).append(' ');
        }

        // raw class name
        // if class is <name>.Option and not <name>, prefix with <name>.
        if(cls.isAnnotationPresent(ASN1Option.class)) {
            // A class marked ASN1Option is shown as its superclass's name, a dot, then its own
            // name.
            b.append(getElementName(cls.getSuperclass())).append('.');
        }

        if(cls.isAnnotationPresent(ASN1Sequence.class)) {
        	
            b.append(getElementName(cls)).append(" {");
            
            boolean first = true;
            for (final Field field : allASN1Fields(cls)) {
            	final boolean isOptional = field.isAnnotationPresent(ASN1Optional.class);
            	final Object fieldValue = getField(obj, field);
            	// Optional null fields are skipped. A non-optional null field is printed as
            	// "null".
            	if (fieldValue == null && isOptional) {
            		continue;
            	}
            	
            	if (!first) {
                    b.append("; ");
                } else {
                	first = false;
                }
            	
                b.append(getElementName(field));
                
                final ASN1TagValue fieldtv = ASN1TagValue.fromElement(field);
                if (fieldtv != null) {
                	b.append(" ").append(fieldtv.toStringWithExplicit());
                }
                
                b.append(" ");
                b.append(toString(fieldValue));
            }
            b.append("}");
        } else if(cls.isAnnotationPresent(ASN1Type.class)) {
            // just class etc., no {...}
            b.append(getElementName(cls));

            // An ASN1Type class must have exactly one ASN.1 field, otherwise
            // IllegalArgumentException is thrown.
            final Field field = getSingleField(cls);
            final Object fieldValue = getField(obj, field);
            final ASN1TagValue fieldtv = ASN1TagValue.fromElement(field);
            if (fieldtv != null) {
            	b.append(" ").append(fieldtv.toStringWithExplicit());
            }
            b.append(" ");
            b.append(toString(fieldValue));
        } else if(obj instanceof List) { // actually SequenceOf
            // sequence of first fields
            b.append("SEQUENCE { ");
            
            boolean first = true;
            for(Object o : (List<?>) obj) {
                if(!first) {
                    b.append("; ");
                } else {
                	first = false;
                }
                b.append(toString(o));
            }
            b.append("}");

        } else {
            // Any other object is shown with its class and its own toString.
            b.append(String.format("Non-ASN1(class=%s, content=%s)",
                    obj.getClass(), obj));
        }

        return b.toString();
    }

    public static boolean equals(Object o1, Object o2) {
    	throw new UnsupportedOperationException();
    }

    public static int hashCode(Object o) {
    	throw new UnsupportedOperationException();
    }

    // == Field management ==

	/**
	 * Returns all ASN.1 field attributes in {@code cls} and put them in
	 * {@code list}.
	 * 
	 * @param list result list
	 * @param cls class to inspect
	 */
	static void allASN1Fields(List<Field> list, Class<?> cls) {
		// Explicit is checked on each class separately. In such a class only fields marked Encode
		// are kept.
		final boolean explicit = cls.isAnnotationPresent(Explicit.class);
		final Class<?> parentCls;

		// A Position value indexes this array, so it must be in [0, number of declared fields).
		// Two fields with the same position leave only the later one.
		final int n = cls.getDeclaredFields().length;
		final Field[] linearizedFields = new Field[n];
		// superclass fields are handled first so that they come before
		// those of the subclass
		parentCls = cls.getSuperclass();
		// The recursion stops at ASN1Encodable, so its own fields never appear. For a class
		// outside that hierarchy it runs up to Object.
		if (parentCls != null && parentCls != ASN1Encodable.class) {
			allASN1Fields(list, parentCls);
		}
		for (Field field : cls.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())
					|| Modifier.isTransient(field.getModifiers())
					|| field.isAnnotationPresent(ASN1Transient.class)
					|| (explicit && !field.isAnnotationPresent(Encode.class))) {
				continue;
			}
			if (field.isAnnotationPresent(Position.class)) {
				final Position positionAnnotation = field
						.getAnnotation(Position.class);
				linearizedFields[positionAnnotation.value()] = field;
			} else {
				// Fields without Position keep declaration order and come before this class's
				// positioned fields.
				list.add(field);
			}
			// This lets getField read private fields. getField rethrows IllegalAccessException as
			// RuntimeException.
			field.setAccessible(true);
		}
		// append positioned fields in the order of their position
		for (int i = 0; i < n; i++) {
			final Field field = linearizedFields[i];
			if (field != null) {
				list.add(field);
			}
		}
	}

	/**
	 * Returns all ASN.1 field attributes in {@code cls}.
	 * 
	 * @param cls class to inspect
	 * @return iterator through linearized fields of class <code>cls</code>
	 */
	static Iterable<Field> allASN1Fields(final Class<?> cls) {
		final List<Field> list = new ArrayList<Field>();
		allASN1Fields(list, cls);
		return list;
	}

	/**
	 * Returns the only ASN.1 field attribute of the class {@code cls}.
	 * 
	 * @param cls class to inspect
	 * @return single field in {@code cls}
	 * @throws IllegalArgumentException if {@code cls} has no field or more than one field
	 */
	static Field getSingleField(Class<?> cls) {
		Field result = null;
		for(Field field : allASN1Fields(cls)) {
			// A second field means the class has more than one field, so it fails here.
			if(result != null) {
				throw new IllegalArgumentException(
						String.format("Class %s has more than one field", cls));
			}
			result = field;
		}
		if(result == null) {
			throw new IllegalArgumentException(
					String.format("Class %s has no field", cls));
		}
		return result;
	}

	/**
	 * Returns the value of the given field.
	 * 
	 * @param obj the object for which retrieve the field value
	 * @param field the field to get the value of
	 * @return the value of the given field
	 */
	static Object getField(Object obj, Field field) {
		try {
			return field.get(obj);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	// == Conversion ==

    private static void writeIndentSpaces(StringBuilder b, int indentLevel) {
        for(;indentLevel != 0; indentLevel--) {
            b.append("   ");
        }
    }

    public static String toStringIndented(Object obj) {
        // An already rendered String is laid out as is. Any other object is rendered with toString
        // first.
        String str = (obj instanceof String) ? (String)obj : toString(obj);

        StringBuilder b = new StringBuilder();

        int indentLevel = 0;
        // spaces are skipped at the start and right after a line break
        boolean lastSpace = true;

        for(int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);

            // For example, "A {x 1; y 2}" becomes "A {", "   x 1;", "   y 2", "}" on four lines.
            if(ch == '{') {
                b.append(ch);
                indentLevel++;
                b.append('\n');
                writeIndentSpaces(b, indentLevel);
                lastSpace = true;
            } else if(ch == '}') {
                indentLevel--;
                b.append('\n');
                writeIndentSpaces(b, indentLevel);
                b.append(ch);
                lastSpace = true;
            } else if(ch == ';') {
                b.append(ch);
                b.append('\n');
                writeIndentSpaces(b, indentLevel);
                lastSpace = true;
            } else if(ch == ' ') {
                // Only spaces right after a line break or at the start are dropped. Other spaces
                // are kept, because lastSpace stays false after a space is written.
                if(!lastSpace) {
                    b.append(ch);
                } // else ignore char
            } else {
                b.append(ch);
                lastSpace = false;
            }
        }

        return b.toString();
    }
}
