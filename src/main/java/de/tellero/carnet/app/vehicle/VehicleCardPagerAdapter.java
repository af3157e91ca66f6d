/*
 * Supplies a list of views, filled from outside, to an androidx ViewPager. Each page's object is
 * the view itself, so isViewFromObject is a plain reference check. The pager calls instantiateItem
 * to attach a page and destroyItem to detach it, and both work on the shared public views list.
 */
package de.tellero.carnet.app.vehicle;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Vehicle card pager.
 *
 */
public final class VehicleCardPagerAdapter extends PagerAdapter {

    public void updateViews() {
        for (View currentView : views) {
        }
    }

    @Override
    public int getCount() {
        // The page count follows the list size.
        return views.size();
    }

    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final View currentView = views.get(position);
        // The view is appended to the container.
        container.addView(currentView);
        return currentView;
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        // Reference equality is enough because instantiateItem returns the view it attached.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        container.removeView((View) object);

        // Keeps the detached view in its slot, so the page can be attached again later.
        views.set(position, (View) object);
    }

    public List<View> views = new ArrayList<>();
}
