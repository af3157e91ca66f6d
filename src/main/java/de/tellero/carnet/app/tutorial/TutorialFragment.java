/*
 * Runs the onboarding tutorial as a swipeable pager of tutorial pages with a next-or-finish button
 * and page indicator. The pager's adapter is built lazily on first access through getViewPager. It
 * holds either five pages or, when showUpdate2520SlideOnly is set, the last of those pages alone.
 * That flag also changes what cancel and back do: in single-page mode both end the tutorial
 * through TutorialFinishedEvent, while otherwise cancel pops the fragment and back steps to the
 * previous page.
 */
package de.tellero.carnet.app.tutorial;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.security.SpinCryptoManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tutorial.adapter.TutorialViewPagerAdapter;
import de.tellero.carnet.app.tutorial.events.TutorialEvents;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;

public class TutorialFragment extends BaseFragment {
    public static final String TAG = TutorialFragment.class.getSimpleName();

    ViewPager tutorialViewPager;
    Button btnNextOrFinish;
    LinearLayout bottomContainer;
    CircleIndicator circleIndicator;

    boolean showUpdate2520SlideOnly;

    TutorialManager tutorialManager;
    SpinCryptoManager cryptoManager;

    ViewPager getViewPager() {
        // Builds the pages on first access, so count and page queries never see a pager without an
        // adapter.
        if (tutorialViewPager.getAdapter() == null) {
            initBaseOnboardTutorial(tutorialViewPager);
        }
        return tutorialViewPager;
    }

    boolean isLastPageVisibleBy(int pageIndex) {
        // With five pages the count is 5, so index 4 or higher counts as last. In single-page mode
        // the count is 1, so index 0 is already the last page.
        return pageIndex >= getViewpagerAdapterCount() - 1;
    }

    int getViewpagerAdapterCount() {
        ViewPager viewPager = getViewPager();
        if (viewPager.getAdapter() != null) {
            return viewPager.getAdapter().getCount();
        }
        return 0;
    }

    void initBaseOnboardTutorial(ViewPager viewPager) {
        //replace adapter
        List<BaseFragment> fragments = new ArrayList<>();
        // The page set is fixed at build time; changing showUpdate2520SlideOnly after the adapter
        // exists does not rebuild it.
        if (!showUpdate2520SlideOnly) {
            fragments.add(TutorialPageFragment_.builder()
                    .tutorialPageType(TutorialPageType.WELCOME)
                    .build());

            fragments.add(TutorialPageFragment_.builder()
                    .tutorialPageType(TutorialPageType.CAR)
                    .build());

            fragments.add(TutorialPageFragment_.builder()
                    .tutorialPageType(TutorialPageType.MAP)
                    .build());

            fragments.add(TutorialPageFragment_.builder()
                    .tutorialPageType(TutorialPageType.RTS)
                    .build());

            fragments.add(TutorialPageFragment_.builder()
                    .tutorialPageType(TutorialPageType.PSP_STP)
                    .build());

        } else {
            fragments.add(TutorialPageFragment_.builder()
                    .tutorialPageType(TutorialPageType.PSP_STP)
                    .build());
        }
        // Uses the child fragment manager, so the page fragments are owned by this fragment rather
        // than by the activity.
        final TutorialViewPagerAdapter adapter = new TutorialViewPagerAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.ShowTutorial;
    }

    @Override
    public void updateToolbar() {
        EventBus.getDefault()
                .post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                        .showCancelButton(showUpdate2520SlideOnly ? new TutorialEvents.TutorialFinishedEvent() : new Main.PopFragmentEvent()));
    }

    @Override
    public boolean handleBackPress() {
        // In single-page mode, back ends the tutorial instead of paging.
        if (showUpdate2520SlideOnly) {
            EventBus.getDefault().post(new TutorialEvents.TutorialFinishedEvent());
            return true;
        }

        ViewPager viewPager = getViewPager();
        if (viewPager.getCurrentItem() == 0) {
            // Returning false on the first page leaves the back press to the caller; any later
            // page steps back one page with animation and consumes the press.
            return false;
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            return true;
        }
    }
}
