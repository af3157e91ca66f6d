/*
 * A vertical group of appointment rows for one day under a date headline. The two flags are stored
 * first and read each time a row is added, so they must be set before addAppointmentItem for them
 * to apply to that row. Adding a row makes the container visible, and clearing empties it and
 * hides it. tvDayDivider and llAppointmentItemContainer are only set once the subclass binds them
 * after inflation.
 */
package de.tellero.carnet.app.main.splitview.content.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;

public class AppointmentDayContainer extends LinearLayout
{
    public TextView tvDayDivider;
    LinearLayout llAppointmentItemContainer;

    private boolean isReadOnlyModeEnabled;
    private boolean containsPreviousAppointments;

    public AppointmentDayContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        // Read-only mode is off until setReadOnlyModeEnabled is called;
        // containsPreviousAppointments keeps Java's default of false.
        isReadOnlyModeEnabled = false;
    }

    public void setReadOnlyModeEnabled(boolean enabled)
    {
        isReadOnlyModeEnabled = enabled;
    }

    public void setDateHeadline(final String headline)
    {
        tvDayDivider.setText(headline);
    }

    public void setDayContainerContainsPreviousAppointments(boolean containsPreviousAppointments)
    {
        this.containsPreviousAppointments = containsPreviousAppointments;
    }

    public final void addAppointmentItem(final AppointmentGeoModel geoModel)
    {
        AppointmentItemView view = AppointmentItemView_.build(getContext());
        // The flags are copied into the row at this point, so changing them later does not update
        // rows that were already added.
        view.bind(geoModel, containsPreviousAppointments, isReadOnlyModeEnabled, true, false);

        llAppointmentItemContainer.addView(view);

        setVisibility(VISIBLE);
    }

    public int getNumberOfAppointments()
    {
        // Counts child views, so it is zero after clearAppointments and counts duplicates of the
        // same appointment separately.
        return llAppointmentItemContainer.getChildCount();
    }

    public final void clearAppointments()
    {
        llAppointmentItemContainer.removeAllViews();

        setVisibility(GONE);
    }
}
