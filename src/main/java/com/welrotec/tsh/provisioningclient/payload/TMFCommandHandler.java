/*
 * Contract for turning a payload id and parameter map into a TMF command response, possibly
 * throwing ProvisioningException.
 */
package com.welrotec.tsh.provisioningclient.payload;

import com.welrotec.tsh.provisioningclient.response.TMFCmdRespBody;
import com.welrotec.tsh.provisioningclient.session.ProvisioningException;

import java.util.Map;

public interface TMFCommandHandler {
    TMFCmdRespBody process(String str, Map<String, String> map) throws ProvisioningException;
}
