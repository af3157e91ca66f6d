/*
 * Generated subclass that inflates the search result row layout and assigns ivIcon, tvLabel,
 * tvSubLabel and progressBar in the parent. The constructor registers the view on a private
 * notifier. build calls onFinishInflate to inflate once and fire that notifier, and onViewChanged
 * then fills the fields by id. The constructor is private, so build is the way to create an
 * instance, and the fields stay null until that sequence has run.
 */
package de.tellero.carnet.app.main.search.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultListItemView_ extends SearchResultListItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating so a repeated onFinishInflate skips the layout inflation but still
     * calls the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SearchResultListItemView_(Context context) {
        super(context);
        // Temporarily makes this view's notifier the static current one so the registration lands
        // there, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SearchResultListItemView build(Context context) {
        SearchResultListItemView_ searchResultListItemView_ = new SearchResultListItemView_(context);
        searchResultListItemView_.onFinishInflate();
        return searchResultListItemView_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_list_item_search_result, this);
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
        ivIcon = (ImageView) hasViews.internalFindViewById(R.id.ivIcon);
        tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        tvSubLabel = (GeoCoderTextView) hasViews.internalFindViewById(R.id.tvSubLabel);
        progressBar = (ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar);
    }

}
