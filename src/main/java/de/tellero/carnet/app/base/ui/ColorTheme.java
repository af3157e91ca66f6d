package de.tellero.carnet.app.base.ui;

import com.cupra.connectedcar.mod2connectapp.R;

/**
 * Themes-Ids:
 * 0 = white       : blue link text-color
 * 1 = orange      : orange link text-color
 * 2 = blue        : blue toolbar background, white toolbar text-color
 * 3 = light_toolbar: orange link text-color, toolbar background to match page background
 */


public enum ColorTheme {

    /**
     * WHITE is also DEFAULT, the result of getById for an unknown id.
     */
    WHITE(0, R.color.blue200, R.color.blue600, R.color.toolbar_background, R.color.secondary_button_textcolor),
    /**
     * colorStateResource 0: links use only the plain seat_orange colour.
     */
    ORANGE(1, R.color.seat_orange, R.color.white000, R.color.toolbar_background, 0),
    BLUE(2, R.color.blue200, R.color.white000, R.color.blue400, R.color.secondary_button_textcolor),
    /**
     * Shares id 1 with ORANGE. getById returns the first match in declaration order, so id 1
     * always yields ORANGE. Its toolbar background is a drawable, not a colour.
     */
    BLUE_GRADIENT(1, R.color.white000, R.color.white000, R.drawable.background_vehicle_selection, 0),
    LIGHT_TOOLBAR(3, R.color.seat_orange, R.color.white000, R.color.background, 0);

    final int id;
    public static final ColorTheme DEFAULT = WHITE;
    final int textLinkColor;
    private final int toolbarTextColorResource;
    public final int toolbarBgResource;
    // Color state resource is optional, 0 means none.
    final int colorStateResource;

    ColorTheme(int id, int textLinkColor, int toolbarTextColorResource, int toolbarBgResource, int colorStateResource) {
        this.id = id;
        this.textLinkColor = textLinkColor;
        this.toolbarTextColorResource = toolbarTextColorResource;
        this.toolbarBgResource = toolbarBgResource;
        this.colorStateResource = colorStateResource;
    }

    /**
     * Linear search over values(). An id that no theme has returns DEFAULT rather than null.
     */
    static ColorTheme getById(int id) {
        for (ColorTheme theme : values()) {
            if (theme.id == id) {
                return theme;
            }
        }
        return DEFAULT;
    }

}
