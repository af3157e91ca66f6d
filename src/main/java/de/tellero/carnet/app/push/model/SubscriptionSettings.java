package de.tellero.carnet.app.push.model;

import de.tellero.carnet.app.backend.model.ModelBase;

import java.util.EnumMap;

/**
 * Which vehicle services the user wants to be told about on one channel. A service not listed is
 * off.
 */
public abstract class SubscriptionSettings extends ModelBase {

    private final EnumMap<PushServiceType, Boolean> enabledServices = new EnumMap<>(PushServiceType.class);

    public boolean isEnabled(PushServiceType serviceType) {
        Boolean enabled = enabledServices.get(serviceType);
        return enabled != null && enabled;
    }

    public void setEnabled(PushServiceType serviceType, boolean enabled) {
        enabledServices.put(serviceType, enabled);
    }
}
