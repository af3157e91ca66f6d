/*
 * Lets a CookiesToggleButton be declared in an XML layout. The constructor fills the manager
 * fields, including the cookies manager that updateButton reads. When the framework finishes
 * inflating the view, onFinishInflate adds the shared item layout once and fires the notifier. The
 * notifier then calls onViewChanged, which binds the child views, hooks the arrow icon to
 * onArrowClicked and calls setupViews last.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.cookies.CookiesManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CookiesToggleButton_ extends CookiesToggleButton implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate so the layout is never added twice to this view.
     */
    private boolean alreadyInflated_ = false;

    public CookiesToggleButton_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Runs before inflation, so the managers exist by the time setupViews and updateButton
        // run.
        init_();
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_remote_button_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Swaps in this instance's notifier just for the registration below, then puts the earlier
        // one back so other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        // Must be set here: updateButton calls into it during setupViews.
        cookiesManager = CookiesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        imgRemoteIcon = hasViews.internalFindViewById(R.id.imgRemoteIcon);
        icnArrow = hasViews.internalFindViewById(R.id.icnArrow);
        icnNoStatusArrowOnly = hasViews.internalFindViewById(R.id.icnNoStatusArrowOnly);
        tvRemoteButtonName = hasViews.internalFindViewById(R.id.tvRemoteButtonName);
        tvAdditionalInfo = hasViews.internalFindViewById(R.id.tvAdditionalInfo);
        switchToggle = hasViews.internalFindViewById(R.id.switchToggle);
        remoteProgressBar = hasViews.internalFindViewById(R.id.remoteProgressBar);
        remoteDivider = hasViews.internalFindViewById(R.id.remoteDivider);
        itemClickContainer = hasViews.internalFindViewById(R.id.itemClickContainer);
        statusContainer = hasViews.internalFindViewById(R.id.statusContainer);
        // The icon may be absent from the inflated layout; then no click handling is attached and
        // the arrow never toggles.
        if (imgRemoteIcon != null)
        {
            imgRemoteIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Tapping the icon flips the arrow and posts the expand/collapse event.
                    onArrowClicked();
                }
            });
        }

        // Called only after all views are bound, because it shows and hides several of them.
        setupViews();
    }
}
