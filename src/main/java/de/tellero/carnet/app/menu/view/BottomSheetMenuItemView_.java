/*
 * A menu row view that is built in code. build creates the instance and immediately runs
 * onFinishInflate. That call inflates view_bottom_sheet_menu_item into the row once and then fires
 * the view's own notifier. The constructor registered the view as that notifier's listener, so
 * onViewChanged copies the icon, optional icon, label and divider into the inherited fields before
 * the parent's onFinishInflate runs.
 */
package de.tellero.carnet.app.menu.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomSheetMenuItemView_ extends BottomSheetMenuItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Makes this view's notifier the current static one just long enough to register the view as
     * its listener. It then restores the previous notifier, so registrations for other views under
     * construction are not redirected here.
     */
    private BottomSheetMenuItemView_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BottomSheetMenuItemView build(Context context) {
        BottomSheetMenuItemView_ instance = new BottomSheetMenuItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen only once; a repeated call would otherwise
        // add a second copy of the layout as children of this view.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_sheet_menu_item, this);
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
        ivIcon = hasViews.internalFindViewById(R.id.ivIcon);
        ivOptionalIcon = hasViews.internalFindViewById(R.id.ivOptionalIcon);
        tvMenuLabel = ((TextView) hasViews.internalFindViewById(R.id.tvMenuLabel));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
    }

}
