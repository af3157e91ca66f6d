/*
 * Builds list-item views for the split view from code. The only entry point is build, because the
 * constructor is private. build constructs the view, which injects unitSpec and registers the view
 * with its own notifier. build then calls onFinishInflate itself to inflate the item layout and
 * bind the container, icon, name and info views.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final with a private constructor, so instances come only from build.
 */
public final class SplitViewListItemView_
    extends SplitViewListItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SplitViewListItemView_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SplitViewListItemView build(Context context) {
        SplitViewListItemView_ instance = new SplitViewListItemView_(context);
        // A view made in code is not inflated from XML, so this hook is never called for it
        // automatically. Without this call the layout would stay empty and the fields null.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a later onFinishInflate call from inflating the item layout a second
        // time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The item layout is attached under this view so findViewById can locate its children.
            inflate(getContext(), R.layout.a_view_split_view_list_item, this);
            // Reaches onViewChanged on this instance through the registration made in the
            // constructor.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type throws ClassCastException at the assigning field.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null if the layout lacks the matching ids, since nothing here checks
        // them.
        simpleItemContainer = hasViews.internalFindViewById(R.id.simpleItemContainer);
        ivItemIcon = hasViews.internalFindViewById(R.id.ivItemIcon);
        simpleItemName = hasViews.internalFindViewById(R.id.simpleItemName);
        simpleItemInfo = hasViews.internalFindViewById(R.id.simpleItemInfo);
    }

}
