/*
 * Fills the summary row from a layout, both when it is declared in XML and when it is created in
 * code through build. Both constructors run init_, which registers the view with its own notifier
 * and resolves the light text colour. onFinishInflate inflates the layout once and fires
 * onViewChanged, which binds the child fields and runs setupViews; build calls onFinishInflate
 * itself because a view made in code gets no inflater callback.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LocationProfileSummaryView_ extends LocationProfileSummaryView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Kept private so that rows created in code go through build, which finishes the inflation.
     */
    private LocationProfileSummaryView_(Context context) {
        super(context);
        init_();
    }

    public LocationProfileSummaryView_(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        init_();
    }

    public static LocationProfileSummaryView build(Context context) {
        LocationProfileSummaryView_ view = new LocationProfileSummaryView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens only on the first call; later calls go straight to the parent.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_rdt_profile_summary, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap makes registerOnViewChangedListener attach this view to its own
        // notifier, and restoring the previous one keeps any enclosing inflation's notifier
        // intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.textColorLight = ContextCompat.getColor(getContext(), R.color.dialog_message_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.rootView = (RelativeLayout) hasViews.internalFindViewById(R.id.rootView);
        this.textLabel = (TextView) hasViews.internalFindViewById(R.id.textLabel);
        this.checkbox = (ImageView) hasViews.internalFindViewById(R.id.checkbox);
        this.climateIcon = (ImageView) hasViews.internalFindViewById(R.id.climateIcon);
        this.chargingIcon = (ImageView) hasViews.internalFindViewById(R.id.chargingIcon);
        this.divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        setupViews();
    }
}
