/*
 * Holds the search bar state and animations shown over the partner map; a subclass binds the views
 * and wires the clicks, while this class opens and closes the expanded search container.
 * changeSearchViewContainerVisibility records the open state, then animates the background and the
 * input container between the positions supplied by searchViewLayoutManager, posting a sticky
 * toolbar event on each change. showAllResults posts SearchInThisAreaClicked on the default
 * EventBus.
 */
package de.tellero.carnet.app.psp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.tellero.carnet.app.psp.event.SearchInThisAreaClicked;
import de.tellero.carnet.app.search.ui.SearchViewInputCallback;
import de.tellero.carnet.app.search.ui.SearchViewLayoutManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.AnimationUtils;

import org.greenrobot.eventbus.EventBus;

public class PSPSearchView extends FrameLayout {

    LinearLayout searchBackground;

    View searchTextInputContainer;

    Button allResultsButton;

    SearchViewLayoutManager searchViewLayoutManager;

    /**
     * Current state of the search field.
     */
    protected String searchTerm = "";
    protected boolean isSearchViewVisible;

    SearchViewInputCallback callback;
    private ValueAnimator widthAnimator;

    public PSPSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static, so it needs no instance state; any subscriber to SearchInThisAreaClicked handles the
     * area search.
     */
    static void showAllResults() {
        EventBus.getDefault().post(new SearchInThisAreaClicked());

    }

    private void showSearchViewContainer() {
        // A sticky post means a toolbar subscriber that registers later still receives the latest
        // value; it is false when opening and true when closing.
        EventBus.getDefault().postSticky(new ToolbarEvent.ShowToolbarEvent(false));
        SearchViewLayoutManager.LayoutProperties dimensions = getLayoutProperties();

        allResultsButton.setVisibility(View.GONE);
        searchBackground.setVisibility(View.VISIBLE);
        // The background slides to y 0 while the input moves to the expanded top margin.
        AnimationUtils.animateViewYPositionTo(searchBackground, 0, new Runnable() {
            @Override
            public void run() {
            }
        });
        AnimationUtils.animateViewYPositionTo(searchTextInputContainer, dimensions.marginTopExpanded);

    }

    private void hideSearchViewContainer() {
        EventBus.getDefault().postSticky(new ToolbarEvent.ShowToolbarEvent(true));

        searchBackground.setVisibility(View.GONE);
        SearchViewLayoutManager.LayoutProperties dimensions = getLayoutProperties();

        // Moving the background down by the full real display height places it below the visible
        // screen.
        int height = AndroidUtils.getRealDisplayHeight(getContext());
        AnimationUtils.animateViewYPositionTo(searchBackground, height);
        AnimationUtils.animateViewYPositionTo(searchTextInputContainer, dimensions.marginTop);

    }

    public void setCallback(SearchViewInputCallback callback) {
        this.callback = callback;
    }

    public void setSearchInputText(String text) {

        // a non-empty text cancels a running width animation
        if (!TextUtils.isEmpty(text) && widthAnimator != null && widthAnimator.isRunning()) {
            widthAnimator.cancel();
            widthAnimator = null;
        }
    }

    /**
     * Builds new properties on each call, so searchViewLayoutManager must be set before any open
     * or close.
     */
    private SearchViewLayoutManager.LayoutProperties getLayoutProperties() {
        return searchViewLayoutManager.createLayoutPropertiesForDefaultSearchView();
    }

    final void changeSearchViewContainerVisibility(boolean visible) {
        // The flag is stored before animating so click handlers that read isSearchViewVisible see
        // the new state.
        isSearchViewVisible = visible;
        if (visible) {
            showSearchViewContainer();
        } else {
            hideSearchViewContainer();
        }
    }


    public void setAreaSearchButtonHidden(boolean hidden) {
        // Enabled state and visibility are set together, so a hidden button is also disabled and a
        // shown one is enabled.
        allResultsButton.setEnabled(!hidden);
        allResultsButton.setVisibility(hidden ? View.GONE : View.VISIBLE);

    }

}
