package com.welrotec.tsh.provisioningclient.agent;

/**
 * Type of agent. Only the hardware TEE agent is supported.
 */
public enum AgentType {
    HWTEE,
    UNKNOWN
}
