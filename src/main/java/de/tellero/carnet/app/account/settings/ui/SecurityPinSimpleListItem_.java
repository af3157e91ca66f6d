/*
 * Completes the PIN row: during construction it resolves the text colours and the analytics
 * manager, then it inflates the shared simple list item layout into itself once and binds the
 * inherited view fields. The constructor's own notifier is current only while init_ runs, and
 * onFinishInflate fires it so that onViewChanged can look up each view by id. Unlike the other
 * rows, there is no separate setup method: after the parent's init, the row registers itself as
 * its click listener.
 */
package de.tellero.carnet.app.account.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SecurityPinSimpleListItem_
        extends SecurityPinSimpleListItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so the layout is inflated at most once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SecurityPinSimpleListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This notifier is made current so that the registration below attaches to it; the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        Context context_ = getContext();
        textColorDisabled =
                ContextCompat.getColor(context_, R.color.simple_list_item_disabled);
        textColorEnabled =
                ContextCompat.getColor(context_, R.color.blue800);
        // Resolved before inflation, so onClick can use it as soon as the row is clickable.
        analyticsManager = AnalyticsManager_.getInstance_(context_);
    }

    @Override
    public void onFinishInflate() {
        if (! alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's views become children of this row, where internalFindViewById finds
            // them.
            inflate(getContext(), R.layout.a_view_list_item_simple, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a missing id yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((TextView)hasViews.internalFindViewById(R.id.text));
        optionalInfo = ((TextView)hasViews.internalFindViewById(R.id.optionalInfo));
        optionalInfoExtra = ((TextView)hasViews.internalFindViewById(R.id.optionalInfoExtra));
        tvDisabledHint = ((TextView)hasViews.internalFindViewById(R.id.tvDisabledHint));
        tvTextDisabled = ((TextView)hasViews.internalFindViewById(R.id.tvTextDisabled));
        actionProgressBar = ((ProgressIndicatorView)hasViews.internalFindViewById(R.id.actionProgressBar));
        divider = ((DividerView)hasViews.internalFindViewById(R.id.divider));
        ivIconEnd = ((ImageView)hasViews.internalFindViewById(R.id.ivIconEnd));
        ivIconStart = ((ImageView)hasViews.internalFindViewById(R.id.ivIconStart));
        ivDisabledIconEnd = ((ImageView)hasViews.internalFindViewById(R.id.ivDisabledIconEnd));
        disabledStateContainer = ((LinearLayout)hasViews.internalFindViewById(R.id.disabledStateContainer));
        enabledStateContainer = ((LinearLayout)hasViews.internalFindViewById(R.id.enabledStateContainer));
        init();
        // Clicks are handled only once the views are bound, because the listener is set here
        // rather than in the constructor.
        setOnClickListener(this);
    }
}
