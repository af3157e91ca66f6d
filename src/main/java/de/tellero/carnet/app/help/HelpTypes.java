/*
 * Lists the help topics that HelpMainFragment can show and preselect; each constant is a key into
 * its entry map and can travel as a Serializable fragment argument.
 */
package de.tellero.carnet.app.help;

import com.cupra.connectedcar.mod2connectapp.R;

public enum HelpTypes {
    HELP_VEHICLE_ENROLLMENT(R.string.customer_web_portal_help_vehicle_enrollment),
    HELP_SECONDARY_USER(R.string.customer_web_portal_help_su),
    HELP_TIMEMANAGER(R.string.customer_web_portal_help_time_manager),
    HELP_REFRESH,
    HELP_HOTSPOT(R.string.customer_web_portal_help_hotspot),

    HELP_VEHICLE_STATUS(R.string.customer_web_portal_help_vehicle_status),
    HELP_DOORS_AND_LIGHT(R.string.customer_web_portal_help_doors_and_lights),

    HELP_LPP(R.string.customer_web_portal_help_lpp),

    HELP_TRIP_STATISTIC(R.string.customer_web_portal_help_driving_data),
    HELP_VEHICLE_HEALTH_REPORT(R.string.customer_web_portal_help_vehicle_health_report),
    HELP_DWAP(R.string.customer_web_portal_help_dwap),
    HELP_RLU(R.string.customer_web_portal_help_rlu),

    HELP_RPC(R.string.customer_web_portal_help_rpc),


    HELP_RAH(R.string.customer_web_portal_help_rah),

    HELP_RBC(R.string.customer_web_portal_help_rbc),

    HELP_RDT(R.string.customer_web_portal_help_rdt),

    HELP_RHF(R.string.customer_web_portal_help_rhf),

    HELP_GEO(R.string.customer_web_portal_help_geo),
    HELP_RSA(R.string.customer_web_portal_help_rsa),
    HELP_DKY(R.string.customer_web_portal_help_dky),
    HELP_PSP(R.string.customer_web_portal_help_psp),
    HELP_BUNDLED_CONNECTIVITY(R.string.customer_web_portal_help_bundled_connectivity),
    HELP_PSO,
    HELP_RAV,
    HELP_IDNOW,
    HELP_ONLINE_DESTINATION_IMPORT(R.string.customer_web_portal_help_online_destination_import),
    HELP_KVS,
    HELP_BATTERY_PROTECTION,
    HELP_STP;

    /**
     * Set from the string resource id that most constants pass; constants declared without
     * arguments use the no-argument constructor and keep the int default.
     */
    private int portalLinkResId;
    HelpTypes(int portalLinkResId) {
        this.portalLinkResId = portalLinkResId;
    }

    HelpTypes() {}

}
