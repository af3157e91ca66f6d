/*
 * Split-view panel that switches between a loading container and an error container, both bound by
 * SearchStateViewContent_ before any show method may run.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;

public class SearchStateViewContent extends AbstractSplitViewContent {

    View errorStateContainer;
    View loadingStateContainer;

    public SearchStateViewContent(Context context) {
        super(context);
    }

    @Override
    public SplitViewContent.Type getType() {
        return SplitViewContent.Type.SEARCH_STATE;
    }

    /**
     * Each show method makes exactly one container visible. The no-results state reuses the error
     * container.
     */
    public final void showLoadingState() {
        errorStateContainer.setVisibility(GONE);
        loadingStateContainer.setVisibility(VISIBLE);
    }

    public final void showErrorState() {
        errorStateContainer.setVisibility(VISIBLE);
        loadingStateContainer.setVisibility(GONE);
    }

    public final void showNoResultsFoundState() {
        errorStateContainer.setVisibility(VISIBLE);
        loadingStateContainer.setVisibility(GONE);
    }

}
