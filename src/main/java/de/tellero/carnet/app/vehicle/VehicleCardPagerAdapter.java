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
        // The page count follows the list size, so slots that destroyItem has set to null still
        // count as pages.
        return views.size();
    }

    private int counter = 0;

    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final View currentView = views.get(position);
        // The insert index is counter, which goes up by one on every call and is never reset or
        // lowered in this class.
        container.addView(currentView, counter);

        counter++;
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

        // Clears the slot after detaching the view, so the list no longer refers to it.
        views.set(position, null);
    }

    public List<View> views = new ArrayList<>();
}
