/*
 * XML reply to a climatisation command. It adds the action id, state and error code to the
 * inherited type and settings. Two checks read the state: isSuccessful tells whether it counts as
 * a success, and shouldPollAgain tells whether the action is still pending.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.electric.base.model.EvActionResponse;
import de.tellero.carnet.app.electric.base.model.EvActionState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Read from and written as an <action> element. The type and settings fields come from Action.
 */
@Root(name = "action")
public class ActionResponse extends Action implements EvActionResponse {

    @Element(required = false)
    private String actionId;

    @Element(required = false)
    EvActionState actionState;

    @Element(required = false)
    private String errorCode;

    @Override
    public EvActionState getActionState() {
        return actionState;
    }

    public String getActionId() {
        return actionId;
    }

    /**
     * FETCHED and QUEUED count as success even though they are still pending. shouldPollAgain
     * picks out exactly those two.
     */
    public boolean isSuccessful() {
        switch (getActionState()) {
            case FETCHED:
            case QUEUED:
            case SUCCEEDED_DELAYED:
            case SUCCEEDED:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Only these two states say the result is not yet final. Each of the other states ends
     * polling.
     */
    public boolean shouldPollAgain() {
        switch (getActionState()) {
            case FETCHED:
            case QUEUED:
                return true;
            default:
                return false;
        }
    }
}
