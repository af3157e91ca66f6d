/*
 * Sorts key attributes in place by ascending attribute id through one static method, and the
 * private constructor keeps the class from being instantiated.
 */
package com.talnobex.asn1types.gp.uuidverificationparameters;

import com.talnobex.asn1types.gp.attribute.Attribute;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class KeyUtils {

    /**
     * @param keyAttributes keyAttributes to order by attributeId
     */
    public static void orderKeyAttributes(List<Attribute> keyAttributes) {
        // A null list is rejected up front with IllegalArgumentException.
        if (keyAttributes == null)
            throw new IllegalArgumentException("keyAttributes must not be null");
        Collections.sort(keyAttributes, new Comparator<Attribute>() {
            @Override
            public int compare(Attribute attribute1, Attribute attribute2) {
                // Only the sign of the id difference is returned. Equal ids give 0, and because
                // the sort is stable, such attributes keep their input order.
                long compare = attribute1.getAttributId() - attribute2.getAttributId();
                if (compare < 0) {
                    return -1;
                } else if (compare > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    private KeyUtils() {
    }

}
