/*
 * Holds the mobile-key service status read from a "serviceStatusMobileKey" XML element through
 * Simple XML. It exposes the two activation flags directly and converts the raw role and
 * security-level strings into enums only when they are read. The strict=false setting on the root
 * lets unknown elements be skipped. Every element is optional, so a missing one leaves its field
 * at the Java default: false, 0 or null.
 */
package de.tellero.carnet.app.evreza.model;

import de.tellero.carnet.app.evreza.model.trusteddevice.DkyDefaultDateTime;
import de.tellero.carnet.app.state.vehicle.operationlist.SecurityLevel;
import de.tellero.carnet.app.state.vehicle.operationlist.UserRole;
import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;
@Root(name = "serviceStatusMobileKey", strict = false)
public class EvreZaServiceStatus extends ModelBase {

    @Element(name = "userActivationStatus", required = false)
    private String userActivationStatus;

    @Element(name = "mobileKeyActivated", required = false)
    private boolean mobileKeyActivated;

    @Element(name = "smartCardActivated", required = false)
    private boolean smartCardActivated;

    @Element(name = "fleetMode", required = false)
    private boolean fleetMode;

    @Element(name = "userRole", required = false)
    private String userRole;

    @Element(name = "userRoleSecurityLevel", required = false)
    private String userRoleSecurityLevel;

    @Element(name = "mkLicensesCount", required = false)
    private int licensesCount;

    @Element(name = "mkLicensesFreeCount", required = false)
    private int freeLicensesCount;

    @Element(name = "keyVoucherMaxValidity", required = false)
    private DkyDefaultDateTime voucherMaxValidity;

    @Element(name = "keyVoucherMinValidity", required = false)
    private DkyDefaultDateTime voucherMinValidity;

    @Element(name = "keyVoucherFreeCount", required = false)
    private int voucherFreeCount;

    public boolean isMobileKeyActivated() {
        return mobileKeyActivated;
    }

    public boolean isSmartCardActivated() {
        return smartCardActivated;
    }

    /**
     * The conversion runs on each call, so a changed raw string shows up at once.
     */
    public UserRole getUserRole() {
        return UserRole.forString(userRole);
    }

    public SecurityLevel getSecurityLevel() {
        return SecurityLevel.forString(userRoleSecurityLevel);
    }

    /**
     * Tries the inherited clone first and falls back to copying fields by hand if it throws.
     */
    @Override
    public EvreZaServiceStatus clone() {
        EvreZaServiceStatus ret = null;
        try {
            ret = (EvreZaServiceStatus) super.clone();
        } catch (Exception e) {
            // The fallback copies only the string and date-time references. The boolean flags and
            // the counts keep their defaults of false and 0. The date-time objects are shared with
            // the source, not duplicated.
            ret = new EvreZaServiceStatus();
            ret.userRole = userRole;
            ret.userRoleSecurityLevel = userRoleSecurityLevel;
            ret.userActivationStatus = userActivationStatus;
            ret.voucherMaxValidity = voucherMaxValidity;
            ret.voucherMinValidity = voucherMinValidity;

            L.e(e);
        }
        return ret;
    }
}
