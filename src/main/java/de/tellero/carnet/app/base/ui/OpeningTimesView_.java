/*
 * Binds OpeningTimesView to the view_opening_times layout and wires its expand/collapse toggle.
 * The constructor registers this view with its own notifier. onFinishInflate inflates once and
 * fires the notifier, and onViewChanged then looks up the six child views and attaches the click
 * listener. Because the XML constructor runs before inflation, the fields are usable only after
 * onFinishInflate.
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

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class OpeningTimesView_ extends OpeningTimesView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OpeningTimesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate call from inflating the layout a second time
        // into the same view.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_opening_times, this);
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
        toggleOpeningTimesClickContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.toggleOpeningTimesClickContainer));
        openingTimesContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.openingTimesContainer));
        tvToggleLabel = ((TextView) hasViews.internalFindViewById(R.id.tvToggleLabel));
        tvTodayOpenTime = ((TextView) hasViews.internalFindViewById(R.id.tvTodayOpenTime));
        ivToggleIndicator = ((ImageView) hasViews.internalFindViewById(R.id.ivToggleIndicator));
        bottomDivider = ((DividerView) hasViews.internalFindViewById(R.id.bottomDivider));
        // If the layout has no toggle container, no listener is attached and the panel can only be
        // collapsed by bind.
        if (toggleOpeningTimesClickContainer != null) {
            toggleOpeningTimesClickContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Expand to the whole week, or collapse back to today
                    if (openingTimesContainer.getVisibility() == GONE) {
                        // Expanding shows the week list, hides the today line, switches the label
                        // and arrow, and indents the bottom divider; collapse() undoes each of
                        // these.
                        openingTimesContainer.setVisibility(VISIBLE);
                        tvTodayOpenTime.setVisibility(GONE);
                        tvToggleLabel.setText(getResources().getString(R.string.Splitview_Text_ThisWeek));
                        ivToggleIndicator.setImageResource(R.drawable.icn_arrow_up_01_c01);
                        bottomDivider.setIndentDivider(true);
                        // Returns so that collapse() below does not immediately undo the
                        // expansion.
                        return;
                    }
                    collapse();
                }
            });
        }
    }

}
