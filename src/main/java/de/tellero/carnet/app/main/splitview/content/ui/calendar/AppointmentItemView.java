/*
 * Shows one calendar appointment as a list row. bind fills the time, title, address, recurring
 * icon and, in the home view, a route time, then greys out and hides parts for past appointments.
 * The views and managers are assigned by the AppointmentItemView_ subclass, so bind only works on
 * an instance that subclass built. A tap on a row whose appointment has coordinates and is not
 * past closes the current fragment, switches to the map tab, and then routes to the appointment or
 * selects it. The options icon opens a bottom sheet to edit the event in the calendar or save it
 * as a favorite.
 */
package de.tellero.carnet.app.main.splitview.content.ui.calendar;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.TimeAndDistanceToDestinationTextView;
import de.tellero.carnet.app.main.splitview.map.MapDataManager;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.menu.model.BottomSheetMenuEntryDefinition;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment_;
import de.tellero.carnet.app.persnavi.personalization.favorites.ui.EditFavoriteDialog;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.NaviUtils;

import org.greenrobot.eventbus.EventBus;

public class AppointmentItemView extends LinearLayout {

    //
    // Views
    //

    TextView tvTime;

    TextView tvHeadline;

    TextView tvAddress;

    TimeAndDistanceToDestinationTextView timeToDestinationTextView;


    ImageView ivOptions;

    ImageView ivRecurring;

    LinearLayout llContainerShowDetails;

    LinearLayout containerLeftContent;

    RelativeLayout simpleItemContainer;

    protected DividerView divider;


    //
    // Members
    //

    LocationManager locationManager;

    PersonalizationManager personalizationManager;

    MapDataManager mapDataManager;

    SearchManager searchManager;

    RouteManager routeManager;

    CalendarAppointmentManager calendarAppointmentManager;

    NaviUtils naviUtils;

    AnalyticsManager analyticsManager;


    /**
     * Model from the latest bind, read by the options menu. The row click listener captures bind's
     * own parameters instead.
     */
    AppointmentGeoModel appointment;

    boolean showOptions;

    boolean isPrevious;

    /**
     * Text color for past appointments, resolved from a color resource when the subclass
     * initializes the view.
     */
    @ColorInt
    int disabledColor;

    /**
     * True in the home view. There, hidden parts become INVISIBLE to keep their space, a route
     * time is computed, and a tap starts a route rather than selecting a search result.
     */
    boolean isInHomeView;


