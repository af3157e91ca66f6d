/*
 * Request model that stores a VIN plus service and operation names as strings. The setters take
 * enums and translate them to fixed identifiers.
 */
package de.tellero.carnet.app.security.spin.model;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;

public class SecuredOperationRequest {

    private String vin;
    private String service;
    private String operation;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getService() {
        return service;
    }

    /**
     * Translates the Service enum into a service identifier. For example, REMOTE_LOCK_UNLOCK
     * becomes "rlu_v1". Any Service not listed becomes lowercase "unknown". A null argument throws
     * NullPointerException, because switching on a null enum does.
     */
    public void setService(Service service) {
        switch (service) {
            case REMOTE_PRETRIP_CLIMATISATION:
                this.service = "rclima_v1";
                break;
            case REMOTE_LOCK_UNLOCK:
                this.service = "rlu_v1";
                break;
            case REMOTE_AUX_HEATING:
                this.service = "rheating_v1";
                break;
            case DIGITAL_KEY:
                this.service = "mobilekey_sales_v1";
                break;
            case REMOTE_DEPARTURE_TIMER:
                this.service = "timerprogramming_v1";
                break;
            default:
                this.service = "unknown";
                break;
        }
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Translates the ServiceOperation enum into an operation name. For example, VEHICLE_LOCK
     * becomes "LOCK" and DKY_REGISTER_TRUSTED_DEVICE becomes "registerTrustedDevice". Unlisted
     * values fall back to uppercase "UNKNOWN", unlike the lowercase fallback in setService. A null
     * argument throws NullPointerException.
     */
    public void setOperation(ServiceOperation operation) {
        switch (operation) {
            case VEHICLE_LOCK:
                this.operation = "LOCK";
                break;
            case VEHICLE_UNLOCK:
                this.operation = "UNLOCK";
                break;
            case RAH_START_HEATING:
                this.operation = "P_QSACT";
                break;
            case RAH_ACTIVATE_TIMER:
                this.operation = "P_DTACT";
                break;
            case RPC_START_CLIMA_AU:
                this.operation = "P_START_CLIMA_AU";
                break;
            case DKY_GRANT_PERMISSION_ORDER:
                this.operation = "P_PERMISSION_ORDER";
                break;
            case DKY_GRANT_PERMISSION:
                this.operation = "P_PERMISSION";
                break;
            case DKY_REGISTER_TRUSTED_DEVICE:
                this.operation = "registerTrustedDevice";
                break;
            case RDT_AUX_HEATING_SETTINGS:
                this.operation = "P_SETTINGS_AU";
                break;
            default:
                this.operation = "UNKNOWN";
                break;
        }
    }
}
