/*
 * Builds an attendee row entirely in code: the private constructor forces callers through build.
 * build creates the view, whose init_ registers it with its own notifier. It then calls
 * onFinishInflate by hand, which inflates the row layout once and triggers onViewChanged to find
 * the name TextView. A view returned by build is therefore ready for bind.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppointmentParticipantView_ extends AppointmentParticipantView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private AppointmentParticipantView_(Context context) {
        super(context);
        init_();
    }

    public final void onFinishInflate() {
        if (!(alreadyInflated_)) {
            (alreadyInflated_) = true;
            inflate(getContext(), R.layout.view_list_item_appointment_participant, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * onFinishInflate is called explicitly because Android only calls it for views inflated from
     * XML, and a view constructed directly would otherwise have no layout or name view.
     */
    public static AppointmentParticipantView build(Context context) {
        AppointmentParticipantView_ instance = new AppointmentParticipantView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * If the layout lacks tvParticipantName the field stays null and bind will throw.
     */
    @Override
    public final void onViewChanged(HasViews hasViews) {
        participantNameView = (TextView) hasViews.internalFindViewById(R.id.tvParticipantName);
    }
}
