/*
 * Empty nested classes that carry no data, so only an instance's type tells one from another.
 */
package de.tellero.carnet.app.main.overview.menu.events;

public final class Menu {
    public static final class VehicleSwitched {
    }

    public static final class Update {
    }

    public static final class RemoteLock {
    }

    public static final class RemoteUnlock {
    }

    public static final class RemoteUnknown {
    }

}
