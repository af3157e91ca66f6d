/*
 * Reads one door's open, locked and valid attributes as text and answers whether it is invalid,
 * locked or open, returning true for locked and for open when that attribute is absent.
 */
package de.tellero.carnet.app.vehicle.lock.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class Door implements Cloneable {

    @Attribute(name = "open", required = false)
    private String open;

    @Attribute(name = "locked", required = false)
    private String locked;

    @Attribute(name = "valid", required = false)
    private String valid;

    @Attribute(name = "safe", required = false)
    private String safe;

    /**
     * Invalid unless valid, locked and open are all present and valid parses as true; parseBoolean
     * accepts only "true" in any letter case, so "yes" or "1" count as invalid.
     */
    public boolean isInvalid() {
        if (valid == null || locked == null || open == null) {
            return true;
        }

        boolean validBool;
        try {
            validBool = Boolean.parseBoolean(valid);
        } catch (RuntimeException e) {
            return true;
        }

        return !validBool;
    }

    public boolean isLocked() {
        if (locked == null) {
            return true;
        }

        try {
            return Boolean.parseBoolean(locked);
        } catch (RuntimeException e) {
            return true;
        }
    }

    public boolean isOpen() {
        if (open == null) {
            return true;
        }

        try {
            return Boolean.parseBoolean(open);
        } catch (RuntimeException e) {
            return true;
        }
    }
}
