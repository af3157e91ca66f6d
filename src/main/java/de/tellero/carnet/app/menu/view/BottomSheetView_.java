/*
 * Builds the bottom sheet container in code. build constructs the view and calls onFinishInflate,
 * which inflates view_bottom_sheet into it once and fires this view's notifier. The constructor
 * registered the view as that notifier's listener, so onViewChanged then binds the title label,
 * title divider, items container and cancel button into the parent's public fields. It also wires
 * the cancel button to post the dismiss event. Callers get back the parent type with those fields
 * ready.
 */
package de.tellero.carnet.app.menu.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomSheetView_ extends BottomSheetView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Temporarily makes this view's notifier the current static one so the registration lands on
     * it, then puts the old one back so other views being built keep their own.
     */
    private BottomSheetView_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BottomSheetView build(Context context) {
        BottomSheetView_ instance = new BottomSheetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded by the flag so a second call neither inflates another copy of the layout nor
        // rebinds the fields.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_sheet, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitleLabel = ((TextView) hasViews.internalFindViewById(R.id.tvTitleLabel));
        titleDivider = ((DividerView) hasViews.internalFindViewById(R.id.titleDivider));
        menuItemsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.menuItemsContainer));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btnCancel));
        // The lookup yields null if the inflated layout has no view with that id; in that case no
        // click handler is attached, but the other fields are still bound.
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BottomSheetView_.onCancelClicked();
                }

            });
        }
    }

}
