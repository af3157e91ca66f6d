/*
 * Rewrites anti-theft alert timestamps in canned responses whose request id has the given prefix
 * and suffix. It gives the parent class day and month offsets and index-based access to each
 * alert's occurrence time.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.alerts.antitheft.model.AntiTheftAlert;
import de.tellero.carnet.app.alerts.antitheft.model.AntiTheftAlerts;

final class AntiTheftAlertModifier extends DateOffsetBasedCollectionModifier<AntiTheftAlerts>
{

    AntiTheftAlertModifier()
    {
        // Offsets pair up by alert index: alert 0 gets day -1 and month 0, and alert 1 gets day -1
        // and month -1.
        super("bs_dwap_v1_VW_DE_vehicles_", "_history", AntiTheftAlerts.class, new int[] { -1, -1 }, new int[] { 0, -1 });
    }

    private static AntiTheftAlert getAntiTheftAlert(final AntiTheftAlerts alerts, final int index)
    {
        // The cast assumes every element of the alert list is an AntiTheftAlert.
        return (AntiTheftAlert) alerts.getAlerts().get(index);
    }

    @Override final int getSize(final AntiTheftAlerts collectionModel)
    {
        return collectionModel.getAlerts().size();
    }

    @Override final void setTimestamp(final AntiTheftAlerts alerts, final int index, final String timestamp)
    {
        getAntiTheftAlert(alerts, index).setOccurenceDateTime(timestamp);
    }

    @Override final String getTimestamp(final AntiTheftAlerts alerts, final int index)
    {
        return getAntiTheftAlert(alerts, index).getOccurenceDateTime();
    }

}
