/*
 * Inflates the double-lined row layout into DoubleLinedListItemView once and binds its child
 * views. Construction registers this view on its own notifier. The first onFinishInflate inflates
 * the layout and notifies, which runs onViewChanged. That method looks up the seven children and
 * applies the indent, divider and color settings read by the parent constructor.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.LayoutUtils;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DoubleLinedListItemView_ extends DoubleLinedListItemView
    implements
        HasViews,
        OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DoubleLinedListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The view is registered while its own notifier is current, so notifyViewChanged in
        // onFinishInflate calls back onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Inflating only once keeps a repeated onFinishInflate from adding a second copy of the
        // layout.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_double_lined_with_label, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textLine1 = (TextView) hasViews.internalFindViewById(R.id.textLine1);
        textLine2 = (TextView) hasViews.internalFindViewById(R.id.textLine2);
        tvStateLabel = (TextView) hasViews.internalFindViewById(R.id.tvStateLabel);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        iconLine1 = (ImageView) hasViews.internalFindViewById(R.id.iconLine1);
        ivCharging = (ImageView) hasViews.internalFindViewById(R.id.ivCharging);
        ivClimate = (ImageView) hasViews.internalFindViewById(R.id.ivClimate);
        if (indent) {
            // Indent sets the state label's start margin to 40 dp, converted to pixels for this
            // device; the text lines are not moved.
            RelativeLayout.LayoutParams lp = (LayoutParams) tvStateLabel.getLayoutParams();
            lp.setMarginStart((int) LayoutUtils.convertDPToPixel(getContext(), 40.0F));
        }

        // The divider flags from the constructor are applied here, since the divider only exists
        // after lookup.
        LayoutUtils.setupDivider(getContext(), divider, indentDivider, showDivider);

        // The attribute colors are applied after lookup, replacing any colors the layout sets.
        textLine1.setTextColor(firstLineColor);
        textLine2.setTextColor(secondLineColor);
    }

}
