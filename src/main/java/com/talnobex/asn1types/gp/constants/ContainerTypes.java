/*
 * SD type attribute codes; only one exists, 0x01, held as a boxed Integer that getValue returns.
 */
package com.talnobex.asn1types.gp.constants;

/**
 * Values for SD type attribute.
 */
public enum ContainerTypes {
    ADMIN_GENERIC_CONT_TYPE(0x01);

    private Integer value;

    ContainerTypes(Integer value) {
        this.value = value;
    }

    public final Integer getValue() {
        return this.value;
    }
}
