/*
 * Event holding a SingleAccountLoginFragment usage context, set in the constructor but public and
 * reassignable afterwards.
 */
package de.tellero.carnet.app.account.garage.events;

import de.tellero.carnet.app.account.garage.SingleAccountLoginFragment;

public final class ShowSingleAccountLoginEvent {
    public SingleAccountLoginFragment.UsageContext usageContext;

    public ShowSingleAccountLoginEvent(SingleAccountLoginFragment.UsageContext usageContext) {
        this.usageContext = usageContext;
    }
}
