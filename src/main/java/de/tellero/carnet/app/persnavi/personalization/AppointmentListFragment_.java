/*
 * Subclass of AppointmentListFragment that supplies its managers and binds its views using the
 * AndroidAnnotations notifier mechanism. In onCreate it routes view-change listeners to its own
 * notifier, fetches the four managers, runs the base onCreate, and then restores the previous
 * notifier. onCreateView keeps the base class's view or inflates the appointment list layout.
 * onViewCreated then fires the notifier, which calls onViewChanged to look up every view field,
 * attach the add-button click handler and set the headline. onDestroyView clears those references,
 * so they stay null until the next view is bound.
 */
package de.tellero.carnet.app.persnavi.personalization;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.main.splitview.content.ui.calendar.AppointmentDayContainer;
import de.tellero.carnet.app.main.splitview.content.ui.calendar.PreviousAppointmentToggle;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tutorial.TutorialManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class AppointmentListFragment_ extends AppointmentListFragment implements BeanHolder, HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Swapping in this fragment's notifier means the registration below, and any made during
    // super.onCreate, land on onViewChangedNotifier_; restoring the previous one afterwards keeps
    // other components' registrations separate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The managers are assigned before super.onCreate, so they are already set if the base
    // onCreate uses them.
    dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    tutorialManager = TutorialManager_.getInstance_(getActivity());
    calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView has run or after onDestroyView, so view lookups made
    // outside that window find nothing.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the base class takes precedence, and the layout is inflated only as a
    // fallback; inflating with attachToRoot false leaves attaching to the fragment system.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_pso_appointments_list, container, false);
    }
    return contentView_;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Dropping every view reference lets the destroyed hierarchy be released; the fields are
    // looked up again in onViewChanged when a new view is created.
    contentView_ = null;
    headlineView = null;
    yesterdayAppointments = null;
    todayPreviousAppointments = null;
    todayAppointments = null;
    tomorrowAppointments = null;
    weekdayThreeAppointments = null;
    weekdayFourAppointments = null;
    weekdayFiveAppointments = null;
    weekdaySixAppointments = null;
    weekdaySevenAppointments = null;
    btnAddAppointment = null;
    previousAppointmentToggle = null;
    genericsEmptyStateView = null;
    llDataContainer = null;
    llLoading = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifying after super.onViewCreated passes this fragment as the HasViews, which triggers
    // onViewChanged against contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final <T> T getBean(Class<T> clazz) {
    // An unchecked cast; a class that was never put yields null.
    return (T) beans_.get(clazz);
  }

  @Override
  public final <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    // Each lookup goes through internalFindViewById, so an id absent from the inflated layout
    // leaves its field null.
    headlineView = ((HeadlineView) hasViews.internalFindViewById(R.id.headlineView));
    yesterdayAppointments = ((AppointmentDayContainer) hasViews.internalFindViewById(R.id.yesterdayAppointments));
    todayPreviousAppointments = ((AppointmentDayContainer) hasViews.internalFindViewById(R.id.todayPreviousAppointments));
    todayAppointments = ((AppointmentDayContainer) hasViews.internalFindViewById(R.id.todayAppointments));
    tomorrowAppointments = ((AppointmentDayContainer) hasViews.internalFindViewById(R.id.tomorrowAppointments));
    weekdayThreeAppointments = ((AppointmentDayContainer) hasViews.internalFindViewById(R.id.weekdayThreeAppointments));
    weekdayFourAppointments = ((AppointmentDayContainer) hasViews.internalFindViewById(R.id.weekdayFourAppointments));
    weekdayFiveAppointments = ((AppointmentDayContainer) hasViews.internalFindViewById(R.id.weekdayFiveAppointments));
    weekdaySixAppointments = ((AppointmentDayContainer) hasViews.internalFindViewById(R.id.weekdaySixAppointments));
    weekdaySevenAppointments = ((AppointmentDayContainer) hasViews.internalFindViewById(R.id.weekdaySevenAppointments));
    btnAddAppointment = ((RoundAddButtonView) hasViews.internalFindViewById(R.id.btnAddAppointment));
    previousAppointmentToggle = ((PreviousAppointmentToggle) hasViews.internalFindViewById(R.id.previousAppointmentToggle));
    genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.emptyErrorStateLayout));
    llDataContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.dataContainer));
    llLoading = ((LinearLayout) hasViews.internalFindViewById(R.id.llLoading));
    // The click handler is attached only when the button exists in the layout.
    if (btnAddAppointment != null) {
      btnAddAppointment.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          // open the calendar app at the current time
          AppointmentListFragment fragment = AppointmentListFragment_.this;
          // Builds the calendar provider time URI, for example CONTENT_URI +
          // "/time/1700000000000", with the current moment in epoch milliseconds as the last
          // segment.
          Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
          builder.appendPath("time");
          ContentUris.appendId(builder, DateTime.now().getMillis());
          Uri uri = builder.build();
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          // NEW_TASK lets startActivity run from a plain Context, and the calendar opens in its
          // own task.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setData(uri);
          fragment.getContext().startActivity(intent);
        }
      });
    }
    headlineView.setText(getString(R.string.PSO_MyDest_Title_Timemanager));
    // The flag is reset each time the views are bound, so a new view never starts in the syncing
    // state.
    calendarSyncInProgress = false;
  }

  public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AppointmentListFragment> {

    @Override
    public final AppointmentListFragment build() {
      // The builder creates the subclass rather than the base fragment, so the injection above
      // runs, and it hands over the arguments collected by FragmentBuilder.
      AppointmentListFragment_ fragment_ = new AppointmentListFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
