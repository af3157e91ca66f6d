/*
 * Maps the XML action reply, adding an optional id, state and error code to Action's fields, and
 * sorts the state into success and keep-polling groups.
 */
package de.tellero.carnet.app.electric.timer.model;

import de.tellero.carnet.app.electric.base.model.EvActionResponse;
import de.tellero.carnet.app.electric.base.model.EvActionState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "action", strict = false)
public class ActionResponse extends Action implements EvActionResponse {

    @Element(required = false)
    private String actionId;

    @Element(required = false)
    private EvActionState actionState;

    @Element(required = false)
    private String errorCode;

    public ActionResponse() {
        super();
    }

    @Override
    public EvActionState getActionState() {
        return actionState;
    }

    public String getActionId() {
        return actionId;
    }

    public boolean isSuccessful() {
        // Expects actionState to be present: a switch on a null enum throws NullPointerException.
        switch (getActionState()) {
            case FETCHED:
            case QUEUED:
            case SUCCEEDED:
            case SUCCEEDED_DELAYED:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    public boolean shouldPollAgain() {
        // FETCHED and QUEUED count as both successful and still pending; SUCCEEDED and
        // SUCCEEDED_DELAYED succeed without further polling.
        switch (getActionState()) {
            case FETCHED:
            case QUEUED:
                return true;
            default:
                return false;
        }
    }

}
