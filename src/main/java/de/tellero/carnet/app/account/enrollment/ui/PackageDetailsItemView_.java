/*
 * Inflates the service row's layout into the row and binds its two text fields through the
 * AndroidAnnotations view-change notifier. Construction registers the view as a listener on its
 * own notifier. The first onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged to look up the text views.
 */
package de.tellero.carnet.app.account.enrollment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class PackageDetailsItemView_ extends PackageDetailsItemView implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate runs both from
     * build and from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private PackageDetailsItemView_(Context context) {
        super(context);
        init_();
    }

    public PackageDetailsItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Rows built in code are not inflated from XML, so onFinishInflate is called by hand to add
     * the layout and bind the fields before the row is returned.
     */
    public static PackageDetailsItemView build(Context context) {
        PackageDetailsItemView_ instance = new PackageDetailsItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_package_details_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current just long enough to register with it, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
            "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvServiceName = (TextView) hasViews.internalFindViewById(R.id.tvServiceName);
        tvServiceDescription = (TextView) hasViews.internalFindViewById(R.id.tvServiceDescription);
    }

}
