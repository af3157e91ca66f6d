/*
 * Does the wiring for AccountFragment: it injects managers in onCreate, inflates the account
 * layout, looks up the views once they exist, attaches the menu click handlers and runs the first
 * updateUI. The order is onCreate, then onCreateView, then onViewCreated, which notifies the
 * per-instance OnViewChangedNotifier and so calls onViewChanged. onDestroyView drops every view
 * reference so that a new view can be bound later. Instances are created through builder(), which
 * passes the fragment arguments along.
 */
package de.tellero.carnet.app.main.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.help.HelpMainFragment;
import de.tellero.carnet.app.help.HelpMainFragment_;
import de.tellero.carnet.app.main.MainActivity;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemAccountDetails;
import de.tellero.carnet.app.main.overview.menu.ui.AccountUserButtons;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager_;
import de.tellero.carnet.app.main.rating.ui.AppStoreRatingDialog;
import de.tellero.carnet.app.main.rating.ui.AppStoreRatingDialog_;
import de.tellero.carnet.app.pref.DebugSettingsOverviewFragment;
import de.tellero.carnet.app.pref.DebugSettingsOverviewFragment_;
import de.tellero.carnet.app.pref.MainSettingsFragment;
import de.tellero.carnet.app.pref.MainSettingsFragmentManager;
import de.tellero.carnet.app.pref.MainSettingsFragmentManager_;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class AccountFragment_ extends AccountFragment implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Root view returned from onCreateView. It is null before creation and after onDestroyView, and
   * view lookups return null while it is.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Class-keyed storage for the BeanHolder methods; the signature of putBean keeps each value of
   * its key's type.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped for this instance's own while the listener registers, so
    // onViewChanged is registered on onViewChangedNotifier_ only. The previous notifier is
    // restored after super.onCreate, so the swap does not outlive this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Managers are injected before super.onCreate so that they are already set while it runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the account layout only when the base class supplies no view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_wob_menu_account, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view fields lets the destroyed hierarchy be released; onViewChanged binds them
    // again when a new view is created.
    contentView_ = null;
    tvUserNickname = null;
    accountDetails = null;
    btnSettings = null;
    btnHelp = null;
    btnStoreRating = null;
    btnDebugSettings = null;
    accountUserButtons = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged with this fragment as the view source, after the base class has
    // finished its own setup.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  /**
   * Each manager comes from its getInstance_ method, or from the factory, with the current
   * activity.
   */
  private void init_(Bundle savedInstanceState) {
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    accountManager = AccountManagerFactory.getAccountManager(getActivity());
    demonstrator = Demonstrator_.getInstance_(getActivity());
    appStoreRatingManager = AppStoreRatingManager_.getInstance_(getActivity());
  }

  @Override
  public <T> T getBean(Class<T> key) {
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AccountFragment> {

    @Override
    public AccountFragment build() {
      AccountFragment_ fragment_ = new AccountFragment_();
      // args is the bundle gathered by FragmentBuilder, and it becomes the fragment's arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvUserNickname = (TextView) hasViews.internalFindViewById(R.id.tvUserNickname);
    accountDetails = (MenuItemAccountDetails) hasViews.internalFindViewById(R.id.accountDetails);
    btnSettings = (SimpleListItem) hasViews.internalFindViewById(R.id.btnSettings);
    btnHelp = (SimpleListItem) hasViews.internalFindViewById(R.id.btnHelp);
    btnStoreRating = (SimpleListItem) hasViews.internalFindViewById(R.id.btnStoreRating);
    btnDebugSettings = (SimpleListItem) hasViews.internalFindViewById(R.id.btnDebugSettings);
    accountUserButtons = (AccountUserButtons) hasViews.internalFindViewById(R.id.accountUserButtons);
    // A button missing from the layout gets no listener; each listener is attached only when its
    // view was found.
    if (btnSettings != null) {
      btnSettings.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment fragment = AccountFragment_.this;
          // This guard is shared: the first accepted tap locks all four buttons until the flag is
          // cleared, so quick repeated taps open only one screen or dialog.
          if (!fragment.isMenuItemClickDisabled) {
            // The host activity must be a MainActivity, because it is cast in order to show the
            // toolbar.
            fragment.disableMenuItemClick();
            ((MainActivity) fragment.getActivity()).showToolbar(true);
            MainSettingsFragmentManager settingsFragment = MainSettingsFragmentManager_.builder()
                .build();
            // This handler only builds the fragment and its tag; the navigation itself happens
            // wherever Main.ShowFragmentEvent is handled.
            EventBus.getDefault().post(new Main.ShowFragmentEvent(settingsFragment, MainSettingsFragment.TAG));
          }
        }
      });
    }
    if (btnHelp != null) {
      btnHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment fragment = AccountFragment_.this;
          if (!fragment.isMenuItemClickDisabled) {
            fragment.disableMenuItemClick();
            ((MainActivity) fragment.getActivity()).showToolbar(true);
            HelpMainFragment helpMainFragment = HelpMainFragment_.builder()
                .build();
            EventBus.getDefault().post(new Main.ShowFragmentEvent(helpMainFragment, MainSettingsFragment.TAG));
          }
        }
      });
    }
    if (btnStoreRating != null) {
      btnStoreRating.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment fragment = AccountFragment_.this;
          if (!fragment.isMenuItemClickDisabled) {
            fragment.disableMenuItemClick();
            // Opens the rating dialog directly in menu mode instead of posting a fragment, and
            // does not show the toolbar.
            AppStoreRatingDialog ratingDialog = AppStoreRatingDialog_.build(fragment.getContext());
            ratingDialog.isInMenuMode = true;
            ratingDialog.show();
          }
        }
      });
    }
    if (btnDebugSettings != null) {
      btnDebugSettings.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountFragment fragment = AccountFragment_.this;
          if (!fragment.isMenuItemClickDisabled) {
            fragment.disableMenuItemClick();
            ((MainActivity) fragment.getActivity()).showToolbar(true);
            DebugSettingsOverviewFragment debugSettingsOverviewFragment = DebugSettingsOverviewFragment_.builder()
                .build();
            EventBus.getDefault().post(new Main.ShowFragmentEvent(debugSettingsOverviewFragment, DebugSettingsOverviewFragment.TAG));
          }
        }
      });
    }
    // accountDetails is used without a null check, so the layout must contain it. updateUI then
    // fills the freshly bound views.
    accountDetails.indentDivider();
    super.updateUI();
  }
}
