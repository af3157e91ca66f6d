/*
 * Builds SimpleListItem. The constructor resolves the enabled and disabled label colors and
 * registers for view-changed notification. The first onFinishInflate inflates the row layout into
 * this view and notifies. onViewChanged then binds every child view and calls init.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SimpleListItem_
    extends SimpleListItem
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This instance's notifier is made the static current one only around registration, so the
        // listener lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Colors are resolved before inflation, so setEnabled has them whenever it is called after
        // construction.
        textColorDisabled = ContextCompat.getColor(getContext(), R.color.simple_list_item_disabled);
        textColorEnabled = ContextCompat.getColor(getContext(), R.color.blue800);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating the layout again and adding
        // duplicate children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_list_item_simple, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public<T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        optionalInfo = (TextView) hasViews.internalFindViewById(R.id.optionalInfo);
        optionalInfoExtra = (TextView) hasViews.internalFindViewById(R.id.optionalInfoExtra);
        tvDisabledHint = (TextView) hasViews.internalFindViewById(R.id.tvDisabledHint);
        tvTextDisabled = (TextView) hasViews.internalFindViewById(R.id.tvTextDisabled);
        actionProgressBar = (ProgressIndicatorView) hasViews.internalFindViewById(R.id.actionProgressBar);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        ivIconEnd = (ImageView) hasViews.internalFindViewById(R.id.ivIconEnd);
        ivIconStart = (ImageView) hasViews.internalFindViewById(R.id.ivIconStart);
        ivDisabledIconEnd = (ImageView) hasViews.internalFindViewById(R.id.ivDisabledIconEnd);
        disabledStateContainer = (LinearLayout) hasViews.internalFindViewById(R.id.disabledStateContainer);
        enabledStateContainer = (LinearLayout) hasViews.internalFindViewById(R.id.enabledStateContainer);
        // init is called last because it reads text, optionalInfo, divider, tvTextDisabled and
        // both icon views, all of which are bound above.
        init();
    }

}
