/*
 * Hosts the main settings screen in a child fragment stack: createFragment pushes a built
 * MainSettingsFragment under its TAG, and that fragment's showSettingsFragment pushes sub-screens
 * onto this same stack.
 */
package de.tellero.carnet.app.pref;

import de.tellero.carnet.app.base.ChildContainerFragment;

/**
 * This fragment allows StackNavigation for {@link de.tellero.carnet.app.pref.MainSettingsFragment}
 */
public class MainSettingsFragmentManager extends ChildContainerFragment   {

    public static final String TAG = MainSettingsFragmentManager.class.getName();

    @Override
    public void createFragment() {
        addFragmentToStack(MainSettingsFragment_.builder().build(), MainSettingsFragment.TAG);
    }
}
