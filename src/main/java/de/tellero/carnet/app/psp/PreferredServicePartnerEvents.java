package de.tellero.carnet.app.psp;

public final class PreferredServicePartnerEvents {

    /**
     * Triggers the 'edit' flow in the PSP main fragment.
     *
     * @see PreferredServicePartnerMainFragment
     */
    public static final class ShowEditServicePartnerFragmentEvent {

        /**
         * 1 sets isFromPspEdit, 2 sets isFromDialogContext, and 0 or any other value sets neither.
         */
        final int pspContext;

        public ShowEditServicePartnerFragmentEvent() {
            this.pspContext = 0;
        }

        public ShowEditServicePartnerFragmentEvent(int context) {
            this.pspContext = context;
        }
    }
}
