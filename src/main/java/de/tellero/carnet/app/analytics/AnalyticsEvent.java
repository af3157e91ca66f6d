/*
 * Fixed catalogue of tracked user actions and screens, each constant pairing an event identifier
 * with a page title. Both strings are set once in the constructor and kept in protected final
 * fields, so code in the same package can read them directly without accessors. Identifiers are
 * dash-separated lowercase tokens that share a common leading segment. Page titles are
 * '>'-separated paths from an app area down to a control or screen, for example the map tab, then
 * the search subscreen, then a selected result.
 */
package de.tellero.carnet.app.analytics;

public enum AnalyticsEvent {

    /**
     * Favourite actions. Each constant name says which surface the action started from, and the
     * page title path follows it, so CreateFavoriteFromMap and CreateFavoriteFromLastDestinations
     * get separate identifiers and separate paths.
     */
    CreateFavoriteFromMap("seat_connect-generic-pso-favoritefrommap", "car_net_apps>maptab>buttonsave"),
    CreateFavoriteFromLastDestinations("seat_connect-generic-pso-favoritefromlast", "car_net_apps>mydestinations>lastdestinationstab>optionsmenu>buttonaddasfavorite"),
    ShowFavoriteFromList("seat_connect-generic-pso-favoritefrommydestination", "car_net_apps>mydestinations>favoritestab>selectfavorite"),
    ShowFavoriteFromSearch("seat_connect-generic-pso-favoritefromsearch", "car_net_apps>maptab>searchsubscreen>selectfavoritesearchresult"),
    ShowFavoriteFromHome("seat_connect-generic-pso-favoritefromhome", "car_net_apps>maptab>selectfavoriteitemfromhomesplitview"),
    DeleteFavoriteFromMap("seat_connect-generic-pso-deletefavorite-map", "car_net_apps>maptab>selectfavorite>buttondeletefavorite"),
    DeleteFavoriteFromList("seat_connect-generic-pso-deletefavorite", "car_net_apps>vehicletab>mydestinations>favoritetab>optionsmenu>buttondeletefavorite"),
    EditFavorite("seat_connect-generic-pso-editfavorite", "car_net_apps>maptab>selectfavorite>editfavorite"),

    /**
     * Last destination actions, split into list, search and home entry points the same way as the
     * favourites. The delete and save-as-favourite paths end in an options menu item or a button.
     */
    ShowLastDestinationFromList("seat_connect-generic-pso-lastdestinationfrommydestinations", "car_net_apps>mydestinations>lastdestinationstab>selectlastdestination"),
    ShowLastDestinationFromSearch("seat_connect-generic-pso-lastdestinationfromsearch", "car_net_apps>maptab>searchsubscreen>selectlastdestinationsearchresult"),
    ShowLastDestinationFromHome("seat_connect-generic-pso-lastdestinationfromhome", "car_net_apps>maptab>selectlastdestinationitemfromhomesplitview"),
    DeleteLastDestination("seat_connect-generic-pso-deletelastdestination", "car_net_apps>vehicletab>mydestinations>lastdestinationstab>optionsmenu>buttondeletelastdestination"),
    SaveLastDestinationAsFavorite("seat_connect-generic-pso-savelastdestinationasfavorite", "car_net_apps>maptab>displayoflocationortour>buttonsaveasfavorite"),

    /**
     * Appointment actions. The two save-as-favourite constants have different identifiers, one
     * with an extra options suffix, so the map button and the list options menu are counted
     * separately.
     */
    ShowAppointmentFromList("seat_connect-generic-pso-appointmentfrommydestination", "car_net_apps>mydestinations>appointmentstab>selectappointment"),
    ShowAppointmentFromSearch("seat_connect-generic-appointmentfromsearch", "car_net_apps>maptab>searchsubscreen>selectappointmentsearchresult"),
    ShowAppointmentFromHome("seat_connect-generic-pso-appointmentfromhome", "car_net_apps>maptab>selectappointmentitemfromhomesplitview"),
    SaveAppointmentAsFavoriteFromMap("seat_connect-generic-pso-saveappointmentasfavourite", "car_net_apps>maptab>selectappointment>buttonsaveasfavorite"),
    SaveAppointmentAsFavoriteFromList("seat_connect-generic-pso-saveappointmentasfavourite-options", "car_net_apps>vehicletab>mydestinations>appointmentstab>optionsmenu>buttonsaveasfavorite"),

    /**
     * Route creation and editing. Adding, removing and reordering stopovers each have their own
     * constant under the edit-route path, and closing a selected route is recorded as DeleteRoute.
     */
    CreateRoute("seat_connect-generic-navi-createroute", "car_net_apps>maptab>selectlocation>buttoncreateroute"),
    EditRouteAddStopover("seat_connect-generic-navi-editrouteaddstopover", "car_net_apps>maptab>selectroute>editroute>buttonaddstopover"),
    EditRouteRemoveStopover("seat_connect-generic-navi-editrouteremovestopover", "car_net_apps>maptab>selectroute>editroute>buttondeletestopover"),
    EditRouteSwitchStopovers("seat_connect-generic-navi-editrouteswitchstopover", "car_net_apps>maptab>selectroute>editroute>drag&dropstopovers"),
    DeleteRoute("seat_connect-generic-navi-editrouteremoveroute", "car_net_apps>maptab>selectroute>closebutton"),
    StartExternalNavigation("seat_connect-generic-share-external", "car_net_apps>maptab>buttonstartnavigation"),

