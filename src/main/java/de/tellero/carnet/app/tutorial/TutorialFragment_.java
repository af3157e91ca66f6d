/*
 * Runs the onboarding pager screen. onCreate reads the showUpdate2520SlideOnly argument and
 * fetches the managers before the superclass runs. onCreateView inflates fragment_tutorial when
 * the superclass returns no view, and onViewCreated fires the notifier, which calls onViewChanged.
 * onViewChanged binds the pager, indicator, bottom bar and button, attaches the next/finish click
 * and page listeners, sets the indicator and labels by page count, and writes the current app
 * version to preferences through TutorialManager. onDestroyView drops the view references again.
 */
package de.tellero.carnet.app.tutorial;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.security.KeyguardSpinCryptoManager;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tutorial.events.TutorialEvents;
import de.tellero.carnet.app.utils.LayoutUtils;

import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;
import me.relex.circleindicator.Config;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class TutorialFragment_ extends TutorialFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view searched by internalFindViewById; null before onCreateView and after
     * onDestroyView, and lookups then return null instead of throwing.
     */
    private View contentView_;

    /**
     * Owned by this fragment: made current during onCreate so registerOnViewChangedListener
     * attaches this fragment to it, then fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Keyed by class, so a second putBean for the same class replaces the first; getBean for an
     * unknown class returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back after super.onCreate, so anything registering
        // in between lands on this fragment's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments and managers are filled before super.onCreate so the superclass already sees
        // them set.
        injectFragmentArguments_();
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        cryptoManager = KeyguardSpinCryptoManager.newInstanceWithRootFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public final <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; inflation happens only when it returns null, with
        // attach false because the fragment manager adds the view to the container itself.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView_ = contentView;
        if (contentView == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tutorial, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Clearing these lets the old layout be collected while the fragment object lives on;
        // onViewChanged assigns them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        tutorialViewPager = null;
        circleIndicator = null;
        bottomContainer = null;
        btnNextOrFinish = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only once the view exists, so its lookups search the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        tutorialViewPager = (ViewPager) hasViews.internalFindViewById(R.id.tutorialViewPager);
        circleIndicator = (CircleIndicator) hasViews.internalFindViewById(R.id.circleIndicator);
        bottomContainer = (LinearLayout) hasViews.internalFindViewById(R.id.bottomContainer);
        btnNextOrFinish = (Button) hasViews.internalFindViewById(R.id.btnNextOrFinish);
        if (btnNextOrFinish != null) {
            btnNextOrFinish.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    TutorialFragment fragment = TutorialFragment_.this;
                    ViewPager viewPager = fragment.getViewPager();
                    // On the last page the click posts a pop of this screen, then the finished
                    // event; otherwise it scrolls smoothly one page on, e.g. from item 1 of 3 to
                    // item 2.
                    if (fragment.isLastPageVisibleBy(viewPager.getCurrentItem())) {
                        EventBus.getDefault().post(new Main.PopFragmentEvent());
                        EventBus.getDefault().post(new TutorialEvents.TutorialFinishedEvent());
                        return;
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            });
        }
        // The pager is looked up again for the page listener, which sets the label to Done on the
        // last page and Next on every other page.
        ViewPager tutorialViewPagerView = (ViewPager) hasViews.internalFindViewById(R.id.tutorialViewPager);
        if (tutorialViewPagerView != null) {
            tutorialViewPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageSelected(int position) {
                    TutorialFragment fragment = TutorialFragment_.this;
                    if (fragment.isLastPageVisibleBy(position)) {
                        fragment.btnNextOrFinish.setText(fragment.getText(R.string.Onboarding_BTN_Done));
                        return;
                    }
                    fragment.btnNextOrFinish.setText(fragment.getText(R.string.Onboarding_BTN_Next));
                }

                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public final void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Only a one-page (or empty) pager showing the update slide pads its bottom bar; Point
        // starts at 0,0, so a null window manager leaves a zero margin.
        if (getViewpagerAdapterCount() <= 1 && showUpdate2520SlideOnly) {
            // keep the bottom bar clear of the system navigation bar
            WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
            Point navigationBarSize = new Point();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point appSize = new Point();
                Point realSize = new Point();
                display.getSize(appSize);
                display.getRealSize(realSize);
                // A wider real width means the bar sits at the side, so y stays 0; a taller real
                // height gives its height, e.g. 1920 usable of 2040 real gives a 120 px bottom
                // margin.
                if (appSize.x < realSize.x) {
                    navigationBarSize = new Point(realSize.x - appSize.x, 0);
                } else if (appSize.y < realSize.y) {
                    navigationBarSize = new Point(appSize.x, realSize.y - appSize.y);
                }
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, navigationBarSize.y);
            bottomContainer.setLayoutParams(layoutParams);
        }
        initBaseOnboardTutorial(tutorialViewPager);
        // With one page or none the dots are INVISIBLE, so they still keep their space in the
        // layout.
        if (getViewpagerAdapterCount() <= 1) {
            circleIndicator.setVisibility(View.INVISIBLE);
        } else {
            // Dot width, height and margin are all 4 dp converted to pixels, e.g. 8 px each at
            // density 2.
            int indicatorSize = (int) LayoutUtils.convertDPToPixel(getContext(), 4.0F);
            circleIndicator.initialize(new Config.Builder().width(indicatorSize).height(indicatorSize).margin(indicatorSize).build());
            circleIndicator.setViewPager(getViewPager());
            circleIndicator.setVisibility(View.VISIBLE);
        }
        // A single page shows Close for the update-only slide and Done otherwise; several pages
        // start on Next and the page listener changes it later.
        if (getViewpagerAdapterCount() <= 1) {
            btnNextOrFinish.setText(showUpdate2520SlideOnly ? getText(R.string.Onboarding_Update_BTN_Close)
                    : getText(R.string.Onboarding_BTN_Done));
        } else {
            btnNextOrFinish.setText(getText(R.string.Onboarding_BTN_Next));
        }
        // remember the current app version and that the update tutorial was shown
        TutorialManager manager = tutorialManager;
        // Runs on every view creation. apply writes asynchronously, so the in-memory
        // storedVersionName is set as well, because TutorialManager reads it from preferences only
        // in init and shouldShowAnyTutorial must see the new value at once.
        SharedPreferences.Editor editor = manager.preferences.getSharedPreferences().edit();
        editor.putInt(manager.versionCodeKey, manager.appVersionProvider.versionCode);
        editor.putString(manager.versionNameKey, manager.appVersionProvider.getCurrentVersion());
        editor.putBoolean(manager.wasUpdateTutorialFor2520Shown, true);
        editor.apply();
        manager.storedVersionName = manager.appVersionProvider.getCurrentVersion();
    }

    /**
     * The field is changed only when the key is present, so no bundle or no key keeps its current
     * value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("showUpdate2520SlideOnly")) {
                showUpdate2520SlideOnly = args_.getBoolean("showUpdate2520SlideOnly");
            }
        }
    }

    @SuppressWarnings("unused")
    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TutorialFragment> {


        @Override
        public final TutorialFragment build() {
            // Returns TutorialFragment_ carrying the builder's bundle, which
            // injectFragmentArguments_ reads back in onCreate.
            TutorialFragment_ tutorialFragment_ = new TutorialFragment_();
            tutorialFragment_.setArguments(args);
            return tutorialFragment_;
        }
    }
}
