package de.tellero.carnet.app.root;

/**
 * Results of the root check, posted sticky so a screen that registers later still gets them.
 */
public final class RootInfoEvents {

    private RootInfoEvents() {
    }

    /**
     * The device shows no sign of being rooted.
     */
    public static final class NotRootedEvent {
    }

    /**
     * The splash may go on with the login although the device is rooted.
     */
    public static final class SplashContinueEvent {
    }

    /**
     * The splash ends without going on.
     */
    public static final class SplashStopEvent {
    }

    /**
     * The result of a check that a fragment asked for, with that fragment's tag.
     */
    public static final class RootCheckInFragmentEvent {
        private final String fragmentTag;
        private final boolean rooted;

        public RootCheckInFragmentEvent(String fragmentTag, boolean rooted) {
            this.fragmentTag = fragmentTag;
            this.rooted = rooted;
        }

        public String getFragmentTag() {
            return fragmentTag;
        }

        public boolean isRooted() {
            return rooted;
        }
    }
}
