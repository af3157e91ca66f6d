/*
 * Models an APPLICATION-tagged privilege entry: a well-known privilege number plus optional
 * parameter bytes. Static factories choose the privilege and wrap limits in DepthParams, whose
 * encoding becomes privilegeParams at construction. getDepthParams goes the other way and decodes
 * those bytes on demand. The transient fields hold the typed forms and are not encoded.
 */
package com.talnobex.asn1types.gp.privilege;

import com.velvefen.pcd.util.asn1.ASN1Class;
import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Optional;
import com.velvefen.pcd.util.asn1.ASN1Sequence;
import com.velvefen.pcd.util.asn1.ASN1Tag;
import com.velvefen.pcd.util.asn1.ASN1Transient;
import com.velvefen.pcd.util.asn1.BERDecoder;
import com.talnobex.asn1types.gp.constants.WellKnownPrivilegeIDs;

import java.io.ByteArrayInputStream;
import java.io.IOException;

@ASN1Sequence
@ASN1Tag(_class = ASN1Class.APPLICATION, value = 0x1b)
public class Privilege extends ASN1Encodable {

    /**
     * Encoded first; the factory constructor takes it from the enum's getValue.
     */
    private Integer wkPrivilegeID;
    @ASN1Optional
    private byte[] privilegeParams;
    @ASN1Transient
    private WellKnownPrivilegeIDs wkPrivilege;
    @ASN1Transient
    private DepthParams depthParams;

    /**
     * Leaves every field null; getDepthParams can later rebuild depthParams if privilegeParams is
     * set.
     */
    private Privilege() {
    }

    /**
     * A null depthParams gives null privilegeParams, so the optional element is absent, as for TEE
     * management. privilege must not be null because its value is read.
     */
    private Privilege(WellKnownPrivilegeIDs privilege, DepthParams depthParams) {
        this.wkPrivilege = privilege;
        this.depthParams = depthParams;
        this.privilegeParams = depthParams == null ? null : depthParams.toByteArray();
        this.wkPrivilegeID = privilege.getValue();
    }

    public static Privilege buildTEEManagement() {
        return new Privilege(WellKnownPrivilegeIDs.TEE_MANAGEMENT, null);
    }

    /**
     * Each privilege has two overloads that differ only in which DepthParams constructor runs,
     * with or without the sdTracking flag.
     */
    public static Privilege buildSDManagement(int depthLimit, int depthExtentLimit) {
        return buildSDManagement(new DepthParams(depthLimit, depthExtentLimit));
    }

    public static Privilege buildSDManagement(int depthLimit, int depthExtentLimit, boolean sdTracking) {
        return buildSDManagement(new DepthParams(depthLimit, depthExtentLimit, sdTracking));
    }

    private static Privilege buildSDManagement(DepthParams depthParams) {
        return new Privilege(WellKnownPrivilegeIDs.SD_MANAGEMENT, depthParams);
    }

    public static Privilege buildSDPersonalization(int depthLimit, int depthExtentLimit, boolean sdTracking) {
        return buildSDPersonalization(new DepthParams(depthLimit, depthExtentLimit, sdTracking));
    }

    public static Privilege buildSDPersonalization(int depthLimit, int depthExtentLimit) {
        return buildSDPersonalization(new DepthParams(depthLimit, depthExtentLimit));
    }

    private static Privilege buildSDPersonalization(DepthParams depthParams) {
        return new Privilege(WellKnownPrivilegeIDs.SD_PERSONALIZATION, depthParams);
    }

    public static Privilege buildTAManagement(int depthLimit, int depthExtentLimit) {
        return buildTAManagement(new DepthParams(depthLimit, depthExtentLimit));
    }

    private static Privilege buildTAManagement(DepthParams depthParams) {
        return new Privilege(WellKnownPrivilegeIDs.TA_MANAGEMENT, depthParams);
    }

    /**
     * Reuses the two-int DepthParams constructor, passing the storage limit and the object count
     * limit as its two values under the TA_PERSONALIZATION id.
     */
    public static Privilege buildTAPersonalization(int storageLimit, int createdStoredDataObjectCountLimit) {
        DepthParams depthParams = new DepthParams(storageLimit, createdStoredDataObjectCountLimit);
        return new Privilege(WellKnownPrivilegeIDs.TA_PERSONALIZATION, depthParams);
    }

    public DepthParams getDepthParams() throws IOException {
        // Decodes lazily and caches the result. With no parameter bytes it returns null, and an
        // IOException from decoding propagates, leaving the cache empty.
        if (depthParams == null && privilegeParams != null) {
            depthParams = new BERDecoder(new ByteArrayInputStream(privilegeParams))
                    .readObject(DepthParams.class);
        }
        return depthParams;
    }

    public byte[] getPrivilegeParams() {
        return privilegeParams;
    }

    /**
     * Set only by the factory constructor; nothing in this class maps wkPrivilegeID back to the
     * enum.
     */
    public WellKnownPrivilegeIDs getWkPrivilege() {
        return wkPrivilege;
    }
}
