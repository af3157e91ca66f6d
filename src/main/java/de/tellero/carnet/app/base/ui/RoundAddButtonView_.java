/*
 * Binds RoundAddButtonView to view_round_add_button. The constructor lets the parent read its
 * attributes, including fullWidth, then registers this view with its own notifier. onFinishInflate
 * inflates once and fires the notifier, and onViewChanged assigns the five child views, binds the
 * content, then applies the full-width layout.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RoundAddButtonView_ extends RoundAddButtonView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RoundAddButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_round_add_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnAddRootContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.btnAddRootContainer));
        btnContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.btnContainer));
        tvButton = ((TextView) hasViews.internalFindViewById(R.id.tvButton));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        ivStickyAddButtonRight = ((ImageView) hasViews.internalFindViewById(R.id.ivStickyAddButtonRight));
        // All five fields must be assigned first because bind uses ivStickyAddButtonRight;
        // setupViews follows to change the container's layout params.
        afterViews();
        setupViews();
    }

}
