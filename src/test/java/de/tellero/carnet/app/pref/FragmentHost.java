/*
 * Shows a fragment in a bare, themed FragmentActivity built by Robolectric and returns that
 * activity once the fragment has been added.
 */
package de.tellero.carnet.app.pref;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: shows a fragment in a plain, resumed activity with the app theme.
 */
public final class FragmentHost {

    private FragmentHost() {
    }

    public static FragmentActivity show(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        // The theme is set before setup runs onCreate, so that views inflated there and by the
        // fragment resolve the app's theme attributes.
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        FrameLayout container = new FrameLayout(activity);
        // This id must match the container id that the transaction below adds the fragment to.
        container.setId(R.id.container);
        activity.setContentView(container);
        // commitNow runs the transaction synchronously, so the fragment's views exist when show
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        return activity;
    }
}
