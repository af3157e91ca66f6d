/*
 * Subclass that gives LicenseItemView its layout and view lookups. The constructors register this
 * instance as a view-change listener. onFinishInflate inflates view_licenses into the view once
 * and then notifies, and onViewChanged assigns the parent's view fields from the inflated
 * children. Callers create instances through build, which runs onFinishInflate at once so the
 * fields are ready before bind.
 */
package de.tellero.carnet.app.legal.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LicenseItemView_
    extends LicenseItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is called both by build and
     * by the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LicenseItemView_(Context context) {
        super(context);
        init_();
    }

    public LicenseItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LicenseItemView build(Context context) {
        LicenseItemView_ instance = new LicenseItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LicenseItemView build(Context context, AttributeSet attrs) {
        LicenseItemView_ instance = new LicenseItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Notification happens only on the first inflation, so the view fields are looked up once
        // per instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_licenses, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration attaches to whichever notifier is currently set statically, so this
        // instance's notifier is swapped in for the call and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        licenseHeadline = hasViews.internalFindViewById(R.id.licenseHeadline);
        licenseHeader = hasViews.internalFindViewById(R.id.licenseHeader);
        tvVersion = hasViews.internalFindViewById(R.id.tvVersion);
        dependencyLink = hasViews.internalFindViewById(R.id.dependencyLink);
        btLicense = hasViews.internalFindViewById(R.id.btLicense);
    }

}
