package com.talnobex.components.thpagent.event;

import com.talnobex.components.thpagent.agent.TEEClients;
import com.talnobex.components.thpagent.exception.SDKException;

/**
 * Used for communication of the outcome of a process
 */
public class Outcome {

    /**
     * TA_VERSION_UNKNOWN is null, so a null taVersion means the version is unknown. Check
     * getTaVersion() for null before unboxing it.
     */
    public static final Long TA_VERSION_UNKNOWN = null;
    private  EventType eventType;
    private Throwable exception;
    private TEEClients teeClient;
    private Long taVersion;
    private String humanReadableTaVersion;

    /**
     * Constructor to create custom outcome for successful event
     * @param teeClient TEE Client Used
     * @param taVersion numeric TA version reported by the TA
     * @param humanReadableTaVersion human readable TA version as reported by TA
     */
    public Outcome(TEEClients teeClient, Long taVersion, String humanReadableTaVersion) {
        this.eventType = EventType.SUCCESSFUL;
        this.taVersion = taVersion;
        this.teeClient = teeClient;
        this.humanReadableTaVersion = humanReadableTaVersion;
    }

    /**
     * Constructor to create an Outcome to report an error
     * @param exception the exception that caused the error
     */
    public Outcome(Throwable exception){
        // Delegates with no TEE client and an unknown version. The event type is still chosen from
        // the exception class.
        this(exception, TEEClients.NO_TEE_CLIENT_USED, Outcome.TA_VERSION_UNKNOWN, null);
    }

    /**
     * Constructor to create custom Outcome for error condition
     * @param exception exception that caused error
     * @param teeClient TEE Client being used
     * @param taVersion TA Version used, if known
     * @param humanReadableTaVersion human readable TA version as reported by TA
     */
    public Outcome(Throwable exception, TEEClients teeClient, Long taVersion, String humanReadableTaVersion) {
        // Subclasses of SDKException also become SDK_ERROR. A null exception fails instanceof and
        // so becomes ERROR.
        if (exception instanceof SDKException){
            this.eventType = EventType.SDK_ERROR;
        } else {
            this.eventType = EventType.ERROR;
        }
        this.exception = exception;
        this.taVersion = taVersion;
        this.teeClient = teeClient;
        this.humanReadableTaVersion = humanReadableTaVersion;
    }

    /**
     * Constructor to create an Outcome to report an error
     * @param exception the exception that caused the error
     * @param teeClient TEE Client being used
     */
    public Outcome(Throwable exception, TEEClients teeClient){
        this(exception, teeClient, Outcome.TA_VERSION_UNKNOWN, null);
    }

    /**
     * Constructor to create default success Outcome
     */
    public Outcome(){
        // The default success outcome reports the WHITEBOX client and leaves the exception and
        // humanReadableTaVersion null.
        this.eventType = EventType.SUCCESSFUL;
        this.teeClient = TEEClients.WHITEBOX;
        this.taVersion = TA_VERSION_UNKNOWN;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Throwable getException() {
        return exception;
    }

    public TEEClients getTeeClient() {
        return teeClient;
    }

    public Long getTaVersion() {
        return taVersion;
    }

    public String getHumanReadableTaVersion() {
        return humanReadableTaVersion;
    }

    public void setHumanReadableTaVersion(String humanReadableTaVersion) {
        this.humanReadableTaVersion = humanReadableTaVersion;
    }

    /**
     * This setter does not change eventType, so setting an exception on a success outcome keeps it
     * SUCCESSFUL.
     */
    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
