/*
 * Carries the new title for the search bar in its public, non-final title field.
 */
package de.tellero.carnet.app.main.search.events;

public final class SetSearchBarTitleEvent {
    public SetSearchBarTitleEvent(String title) {
        this.title = title;
    }

    public String title;
}
