/*
 * Groups empty marker event classes, one per update type; only their class identity carries
 * meaning.
 */
package de.tellero.carnet.app.smartwatch.event;

public final class SmartwatchTriggeredActionEvent {

    public static final class UpdateClima {

    }

    /**
     * Unlike its siblings, this one is not final.
     */
    public static class UpdateAuxHeating {

    }

    public static final class UpdateCharging {

    }

    public static final class UpdateLock {

    }

    public static final class UpdateUnlock {

    }

    public static final class UpdateHonkAndFlash {

    }

    public static final class UpdateFlash {

    }

}
