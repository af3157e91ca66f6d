/*
 * Serves a fixed list of fragments to a view pager by position; the list passed in is kept as the
 * same reference, not copied.
 */
package de.tellero.carnet.app.tutorial.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.tellero.carnet.app.base.BaseFragment;

import java.util.List;

public final class TutorialViewPagerAdapter extends FragmentPagerAdapter {

  private List<BaseFragment> fragments;

  public TutorialViewPagerAdapter(List<BaseFragment> fragments, FragmentManager fragmentManager) {
    super(fragmentManager);
    this.fragments = fragments;
  }

  /**
   * Out-of-range positions give null instead of an IndexOutOfBoundsException; for a list of three,
   * position 3 returns null.
   */
  @Override public Fragment getItem(int position) {
    if (position < 0 || position >= fragments.size()) {
      return null;
    }
    return fragments.get(position);
  }

  /**
   * A null list reports zero pages.
   */
  @Override public int getCount() {
    return fragments != null ? fragments.size() : 0;
  }
}
