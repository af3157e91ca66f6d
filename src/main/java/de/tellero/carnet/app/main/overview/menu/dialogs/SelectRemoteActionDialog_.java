/*
 * Builds SelectRemoteActionDialog by inflating its layout into itself and binding the view fields
 * by id. build creates the instance, and its constructor registers the instance on a private
 * OnViewChangedNotifier. build then calls onFinishInflate directly, since this view is not created
 * from XML. Inflation notifies that notifier, which calls onViewChanged to look up each field.
 */
package de.tellero.carnet.app.main.overview.menu.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectRemoteActionDialog_ extends SelectRemoteActionDialog implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    private SelectRemoteActionDialog_(Context context) {
        super(context);
        init_();
    }

    public static SelectRemoteActionDialog build(Context context) {
        SelectRemoteActionDialog_ instance = new SelectRemoteActionDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The global notifier is swapped in only for this registration and restored right after,
        // so this listener is added to the instance's own notifier without affecting others.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_select_remote_action, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
            "unchecked", "SameParameterValue"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets callers assign the result to any view type; a layout id of the
        // wrong view type fails with ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field whose id is missing from the layout stays null, and any Builder method that uses
        // it would then throw.
        leftContainer = hasViews.internalFindViewById(R.id.leftContainer);
        rightContainer = hasViews.internalFindViewById(R.id.rightContainer);
        btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvRightText = hasViews.internalFindViewById(R.id.tvRightText);
        tvLeftText = hasViews.internalFindViewById(R.id.tvLeftText);
        tvText = hasViews.internalFindViewById(R.id.tvText);
        ivLeftImage = hasViews.internalFindViewById(R.id.ivLeftImage);
        ivRightImage = hasViews.internalFindViewById(R.id.ivRightImage);
    }

}
