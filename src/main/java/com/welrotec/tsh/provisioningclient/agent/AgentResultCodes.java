/*
 * Defines the integer result codes for agent methods, such as the SUCCESS that Agent.stopSession
 * returns by default, in separate numeric ranges.
 */
package com.welrotec.tsh.provisioningclient.agent;

/**
 * Agent return codes
 * 
 *
 */
public interface AgentResultCodes {

    /**
     * At -1, INIT_CODE matches no other code here, since every other value is zero or greater.
     */
    int INIT_CODE = -1;

    //common error codes    
    int SUCCESS = 0;
    /**
     * Fatal codes are offsets from 1000, e.g. ERROR_STOPPED_SESSION is 1000+100 = 1100, so
     * changing FATAL_ERROR shifts the whole block.
     */
    int FATAL_ERROR = 1000;
    int ERROR_CREATING_REQUEST = FATAL_ERROR+1;
    int ERROR_PARSING_RESPONSE = FATAL_ERROR+2;
    int ERROR_WRONG_PARAMETER = FATAL_ERROR+3;
    int ERROR_TEE_NOT_AVAIL = FATAL_ERROR+20;
	int ERROR_INVALID_ADMIN_PROTOCOL = FATAL_ERROR+21;
	int ERROR_INVALID_CONTENT_TYPE = FATAL_ERROR+22;
	int ERROR_INVALID_HTTP_RESPONSE = FATAL_ERROR+23;
    
	int ERROR_GET_UNIQUE_ID = FATAL_ERROR+31;
	
	int ERROR_CONSTRUCTING_NEXT_URL = FATAL_ERROR+40;
	int ERROR_NEXT_URL_EMPTY = FATAL_ERROR+41;
	int ERROR_PROCESSING_SESSION = FATAL_ERROR+42;
	int ERROR_CONNECTION_NOT_TRUSTED = FATAL_ERROR+43;
    int ERROR_SE_ACCESS_CONTROL = FATAL_ERROR+44;
	
	int ERROR_TA_ALREADY_INSTALLED = FATAL_ERROR+51;
	int ERROR_TA_NOT_YET_INSTALLED = FATAL_ERROR+52;
	
	int ERROR_STOPPED_SESSION = FATAL_ERROR+100;	
	
	/**
	 * These 9000-range values are literals in no numeric order, so each new one must be checked
	 * against all the others to avoid a duplicate.
	 */
	int ERROR_MISSING_MANDATORY_PARAM = 9030;
	int ERROR_BAD_PARAMETER_FORMAT = 9032;
	int ERROR_MISMATCH_DATA = 9011;
	int ERROR_NOT_SUPPORTED_OPERATION = 9034;
	int ERROR_EXTERNAL_SYSTEM = 9040;
	int ERROR_CERTIFICATE_PATH_MISSING = 9036;
	int ERROR_NO_ELIGIBLE_SERVICE = 9006;
	int ERROR_UNKNOWN_TEE_TYPE = 9020;
	int ERROR_UNKNOWN_SERVICE_ID = 9003;
	int ERROR_UNKNOWN_SERVICE_INSTANCE = 9007;
	int ERROR_UNKNOWN_TEE_ID = 9009;
	int ERROR_UNKNOWN_SP_ID = 9002;
	int ERROR_NO_SERVICE_VERSION = 9052;
	
	int ERROR_BAD_HTTP_STATUS_CODE = 10;
	
    int ERROR_MISSING_DEV_CERT_RESOURCE = 9051;
 	
 	int ERROR_TMF_COMMAND_FAILED = 9050;
 	int ERROR_TMF_CERT_RETRIEVE_FAIL = 9053;
	
	/**
	 * Codes 1 to 8 form a small range apart from 10 and the 1000 and 9000 blocks.
	 */
	int CONN_ERROR = 1;
	int SE_ERROR = 2;
	int PAL_SESSION_STOPPED_BY_CLIENT = 3;
	int SESSION_ERROR = 4;
	int NO_SESSION = 5;
	int INVALID = 6;
	int PROCESSING = 7;
	int TA_UPDATE_AVAIL = 8;
	
}
