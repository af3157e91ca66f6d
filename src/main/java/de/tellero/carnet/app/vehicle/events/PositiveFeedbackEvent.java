package de.tellero.carnet.app.vehicle.events;

import de.tellero.carnet.app.vehicle.model.RemoteJobFeedbackType;

/**
 * Posted when a remote job finished well, so the view that started it can show its success
 * animation.
 */
public class PositiveFeedbackEvent {

    private final RemoteJobFeedbackType remoteJob;

    public PositiveFeedbackEvent(RemoteJobFeedbackType remoteJob) {
        this.remoteJob = remoteJob;
    }

    public RemoteJobFeedbackType getRemoteJob() {
        return remoteJob;
    }
}
