package de.tellero.carnet.app.base;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

/**
 * Same as {@link de.tellero.carnet.app.base.BaseFragment }
 * but capable of managing child fragments. Use for composed, nested fragments.
 */
public abstract class ChildContainerFragment
    extends BaseFragment
    implements FragmentManager.OnBackStackChangedListener
{
    /**
     * Builds the initial child. It is called from onCreate only when there is no saved state.
     */
    protected abstract void createFragment();

    public LinearLayout fragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a state restore, the child manager already holds the back stack, so the top child
        // is shown again instead of a fresh one being created.
        if (hasSavedBundleInstance(savedInstanceState) && getCurrentVisibleChildFragmentFromBackStack() != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.show(getCurrentVisibleChildFragmentFromBackStack());
            trans.commit();
            L.d("Returning with savedInstanceState. ChildContainerFragment resurface fragment from backstack");
        } else {
            createFragment();
        }

    }



    /**
     * Registers this fragment as listener for changes of the child back stack.
     */
    public void init() {
        // Without this call, onBackStackChanged never runs and the toolbar does not follow child
        // changes.
        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void updateToolbar() {
        Fragment fragment = getCurrentVisibleChildFragmentFromBackStack();
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment currentFragment = (BaseFragment) fragment;
            currentFragment.updateToolbar();
        }
    }

    @Override
    public boolean handleBackPress() {
        Fragment fragment = getCurrentVisibleChildFragmentFromBackStack();
        // Here every child is cast to BaseFragment without a type check, so children added to this
        // stack must be BaseFragments.
        if (fragment != null && ((BaseFragment) fragment).handleBackPress()) {
            return true; // handled by child fragment
        }

        // With two or more entries, one is popped asynchronously. The last entry is popped
        // immediately and false is returned, so the activity's own back handling still runs.
        final int fragmentCount = getChildFragmentManager().getBackStackEntryCount();
        if (fragmentCount > 1) {
            getChildFragmentManager().popBackStack();
            return true; // handled by current fragment by popping child fragments
        } else if (fragmentCount == 1) {
            // Remove the last fragment synchronously and leave this to be handled by the activity
            getChildFragmentManager().popBackStackImmediate();
        }
        return false; // not handled
    }

    @Override
    public void onBackStackChanged() { // children fragment count has changed! Need to update the toolbar
        // Closes the keyboard on every stack change, so it does not stay open over the next child.
        AndroidUtils.closeKeyboard(getContext(), fragmentContainer);

        Fragment fragment = getCurrentVisibleChildFragmentFromBackStack();
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment currentFragment = (BaseFragment) fragment;
            currentFragment.updateToolbar();
        }
    }

    /**
     * @param fragment the fragment that will be visible, added to the stack
     * @param name the name with that the fragment will be added
     */
    public void addFragmentToStack(Fragment fragment, String name) {
        // Null arguments are logged and ignored rather than thrown.
        if (fragment == null || name == null) {
            L.w("arguments must not be null");
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first two animations are for entering and leaving on navigation. The last two are
        // for popping back.
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        // The name is used both as the tag and as the back-stack entry name.
        // getCurrentVisibleChildFragmentFromBackStack relies on both being the same.
        transaction.replace(R.id.fragmentContainer, fragment, name).addToBackStack(name).commit();
    }

    public void popCurrentChildFragment() {
        L.e("popCurrentChildFragment");
        getChildFragmentManager().popBackStack();
    }

    /**
     * @param name of the fragment to which should be popped. All following fragments will be removed
     */
    public void popStackToFragment(String name) {
        // Flag 0 keeps the named entry and pops only the entries above it.
        getChildFragmentManager().popBackStack(name, 0);
    }

    protected int getBackStackCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    protected void clearBackStack() {
        // The top child is removed synchronously first so it animates out. Then every entry is
        // popped immediately.
        Fragment currentFragment = getCurrentVisibleChildFragmentFromBackStack();
        if (currentFragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.out_to_left, R.anim.out_to_left, R.anim.out_to_left, R.anim.out_to_left)
                    .remove(currentFragment).commitNow();
        }
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * @return the name of the topmost back stack entry, or null if the back stack is empty
     */
    protected String getCurrentVisibleFragmentTag() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            return null;
        }
        // The top entry is at count - 1. For example, with 3 entries it is at index 2.
        return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    /**
     * @return the topmost fragment in the backstack, returns null if fragmentcount == 0
     */
    protected Fragment getCurrentVisibleChildFragmentFromBackStack() {
        FragmentManager fragmentManager = getChildFragmentManager();
        String fragmentName = getCurrentVisibleFragmentTag();
        if (fragmentName != null) {
            return fragmentManager.findFragmentByTag(fragmentName);
        } else {
            return null;
        }
    }

    /**
     * Find out if a certain fragment is attached / in the back stack using the tag that is used to attach it.
     *
     * @param tag the tag of the fragment.
     * @return true if the fragment is in the back stack
     */
    protected boolean isFragmentInBackStack(String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        return fragmentManager.findFragmentByTag(tag) != null;
    }

    private boolean hasSavedBundleInstance(Bundle savedInstanceState) {
        return (savedInstanceState != null);
    }

}
