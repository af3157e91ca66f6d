package de.tellero.carnet.app.cookies.events;

import de.tellero.carnet.app.cookies.CookiesManager;

/**
 * The arrow of one cookie type's entry was tapped, to show or hide its description.
 */
public class CookiesButtonArrowClickedEvent {

    public final CookiesManager.CookieType cookieType;

    public CookiesButtonArrowClickedEvent(CookiesManager.CookieType cookieType) {
        this.cookieType = cookieType;
    }
}
