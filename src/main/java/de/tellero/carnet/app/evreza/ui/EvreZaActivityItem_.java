/*
 * Builds EvreZaActivityItem rows in code. The private constructor registers the row with its own
 * notifier, and build() calls onFinishInflate to inflate the activity item layout. The notifier
 * then calls onViewChanged to bind the three child views. No init step follows the binding, so the
 * row shows layout defaults until bind is called.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvreZaActivityItem_
        extends EvreZaActivityItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Only build() can create instances, which ensures that inflation happens.
     */
    private EvreZaActivityItem_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EvreZaActivityItem build(Context context) {
        EvreZaActivityItem_ instance = new EvreZaActivityItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes a repeated onFinishInflate call skip inflating and binding again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_digital_key_activity_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume that the layout's ids hold these view types.
        ivDkyState = (ImageView) hasViews.internalFindViewById(R.id.ivDkyState);
        tvAlias = (TextView) hasViews.internalFindViewById(R.id.tvAlias);
        topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
    }
}
