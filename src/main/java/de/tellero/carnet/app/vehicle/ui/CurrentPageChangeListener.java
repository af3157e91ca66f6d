/*
 * Keeps a VehicleInformationDetailsBoxView's currentPage field in step with its pager by writing
 * each newly selected page index into it.
 */
package de.tellero.carnet.app.vehicle.ui;

import androidx.viewpager.widget.ViewPager;

final class CurrentPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final VehicleInformationDetailsBoxView boxView;

    CurrentPageChangeListener(final VehicleInformationDetailsBoxView boxView) {
        super();
        this.boxView = boxView;
    }

    @Override
    public final void onPageSelected(int currentPage) {
        boxView.currentPage = currentPage;
    }
}
