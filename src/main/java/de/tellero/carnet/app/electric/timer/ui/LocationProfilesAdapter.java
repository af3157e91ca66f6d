/*
 * List adapter that turns timer profiles into summary rows, reusing recycled rows and binding each
 * one to its profile. setTimerProfiles replaces the whole list, keeps only named profiles, and
 * stores one enabled flag that is applied to every row. A row click posts a
 * LocationProfileClickedEvent carrying that row's profile on the default EventBus. The context
 * field must be set before getView builds new rows.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.electric.timer.events.LocationProfileClickedEvent;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationProfilesAdapter extends BaseAdapter {
    Context context;
    /**
     * One flag covers all rows; it stays true until setTimerProfiles sets it.
     */
    private boolean enabled = true;
    private List<TimerProfile> timerProfiles = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getTimerProfile(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return (long) position;
    }

    @Override
    public int getCount() {
        return this.timerProfiles.size();
    }

    private TimerProfile getTimerProfile(int position) {
        return this.timerProfiles.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LocationProfileSummaryView locationProfileSummaryView;
        if (view == null) {
            // New rows go through build so their layout is inflated and bound before bind is
            // called on them.
            locationProfileSummaryView = LocationProfileSummaryView_.build(this.context);
        } else {
            locationProfileSummaryView = (LocationProfileSummaryView) view;
        }
        final TimerProfile timerProfile = getTimerProfile(position);
        locationProfileSummaryView.bind(timerProfile);
        // A fresh listener is set on every call, so a recycled row posts its current profile and
        // not the one it showed before.
        locationProfileSummaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new LocationProfileClickedEvent(timerProfile));
            }
        });
        locationProfileSummaryView.setEnabled(this.enabled);
        return locationProfileSummaryView;
    }

    public final void setTimerProfiles(List<TimerProfile> timerProfiles, boolean enabled) {
        // The list is emptied first, then only profiles with a non-null, non-empty name are added
        // back; for three profiles where one name is null and one is empty, a single row remains.
        // notifyDataSetChanged then makes the list redraw.
        this.timerProfiles.clear();
        this.enabled = enabled;

        // Only profiles with a name are shown
        for(TimerProfile timerProfile : timerProfiles) {
            String name = timerProfile.getProfileName();
            if(name != null && !name.isEmpty()) {
                this.timerProfiles.add(timerProfile);
            }
        }

        notifyDataSetChanged();
    }
}
