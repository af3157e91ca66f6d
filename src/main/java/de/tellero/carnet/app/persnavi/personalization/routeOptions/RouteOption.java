/*
 * Maps each avoidable road feature to the lowercase string that getApiValue returns for it.
 */
package de.tellero.carnet.app.persnavi.personalization.routeOptions;

public enum RouteOption
{
    TOLL_ROUTES("tolls"),
    HIGHWAYS("highways"),
    FERRIES("ferries");

    private final String apiValue;

    RouteOption(String apiValue)
    {
        this.apiValue = apiValue;
    }

    public final String getApiValue()
    {
        return apiValue;
    }
}
