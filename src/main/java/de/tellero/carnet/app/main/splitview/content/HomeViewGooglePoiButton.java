/*
 * Shows one POI category as an icon and a label, both taken from the category set through setType.
 * HomeViewGooglePoiButton_ supplies the views, the managers and the click handling.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.search.SearchManager;

public class HomeViewGooglePoiButton extends LinearLayout {
    ImageView ivPoiIcn;

    TextView tvPoiName;

    HomeViewGooglePoiCategoriesContainer.HomeViewGooglePoiCategory homeViewGooglePoiCategory;

    SearchManager searchManager;

    AnalyticsManager analyticsManager;

    public HomeViewGooglePoiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(HomeViewGooglePoiCategoriesContainer.HomeViewGooglePoiCategory category) {
        this.homeViewGooglePoiCategory = category;
        updateUi();
    }

    public final void updateUi() {
        // Returns early until a category is set, so a call made during view binding leaves the
        // views untouched; setType calls this again once a category is stored.
        if (this.homeViewGooglePoiCategory == null) {
            return;
        }
        ivPoiIcn.setImageResource(homeViewGooglePoiCategory.iconResourceId);
        tvPoiName.setText(getResources().getText(homeViewGooglePoiCategory.textResourceId));
    }
}
