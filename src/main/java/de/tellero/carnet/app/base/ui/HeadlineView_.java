/*
 * Adds inflation and binding to the headline view, both for XML use and for creation in code.
 * Either constructor registers the view with its own notifier through init_. onFinishInflate
 * inflates the layout once and fires the notifier, and onViewChanged binds the label and divider
 * and then applies the stored attributes with setupViews.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class HeadlineView_
        extends HeadlineView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    /**
     * Used only by build. Field initializers run before this body, so onViewChangedNotifier_
     * already exists when init_ uses it, even though it is declared below.
     */
    private HeadlineView_(Context context) {
        super(context);
        init_();
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeadlineView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code is not inflated from XML, so onFinishInflate never runs by itself;
     * build calls it directly to inflate and bind the view before returning it.
     */
    public static HeadlineView build(Context context) {
        HeadlineView_ instance = new HeadlineView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating twice, for example if onFinishInflate is reached again after
        // build.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_headline, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterHidesVisibleType"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headlineLabel = ((TextView) hasViews.internalFindViewById(R.id.headlineLabel));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        // Runs after both views are bound, since setupViews dereferences them.
        HeadlineView_.this.setupViews();
    }
}
