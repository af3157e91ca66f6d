/*
 * Event object wrapping a HelpInformationListToggleEntry; its public entry field is set by the
 * constructor.
 */
package de.tellero.carnet.app.help.events;

import de.tellero.carnet.app.help.HelpInformationListToggleEntry;

public final class Help {
    public static final class ListItemSelected {
        public HelpInformationListToggleEntry entry;

        public ListItemSelected(final HelpInformationListToggleEntry selectedEntry) {
            entry = selectedEntry;
        }
    }
}
