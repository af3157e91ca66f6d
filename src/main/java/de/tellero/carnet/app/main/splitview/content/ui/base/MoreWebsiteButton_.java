/*
 * Subclass that supplies the website entry's content layout and binds dividerBottom from it. The
 * constructor makes its own notifier current while registering itself as the listener, then
 * restores the previous notifier. Unlike the show-route variant, it fetches no managers.
 * onFinishInflate inflates the open-link layout once and then fires the notifier so that
 * onViewChanged can find views in it.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MoreWebsiteButton_ extends MoreWebsiteButton
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a repeated onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    public MoreWebsiteButton_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_more_button_open_link, this);
            // Fired only after inflate, so the lookup in onViewChanged finds the inflated divider.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        dividerBottom = hasViews.internalFindViewById(R.id.dividerBottom);
    }

}