    public AppointmentItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * Fills the row from the appointment and replaces the row click listener. The steps run in
     * this order so that the past-appointment styling overrides the visibilities set by the
     * address step. The child views must already be assigned, which the subclass does on
     * inflation.
     */
    public final void bind(final AppointmentGeoModel appointment, boolean isPrevious, boolean isReadOnly, boolean showOptions, boolean isInHomeView) {

        this.appointment = appointment;

        this.isPrevious = isPrevious;
        this.showOptions = showOptions;
        this.isInHomeView = isInHomeView;

        // Read-only rows put the time view in plain read-only mode; all others use its default
        // route mode.
        if (isReadOnly) {
            timeToDestinationTextView.setReadOnlyMode(TimeAndDistanceToDestinationTextView.ReadOnlyModeState.READ_ONLY_MODE_ENABLED);
        } else {
            timeToDestinationTextView.setReadOnlyMode(TimeAndDistanceToDestinationTextView.ReadOnlyModeState.READ_ONLY_MODE_DEFAULT_ROUTE_MODE);
        }

        tvHeadline.setText(appointment.getName());

        String time;

        // All-day events show a fixed label instead of a start time.
        if(appointment.isAllDay()){
            time = getContext().getString(R.string.TM_Label_AllDay);
        } else {
            String startTime = FormatUtils.getDateAsShortTimeString(appointment.getStartDate());

            // Splits at the first run of whitespace only. A formatted time such as "9:30 AM"
            // becomes "9:30", a line break and "AM", while "14:30" has one part and is kept as is.
            String [] splittedTimes = startTime.trim().split("\\s++", 2);

            if(splittedTimes.length > 1){
                startTime = splittedTimes[0] + "\n" + splittedTimes[1];
            }

            time = startTime;
        }

        //
        // Date / Time
        //

        tvTime.setText(time);

        ivRecurring.setVisibility(appointment.isRecurring() ? VISIBLE : GONE);

        ivOptions.setVisibility(showOptions ? VISIBLE : GONE);



        //
        // Address
        //

        if (!appointment.getAddress().hasFormattedAddress()) {
            bindAppointmentWithoutAddressInfos();
        } else {
            bindAppointmentWithAddressInfos();
        }


        // Runs after the address step so that, for a past appointment, hiding the route time wins
        // over what that step set.
        if(isPrevious) {
            bindPreviousAppointment();
        }



        //
        // Size
        //

        if(!isInHomeView){
            // Vertical centering is added only outside the home view.
            adjustLayout();
        }


        //
        // Behavior
        //

        simpleItemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                // Do nothing if appointment is in past
                if (appointment.getAddress().hasLatLng() && !isPrevious) {

                    // Closes the current fragment and asks for the map tab before the route or
                    // selection below happens.
                    EventBus.getDefault().post(new Main.PopFragmentEvent());
                    EventBus.getDefault().post(new Main.SwitchToMapTabEvent());

                    // The route or selection runs 50 ms later through a Handler on the clicking
                    // thread's looper, not inside the click itself.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The home view starts a route to the appointment, while the list
                            // selects it as the single search result. Either way, the analytics
                            // event records which of the two it came from.
                            if(isInHomeView){
                                routeManager.createNewRouteTo(appointment, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL);
                            } else {
                                searchManager.setSelectedSingleResultFromMultiSourceList(appointment);
                            }



                            analyticsManager.fireActionEvent(isInHomeView ? AnalyticsEvent.ShowAppointmentFromHome : AnalyticsEvent.ShowAppointmentFromList);
                        }
                    }, 50);


                }
            }
        });




    }


    /**
     * Adds CENTER_VERTICAL to the details container, the left content and the options icon. Each
     * cast assumes the view's parent is a RelativeLayout; otherwise a ClassCastException is
     * thrown.
     */
    private void adjustLayout(){

        RelativeLayout.LayoutParams buttonsContainerLayoutParams = (RelativeLayout.LayoutParams) llContainerShowDetails.getLayoutParams();
        buttonsContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams containerLeftContentLayoutParams = (RelativeLayout.LayoutParams) containerLeftContent.getLayoutParams();
        containerLeftContentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams ivOptionsLeftContentLayoutParams = (RelativeLayout.LayoutParams) ivOptions.getLayoutParams();
        ivOptionsLeftContentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

    }



    /**
     * In the home view the route time becomes INVISIBLE so the row keeps its height; elsewhere it
     * is removed.
     */
    private void bindPreviousAppointment(){

        greyInformationsOut();

        timeToDestinationTextView.setVisibility(isInHomeView ? INVISIBLE : GONE);

    }


    /**
     * Hides the address and the route time; the branch below decides whether each ends up
     * INVISIBLE or GONE.
     */
    private void bindAppointmentWithoutAddressInfos(){

        tvAddress.setVisibility(GONE);

        timeToDestinationTextView.setVisibility(GONE);

        if(isInHomeView) { // Keep the space in the home view

            tvAddress.setVisibility(INVISIBLE);

            timeToDestinationTextView.setVisibility(INVISIBLE);

        } else {

            tvAddress.setVisibility(GONE);

            timeToDestinationTextView.setVisibility(GONE);

        }


    }


    private void bindAppointmentWithAddressInfos(){



        if(isInHomeView) {

            // Route from the device's current position to the appointment, with the travel type
            // left to the builder's automatic choice given the maximum walking distance in meters.
            RouteMapObject routePlan = new RouteMapObject.Builder(
                    locationManager.getCurrentDevicePositionGeoModel() ,
                    appointment
            ).automaticTravelType(
                    naviUtils.getMaxWalkingDistanceInMeters()
            ).build();

            timeToDestinationTextView.bind(routePlan, true, false);
            timeToDestinationTextView.setBasedOnTrafficLabelEnabled(false);

        } else {
            // Outside the home view no route time is computed and the view is removed.
            timeToDestinationTextView.setVisibility(GONE);
        }

        tvAddress.setText(appointment.getAddressSingleLine());

    }


    /**
     * Applies disabledColor to the time, title and address and swaps in a different repeat icon.
     * Only past appointments get this.
     */
    private void greyInformationsOut(){

        tvTime.setTextColor(disabledColor);

        ivRecurring.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_repeat_c02));

        tvHeadline.setTextColor(disabledColor);

        tvAddress.setTextColor(disabledColor);

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercept; touch events go on to the child views.
        return false;
    }

    public void setIndentDivider(boolean indent) {
        divider.setIndentDivider(indent);
    }

    /**
     * Click handler for the options icon, wired by the subclass. It does nothing unless the last
     * bind had showOptions true. It builds a bottom sheet titled with the event name, holding an
     * edit-in-calendar entry and, when allowed, a save-as-favorite entry.
     */
    void ivOptions(){
        if(this.showOptions) {
            BottomSheetMenu.Builder builder = new BottomSheetMenu.Builder();

            builder.title = appointment.getName();


            //
            // Edit in Calendar
            //


            String editInCalendarLabel = getContext().getString(R.string.TM_Options_BTN_EditInCalendar);

            Runnable editInCalendarAction = new Runnable() {

                @Override
                public void run() {
                    // Opens the calendar event with the appointment's event id through
                    // AndroidUtils.
                    AndroidUtils.openCalendarEventById(getContext(), appointment.getEventId());
                }

            };

            // The menu holds at most 6 entries
            if (builder.menuEntries.size() < 6) {
                builder.menuEntries.add(new BottomSheetMenuEntryDefinition(editInCalendarLabel, editInCalendarAction));
            } else {
                L.e("Only 6 items are supported by BottomSheetMenu");
            }


            //
            // Add to Favorites
            //


            boolean areAllFavoritesSupportedByBackend = personalizationManager.areAllFavoritesSupportedByBackend();

            // The favorite entry needs coordinates and a backend that supports all favorites;
            // without both, the menu holds only the calendar entry.
            if (appointment.getAddress().hasLatLng() && areAllFavoritesSupportedByBackend) {

                String addFavIconLabel = getContext().getString(R.string.PSO_BTN_SaveFavorite);
                int starIcon = R.drawable.icn_star_fav_c01;


                builder.addMenuItemWithStyle(addFavIconLabel, starIcon, new Runnable() {
                    @Override
                    public void run() {
                        // add the favorite
                        final StoragePoiGeoModel favorite = new StoragePoiGeoModel(Poi.fromGeoModel(appointment), GeoModel.GeoModelType.FAVORITE_POI);
                        // The favorite built from the appointment goes into the edit dialog, and
                        // nothing is stored until the user confirms.
                        EditFavoriteDialog.Builder editDialogBuilder = new EditFavoriteDialog.Builder(getContext());
                        editDialogBuilder.setFavorite(favorite, true);
                        editDialogBuilder.setConfirmAction(new Runnable() {
                            @Override
                            public void run() {
                                // save favorite
                                if (personalizationManager.isFavoritesProtobufLengthWithinBounds(favorite.getModel(), PersonalizationManager.Action.SAVE)) {
                                    // Saves only when the encoded favorites stay within the size
                                    // bound for a save. Otherwise a memory-exceeded dialog is
                                    // shown, and its action opens the my-destinations tab.
                                    personalizationManager.saveNewFavorite(favorite.getModel());
                                } else {
                                    Dialogs.showMemoryExceededDialogForFavorites(getContext(), new Runnable() {
                                        @Override
                                        public void run() {
                                            MyDestinationsTabFragment myDestinationsTabFragment = MyDestinationsTabFragment_.builder().build();
                                            EventBus.getDefault().post(new Main.ShowFragmentEvent(myDestinationsTabFragment, MyDestinationsTabFragment.TAG));
                                        }
                                    });
                                }
                                // Fired after either branch, so it counts the confirm even when
                                // the save was refused.
                                analyticsManager.fireActionEvent(AnalyticsEvent.SaveAppointmentAsFavoriteFromList);
                            }
                        });
                        editDialogBuilder.show();
                    }
                });


            }


            //
            // Show menu
            //

            builder.show();

        }
    }
}
