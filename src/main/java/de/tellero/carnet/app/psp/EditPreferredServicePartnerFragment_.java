/*
 * Wraps the edit screen for the preferred service partner in AndroidAnnotations lifecycle wiring.
 * onCreate reads the two boolean arguments set through FragmentBuilder_ and fills the manager
 * fields. onCreateView keeps the root view, and onViewCreated fires the notifier so that
 * onViewChanged binds the views, runs Dagger injection and attaches the map and search callbacks.
 * Each search and map UI method is overridden to run its superclass body on the main thread
 * through UiThreadExecutor, so callers on other threads can use it. onDestroyView drops all view
 * references, and the next onViewChanged binds a fresh hierarchy.
 */
package de.tellero.carnet.app.psp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.UserProfileUpdateManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.psp.model.PreferredServicePartnerList;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerListTransformer_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditPreferredServicePartnerFragment_
  extends EditPreferredServicePartnerFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Root returned by onCreateView; internalFindViewById searches only below it, and it is null
   * before onCreateView and after onDestroyView.
   */
  private View contentView_;
  /**
   * Notifier owned by this instance; onCreate registers this fragment with it and onViewCreated
   * fires it, which calls onViewChanged once for each created view.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans kept by class for BeanHolder, one entry per class, so putBean with a class already
   * present replaces the old bean and getBean for an absent class returns null.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Makes this instance's notifier the current one so the registration below lands on it; the
    // previous notifier is saved and restored at the end of onCreate, so the swap does not reach
    // other components.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments come from FragmentBuilder_; a missing bundle or key leaves the field at the value
    // it already holds, so only flags that were set override it.
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("isFromPspEdit")) {
        isFromPspEdit = args.getBoolean("isFromPspEdit");
      }
      if (args.containsKey("isFromDialogContext")) {
        isFromDialogContext = args.getBoolean("isFromDialogContext");
      }
    }
    // Managers are assigned before super.onCreate so the superclass's onCreate can already use
    // them.
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getActivity());
    userProfileUpdateManager = UserProfileUpdateManager_.getInstance_(getActivity());
    servicePartnerListTransformer = PreferredServicePartnerListTransformer_.getInstance_(getActivity());
    locationManager = LocationManager_.getInstance_(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Copies the field to a local so the null check and the lookup use the same view; before
    // onCreateView or after onDestroyView the lookup returns null.
    View contentView_ = this.contentView_;
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A root view built by the superclass takes precedence; the layout is inflated only when it
    // returns null, with attachToRoot false because the fragment manager adds the view to the
    // container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_edit_prefered_service_partner, container, false);
    }
    return contentView_;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Clearing every bound view lets the destroyed hierarchy be released while the fragment
    // instance stays alive, for example on the back stack; onViewChanged rebinds them when a new
    // view is created.
    contentView_ = null;
    llBottomTextContainer = null;
    llBottomLoadingContainer = null;
    ivPspIcon = null;
    tvServicePartnerTitle = null;
    tvServicePartnerAddress = null;
    mapView = null;
    searchView = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the view exists, so onViewChanged finds the children through
    // internalFindViewById.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Entry point for creating the fragment: chain isFromPspEdit and isFromDialogContext, then call
   * build().
   */
  public static EditPreferredServicePartnerFragment_.FragmentBuilder_ builder() {
    return new EditPreferredServicePartnerFragment_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final <T> T getBean(Class<T> beanClass) {
    // The unchecked cast holds only because putBean stores each bean under its own class key.
    return (T) beans_.get(beanClass);
  }

  @Override
  public final <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds views by id from the root created in onCreateView; an id absent from the layout leaves
    // its field null.
    llBottomTextContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.llBottomTextContainer));
    llBottomLoadingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.llBottomLoadingContainer));
    ivPspIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivPspIcon));
    tvServicePartnerTitle = ((TextView) hasViews.internalFindViewById(R.id.tvServicePartnerTitle));
    tvServicePartnerAddress = ((TextView) hasViews.internalFindViewById(R.id.tvServicePartnerAdress));
    mapView = ((PreferredServicePartnerMapView) hasViews.internalFindViewById(R.id.preferredServicePartnerMapView));
    searchView = ((PSPSearchView) hasViews.internalFindViewById(R.id.searchView));
    // Dagger injection runs after the views are bound and before the callbacks are attached.
    Injector.INSTANCE.getAppComponent().inject(this);
    {
      // This fragment becomes the map's view callback, partner callback and location
      // never-ask-again callback, and the search view's input callback; mapView and searchView
      // must be present in the layout for these calls.
      mapView.setMapViewCallback(this);
    }
    {
      mapView.setPreferredServicePartnerMapCallback(this);
    }
    {
      mapView.setLocationNeverAskAgainCallback(this);
    }
    {
      searchView.setCallback(this);
    }
    // ask the user to turn on location services
    if (!AndroidUtils.isGPSEnabled(getContext())) {
      // Shown each time the view is bound while GPS is off; the settings button runs
      // OpenLocationSettingsRunnable with this fragment, and the second button has no action
      // attached here.
      new ConfirmDialog.Builder(getContext()).setTitle(R.string.PSP_Popup_CDP_OFF_Title_AND)
          .setMessage(R.string.PSP_Popup_CDP_OFF_Text_AND)
          .addButton(R.string.PSP_Popup_CDP_OFF_BTN_Settings_AND, true,
              new OpenLocationSettingsRunnable(this))
          .addButton(R.string.PSP_Popup_CDP_OFF_BTN_Cancel)
          .show();
    }
  }

  @Override
  public void updateUiForStartingSearch() {
    // Hands the superclass body to UiThreadExecutor with no delay so it runs on the main thread
    // whichever thread calls it; the methods below use the same wrapping.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        EditPreferredServicePartnerFragment_.super.updateUiForStartingSearch();
      }

    }
    , 0L);
  }

  @Override
  public void setAreaSearchButtonHidden(final boolean hide) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        EditPreferredServicePartnerFragment_.super.setAreaSearchButtonHidden(hide);
      }

    }
    , 0L);
  }

  @Override
  public void addServicePartnerToMap() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        EditPreferredServicePartnerFragment_.super.addServicePartnerToMap();
      }

    }
    , 0L);
  }

  @Override
  final void updateUIForSearchResult(final PreferredServicePartnerList result) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        EditPreferredServicePartnerFragment_.super.updateUIForSearchResult(result);
      }

    }
    , 0L);
  }

  @Override
  public void bindSplitViewNoResultsState() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        EditPreferredServicePartnerFragment_.super.bindSplitViewNoResultsState();
      }

    }
    , 0L);
  }

  @Override
  public void bindSplitViewNoNetworkState() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        EditPreferredServicePartnerFragment_.super.bindSplitViewNoNetworkState();
      }

    }
    , 0L);
  }

  @Override
  public void bindSplitViewLoadingState() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        EditPreferredServicePartnerFragment_.super.bindSplitViewLoadingState();
      }

    }
    , 0L);
  }

  @Override
  public void onSearchFinished(final PreferredServicePartnerList result) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        EditPreferredServicePartnerFragment_.super.onSearchFinished(result);
      }

    }
    , 0L);
  }

  @Override
  public void onSearchStart() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        EditPreferredServicePartnerFragment_.super.onSearchStart();
      }

    }
    , 0L);
  }

  /**
   * Collects fragment arguments in the inherited args bundle; the keys written here are the same
   * ones onCreate reads.
   */
  public static final class FragmentBuilder_
      extends FragmentBuilder<EditPreferredServicePartnerFragment_.FragmentBuilder_, EditPreferredServicePartnerFragment>
  {


    @Override
    public EditPreferredServicePartnerFragment build() {
      EditPreferredServicePartnerFragment_ fragment_ = new EditPreferredServicePartnerFragment_();
      // Each build() creates a new fragment that gets the builder's args bundle as its arguments.
      fragment_.setArguments(args);
      return fragment_;
    }

    public EditPreferredServicePartnerFragment_.FragmentBuilder_ isFromPspEdit(boolean isFromPspEdit) {
      // Setting a flag stores it in args; a flag that is never set is absent, so onCreate leaves
      // that field unchanged.
      args.putBoolean("isFromPspEdit", isFromPspEdit);
      return this;
    }

    public EditPreferredServicePartnerFragment_.FragmentBuilder_ isFromDialogContext(boolean isFromDialogContext) {
      args.putBoolean("isFromDialogContext", isFromDialogContext);
      return this;
    }

  }

}
