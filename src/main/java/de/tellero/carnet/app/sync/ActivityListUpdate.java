/*
 * Applies an activity list to a user for the user updater: the constructor hands the list to the
 * ModelUpdater base, and updateModel stores whatever data it receives on the user through
 * setEvreZaHistory.
 */
package de.tellero.carnet.app.sync;

import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.state.model.User;

/**
 * Replaces the user's digital key history, like {@link UserUpdater#updateEvreZaHistory}.
 */
final class ActivityListUpdate extends UserUpdater.ModelUpdater<EvreZaActivityList> {

    final UserUpdater outer;

    ActivityListUpdate(UserUpdater outer, EvreZaActivityList evreZaActivityList) {
        super(evreZaActivityList);
        this.outer = outer;
    }

    @Override
    void updateModel(EvreZaActivityList data, User user) {
        user.setEvreZaHistory(data);
    }
}
