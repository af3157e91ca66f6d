/*
 * Binds ValueUnitView's two labels and styles them from the attributes the constructor read. The
 * constructor registers this view with its own OnViewChangedNotifier. On the first onFinishInflate
 * the layout is inflated, and onViewChanged finds tvValue and tvUnit, picks one text appearance
 * for both from style and applies textColor. The colour is set after the appearance, so it wins
 * over any colour the appearance defines.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ValueUnitView_
    extends ValueUnitView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ValueUnitView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Both labels exist only after this inflation, which the lookups in onViewChanged
            // depend on.
            inflate(getContext(), R.layout.view_distance_unit, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvValue = ((TextView) hasViews.internalFindViewById(R.id.tvValue));
        tvUnit = ((TextView) hasViews.internalFindViewById(R.id.tvUnit));
        int valueTextAppearance = 0;
        int unitTextAppearance = 0;
        // style 1 selects type_02_blue600_text_bold for both labels; any other value, including
        // the default 0 and the edit-mode 0, uses typo_07_t1_bold.
        switch (style) {
            default:
                valueTextAppearance = R.style.typo_07_t1_bold;
                unitTextAppearance = R.style.typo_07_t1_bold;
                break;
            case 1:
                valueTextAppearance = R.style.type_02_blue600_text_bold;
                unitTextAppearance = R.style.type_02_blue600_text_bold;
                break;
        }
        // The single-argument setTextAppearance exists from API 23, so older devices need the
        // overload taking a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvValue.setTextAppearance(valueTextAppearance);
            tvUnit.setTextAppearance(unitTextAppearance);
        } else {
            tvValue.setTextAppearance(getContext(), valueTextAppearance);
            tvUnit.setTextAppearance(getContext(), unitTextAppearance);
        }
        // Runs last so the attribute colour replaces any colour the text appearance set.
        setTextColor(textColor);
    }

}
