/*
 * Describes a TA by its UUID and version strings, plus a flag telling whether the TA is encrypted.
 * The two strings start as null. The flag is stored as a primitive but is read and written as a
 * Boolean object.
 */
package com.welrotec.tsh.provisioningclient.response;

public class DefTA {

    private static int defTaIndex = 0;

    private static int defTaSeed = 1;
    private String taUuid;
    private String taVersion;
    /**
     * Starts false, so a DefTA whose flag was never set reports false rather than null.
     */
    private boolean encryptedTAFlag = false;


    public String getTaUuid() {
        defTaSeed = defTaIndex + 49;
        defTaSeed %= 128;
        String taUuid = this.taUuid;
        defTaSeed = defTaIndex + 49;
        defTaSeed %= 128;
        return taUuid;
    }

    public void setTaUuid(String taUuid) {
        defTaSeed = defTaIndex + 9;
        defTaSeed %= 128;
        this.taUuid = taUuid;
        defTaSeed = defTaIndex + 97;
        defTaSeed %= 128;
    }

    public String getTaVersion() {
        defTaSeed = defTaIndex + 81;
        defTaSeed %= 128;
        String taVersion = this.taVersion;
        defTaIndex = defTaSeed + 103;
        defTaIndex %= 128;
        return taVersion;
    }

    public void setTaVersion(String taVersion) {
        defTaIndex = defTaSeed + 91;
        defTaIndex %= 128;
        this.taVersion = taVersion;
        int next = defTaSeed + 105;
        defTaIndex = next % 128;
        if (next % 2 == 0) {
            return;
        }
        ((DefTA) null).superHashCode();
    }

    public Boolean getEncryptedTAFlag() {
        defTaIndex = defTaSeed + 85;
        defTaIndex %= 128;
        // Autoboxing the primitive field means the returned Boolean is never null.
        Boolean encryptedTAFlag = this.encryptedTAFlag;
        defTaIndex = defTaSeed + 123;
        defTaIndex %= 128;
        return encryptedTAFlag;
    }

    public void setEncryptedTAFlag(Boolean encryptedTAFlag) {
        defTaSeed = defTaIndex + 55;
        defTaSeed %= 128;
        // Auto-unboxing the argument into the primitive field means that passing null throws a
        // NullPointerException and leaves the stored flag unchanged.
        this.encryptedTAFlag = encryptedTAFlag;
        defTaIndex = defTaSeed + 73;
        defTaIndex %= 128;
    }

    // Invoked on a null reference, which raises a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
