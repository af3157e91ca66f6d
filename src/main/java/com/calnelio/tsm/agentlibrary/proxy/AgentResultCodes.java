/*
 * Integer result codes grouped by range: small values for general outcomes, 1000 and up for
 * processing, connection and URL errors, 1100 and 1200 for stopped or failed special actions, 20
 * and 21 for special-action success, and eight-digit values for SKMSAgent problems. Agent passes
 * INVALID (6) to notifyEnd when a request cannot start.
 */
package com.calnelio.tsm.agentlibrary.proxy;

public interface AgentResultCodes {

    /**
     * Codes 0 to 7 are general outcomes, with 0 meaning success.
     */
    int SUCCESS = 0;
    int CONN_ERROR = 1;
    int SE_ERROR = 2;
    int PAL_SESSION_STOPPED_BY_CLIENT = 3;
    int SESSION_ERROR = 4;
    int NO_SESSION = 5;
    int INVALID = 6;
    int PROCESSING = 7;

    /**
     * Result codes from 1000.
     */
    int FATAL_ERROR = 1000;
    int ERROR_PARSING_APDU_SCRIPT = 1010;
    int ERROR_OPEN_SE_CONNECTION = 1011;
    int ERROR_GET_PACKAGE_NAME = 1012;
    int ERROR_DEVICE_NOT_ELIGIBLE = 1013;
    int ERROR_EXECUTING_APDU_COMMAND = 1015;
    int ERROR_CREATING_RESPONSE_SCRIPT = 1016;
    int ERROR_BAD_HTTP_STATUS_CODE = 1020;
    int ERROR_INVALID_ADMIN_PROTOCOL = 1021;
    int ERROR_INVALID_CONTENT_TYPE = 1022;
    int ERROR_INVALID_HTTP_RESPONSE = 1023;
    int ERROR_CLOSE_SE_CONNECTION = 1030;
    int ERROR_GET_UNIQUE_ID = 1031;
    int ERROR_CONSTRUCTING_NEXT_URL = 1040;
    int ERROR_NEXT_URL_EMPTY = 1041;
    int ERROR_PROCESSING_SESSION = 1042;
    int ERROR_CONNECTION_NOT_TRUSTED = 1043;
    int ERROR_SE_ACCESS_CONTROL = 1044;

    /**
     * Result codes from 1100.
     */
    int ERROR_STOPPED_SESSION = 1100;
    int ERROR_SKMSAGENT_RETRY_FAILED = 1101;

    /**
     * Result codes from 1200.
     */
    int ERROR_SYNCSE_FAILED = 1200;
    int ERROR_CREATESSD_FAILED = 1201;
    int ERROR_DELETESSD_FAILED = 1202;

    /**
     * Result codes for special actions
     */
    int SUCCESS_CREATESSD_OK = 20;
    int SUCCESS_DELETESSD_OK = 21;

    /**
     * Codes about SKMSAgent
     */
    int ERROR_SKMSAGENT_NOT_INSTALLED = 10300001;
    int ERROR_SKMSAGENT_SERVICE_NOT_BOUND = 10300003;
}