    /**
     * Screen and menu entries, plus a few save and search actions. Their page titles start at a
     * shorter top-level segment than the blocks above.
     */
    MainAccessSettings("seat_connect-account-settings2",  "seat_connect>account>settings"),
    ShowAccountWobMenu("seat_connect-accountscreen",  "seat_connect>wobmenu>account"),
    ShowMapWobMenu("seat_connect-mapscreen",  "seat_connect>wobmenu>map"),
    ShowVehicleWobMenu("seat_connect-vehicle",  "seat_connect>wobmenu>vehicle"),
    ShowHelp("seat_connect-account-help",  "seat_connect>account>help"),
    ShowTutorial("seat_connect-help-tutorialapp",  "seat_connect>wobmenu>help>tutorial"),
    VehicleHealthEnter ("seat_connect-vehicle-healthreport", "seat_connect>vehicle>healthreport"),
    SelectAccountScreen("seat_connect-login-selectaccount", "seat_connect>login>selectaccount"),
    PreferredServicePartnerScreen("seat_connect-vehicle-preferredservicepartner", "seat_connect>vehicle>preferredservicepartner"),
    VehicleAuthorizations ("seat_connect-vehicle-authorizations", "seat_connect>vehicle>authorizations"),
    VehicleMyDestinations ("seat_connect-vehicle-mydestinations", "seat_connect>vehicle>mydestinations"),
    VehicleDepartureTimes ("seat_connect-vehicle-departuretimes", "seat_connect>vehicle>departuretimes"),
    VehicleSelectionScreen ("seat_connect-vehicle-vehicleselection", "seat_connect>vehicle>vehicleselection"),
    VehicleAddVehicle ("seat_connect-vehicle-addvehicle", "seat_connect>vehicle>vehicleselection>addvehicle"),
    ShowLicenses ("seat_connect-generic-legal-licenses-showlicenses", "seat_connect>legal>licenses"),
    MapGooglePoi ("seat_connect-map-googlepoi", "seat_connect>map>googlepoi"),
    HomeAddress("seat_connect-map-home", "seat_connect>map>homeaddress"),
    BusinessAddress("seat_connect-map-work", "seat_connect>map>workaddress"),
    MyOnlineServices("seat_connect-help-myonlineservices", "seat_connect>help>myonlineservices"),
    SetUserNameShow("seat_connect-account-editusername", "seat_connect>account>edituser"),
    SaveNewNameUser("seat_connect-account-editussername-save", "seat_connect>account>edituser>save"),
    RouteOptionsView("seat_connect-account-settings-routeoptions", "seat_connect>account>settings>routeoptions"),
    UnitsView("seat_connect-account-settings-units", "seat_connect>account>settings>units"),
    BiometricDataView("seat_connect-settings-biometricdata", "seat_connect>account>settings>biometricdata"),
    EditNameVehicleView("seat_connect-vehicle-settings-setvehiclename", "seat_connect>vehicle>settings>setvehiclename"),
    SaveEditNameVehicle("seat_connect-vehicle-settings-setvehiclename-save", "seat_connect>vehicle>settings>setvehiclename>save"),
    VehicleLocation("seat_connect-map-userubication", "seat_connect>map>vehiclelocation"),
    AccountDebugScreen("seat_connect-account-debug", "seat_connect>account>debug"),
    MapDisplaySettingsModify("seat_connect-account-settings-mapdisplay", "seat_connect>map>displaysettings"),
    MapSearch("seat_connect-map-search", "seat_connect>map>search"),
    ClearSearchHistory("seat_connect-settings-clearsearchhistory", "seat_connect>settings>clearsearchhistory"),
    SaveLocation("seat_connect-map-savelocation", "seat_connect>map>savelocation"),
    MoreInformation("seat_connect-tutorial-moreinformation", "seat_connect>tutorial>moreinformation"),
    SearchForVin("seat_connect-addvehicle-searchforvin", "seat_connect>vehicle>addvehicle>searchforvin"),
    EnterVin("seat_connect-vehicle-entervin", "seat_connect>vehicle>addvehicle>entervin"),
    ShowSettingsMenu("seat_connect-appentry-settings", "seat_connect>appentry>settings"),
    ShowMoreInfoMenu("seat_connect-appentry-moreinfo", "seat_connect>appentry>moreinfo"),
    ErrorVinVehicle("seat_connect-vehicle-addvehicle-errorvin", "seat_connect>vehicle>addvehicle>errorvin"),
    /**
     * The semicolon after the last constant is required before the fields and constructor that
     * follow.
     */
    UseInVehicle("seat_connect-map-routemap-useinvehicle", "seat_connect>map>routemap>useinvehicle");



    /**
     * Event identifier from the first constructor argument. This field does not replace
     * Enum.name(), which stays a separate final method, so CreateRoute.name() still returns
     * "CreateRoute" and not this identifier.
     */
    protected final String name;
    /**
     * Screen path from the second argument. For CreateRoute it runs from the map tab through
     * selecting a location to the create-route button.
     */
    protected final String pageTitle;

    /**
     * Enum constructors are implicitly private, so these pairs can only come from the constants
     * listed above.
     */
    AnalyticsEvent(String name, String pageTitle) {
        this.name = name;
        this.pageTitle = pageTitle;
    }
}
