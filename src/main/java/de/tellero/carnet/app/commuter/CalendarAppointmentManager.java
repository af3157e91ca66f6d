/*
 * Keeps an in-memory list of calendar appointments, backed by a SQLite cache of
 * PersistableAppointment rows and refreshed from the Android calendar. A refresh loads the cache
 * once and reads the device events. It copies reminder settings and known addresses onto them by
 * event id and geocodes new or moved events when online. It then rewrites the database and swaps
 * in the new list only if its contents differ. The list field is replaced under the write lock and
 * read under the read lock, and listeners hear of a change after the lock is released. A change
 * flag, cleared when the app goes to the background, lets late listeners catch up.
 */
package de.tellero.carnet.app.commuter;

import android.content.Context;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.tellero.carnet.app.base.AppLifecycleListener;
import de.tellero.carnet.app.base.AppLifecycleManager;
import de.tellero.carnet.app.commuter.converters.AppointmentModelConverter;
import de.tellero.carnet.app.commuter.model.PersistableAppointment;
import de.tellero.carnet.app.commuter.persistence.AppointmentDAO;
import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Variant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.joda.time.LocalDateTime;

public class CalendarAppointmentManager implements AppLifecycleListener {
	/**
	 * Guards the appointments field: the refresh and the cache load take the write lock, and
	 * lookups take the read lock. Because the lock is reentrant, the write-lock holder in
	 * requestAppointments can also take the read lock inside convertToAppointmentMap.
	 */
	private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

	/**
	 * These three collaborators are package-private and are assigned by
	 * CalendarAppointmentManager_.init_, not in this class.
	 */
	AppLifecycleManager appLifecycleManager;

	AppointmentDAO appointmentDAO;

	AndroidCalendarAccessManager androidCalendarAccessManager;

	private AppointmentModelConverter appointmentModelConverter = new AppointmentModelConverter();

	/**
	 * Null until the cache or a refresh fills it; a refresh replaces the whole list rather than
	 * editing it.
	 */
	private List<AppointmentGeoModel> appointments;

	/**
	 * Set by the first refresh after its cache load; getAppointmentsAsync decides by whether the
	 * list is null and does not touch this flag.
	 */
	private AtomicBoolean hasLoadedFromCache = new AtomicBoolean(false);

	/**
	 * True once a refresh has swapped in a changed list, until the app next goes to the
	 * background.
	 */
	private boolean appointmentsChangedSinceLastPause;

	/**
	 * Add and remove go through the synchronized wrapper; in the generated subclass the
	 * notification loop runs on the main thread.
	 */
	private List<CalendarAppointmentsChangedListener> calendarAppointmentListeners = Collections.
			synchronizedList(new ArrayList<CalendarAppointmentsChangedListener>());

	public CalendarAppointmentManager() {
		super();
	}

	@Override
	public void appInBackground() {
		// Starts a new period: changes seen from here on are replayed to listeners that register
		// before the next background.
		appointmentsChangedSinceLastPause = false;
	}

	@Override
	public void appInForeground() {
	}

	public final void addCalendarAppointmentListeners(CalendarAppointmentsChangedListener calendarAppointmentsChangedListener) {
		calendarAppointmentListeners.add(calendarAppointmentsChangedListener);
		// A listener that joins after a change in the current foreground period is told at once,
		// on the calling thread, so it does not miss that change.
		if (appointmentsChangedSinceLastPause) {
			calendarAppointmentsChangedListener.onCalendarAppointmentsChanged();
		}
	}

	public final void removeCalendarAppointmentListener(CalendarAppointmentsChangedListener calendarAppointmentsChangedListener) {
		calendarAppointmentListeners.remove(calendarAppointmentsChangedListener);
	}

	/**
	 * Load all cached Appointments from the database
	 */
	private void loadCachedAppointments() {
		// With the feature off the field keeps its previous value, which may be null.
		if (!Variant.isTimeManagerEnabled()) {
			L.w("Do not load any calendar appointments if TimeManager is unsupported!");
			return;
		}

		// The whole read-and-convert runs under the write lock and the field is assigned only at
		// the end, so readers holding the read lock see either the old list or the complete new
		// one.
		readWriteLock.writeLock().lock();
		try {
			L.d("Load appointments");
			Collection<PersistableAppointment> persistedAppointments = SQLite.select().from(PersistableAppointment.class).queryList();
			List<AppointmentGeoModel> list = new ArrayList<>();
			for (PersistableAppointment a : persistedAppointments) {
				AppointmentGeoModel model = null;
				// A null row yields a null entry, so the list keeps one entry per row.
				if (a != null) {
					// The address gets only the parts the row has: coordinates, formatted text,
					// both or neither.
					Address.AddressBuilder builder = Address.newBuilder();
					if (a.latLng != null) {
						builder.withLatlng(a.latLng);
					}
					if (a.address != null) {
						builder.withFormattedAddress(a.address);
					}
					model = new AppointmentGeoModel(a.eventId, a.name, builder.build());
					model.setAllDay(a.isAllDay);
					model.setRecurringRule(a.recurringRule);
					model.setReminderMinutes(a.reminderMinutes);
					model.setReminderActive(a.isReminderActive);
					model.setFirstEventInThisSeries(a.isFirstEventInThisSeries);
					// The stored java.util.Date is turned into a Joda LocalDateTime from its
					// fields in the default time zone.
					model.setStartDate(LocalDateTime.fromDateFields(a.startDate));
					model.setAttendees(AppointmentModelConverter.toAttendeesList(a.getParticipants()));
					model.setTravelTimeMinutes(a.travelTimeMinutes);
					model.setHostEmail(a.hostEmail);
				}
				list.add(model);
			}
			appointments = list;
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}

	/**
	 * Refreshes from the device calendar only when the feature is on and calendar read access is
	 * granted; otherwise it logs and returns. The generated subclass runs it on a background
	 * thread.
	 */
	public void updateAppointmentsAsync(Context context) {
		if (!Variant.isTimeManagerEnabled()) {
			L.w("Do not load any calendar appointments if TimeManager is unsupported!");
			return;
		}

		if (!PermissionManagementFragment.hasReadCalendarAccess(context)) {
			L.w("NO calendar read permission!");
			return;
		}

		requestAppointments(context);
	}

	/**
	 * Same checks and work as updateAppointmentsAsync; the generated subclass differs only by
	 * starting it 1250 ms later.
	 */
	public void updateAppointmentsAsyncWithDelay(Context context) {
		if (!Variant.isTimeManagerEnabled()) {
			L.w("Do not load any calendar appointments if TimeManager is unsupported!");
			return;
		}

		if (!PermissionManagementFragment.hasReadCalendarAccess(context)) {
			L.w("NO calendar read permission!");
			return;
		}

		requestAppointments(context);
	}

	/**
	 * A null callback is ignored, and with the feature off the callback gets an empty list.
	 * Otherwise the cache is loaded if no list exists yet, and the current contents are passed on.
	 */
	public void getAppointmentsAsync(AppointmentLoaderCallback callback) {
		if (callback == null) {
			return;
		}

		if (!Variant.isTimeManagerEnabled()) {
			L.w("Do not load any calendar appointments if TimeManager is unsupported!");
			onAppointmentsLoaded(callback, new ArrayList<>());
			return;
		}

		if (appointments == null) {
			loadCachedAppointments();
		}

		onAppointmentsLoaded(callback, appointments);
	}

	public interface AppointmentLoaderCallback {
		void onAppointmentsLoaded(List<AppointmentGeoModel> appointments);
	}

	/**
	 * Hands the callback a new ArrayList so it can add or remove entries without touching the
	 * cached list; the appointment objects themselves are shared.
	 */
	void onAppointmentsLoaded(AppointmentLoaderCallback callback, List<AppointmentGeoModel> appointments) {
		callback.onAppointmentsLoaded(new ArrayList<>(appointments));
	}

	/**
	 * Matching uses TextUtils.equals, so a null id finds an entry whose event id is also null. It
	 * returns the cached object itself, or null when nothing matches or nothing is loaded.
	 */
	public final AppointmentGeoModel getAppointmentWithId(String id) {
		readWriteLock.readLock().lock();
		try {
			if (appointments != null) {
				for (AppointmentGeoModel a : appointments) {
					if (TextUtils.equals(a.getEventId(), id)) {
						return a;
					}
				}
			}
			return null;
		} finally {
			readWriteLock.readLock().unlock();
		}
	}

	/**
	 * Returns all appointments for a given query (matching all appointments with names containing query)
	 */
	public final List<AppointmentGeoModel> getAppointmentsForQuery(String query) {
		// Skips past and unnamed appointments. For example the query "Team" matches a future
		// "weekly team sync", and an empty query matches every future named appointment.
		List<AppointmentGeoModel> appointments = new ArrayList<>();
		readWriteLock.readLock().lock();
		try {
			if (this.appointments != null) {
				for (AppointmentGeoModel a : this.appointments) {
					String name = a.getName();
					if (!a.isInThePast() && name != null && name.toLowerCase().contains(query.toLowerCase())) {
						appointments.add(a);
					}
				}
			}
		} finally {
			readWriteLock.readLock().unlock();
		}
		return appointments;
	}

	private void loadCachedAppointmentsIfFirstTime() {
		// The flag is set even when the load returned early because the feature is off.
		if (!hasLoadedFromCache.get()) {
			loadCachedAppointments();
		}
		hasLoadedFromCache.set(true);
	}

	/**
	 * Request all calendar Appointments from android, merge them with the cached ones and rewrite the
	 * local database. If the appointments have changed since the last request, the listeners are notified.
	 */
	private void requestAppointments(Context context) {
		L.i("Request appointments");
		// Runs before the write lock is taken here, because loadCachedAppointments takes that lock
		// itself; it makes the cached addresses and reminders available for the merge.
		loadCachedAppointmentsIfFirstTime();
		boolean hasChanged = false;

		readWriteLock.writeLock().lock();
		try {
			// The device read, geocoding and database work all run while the write lock is held,
			// so lookups wait until the refresh ends.
			List<AppointmentGeoModel> queriedAppointments = AndroidCalendarAccessManager.getEventsFromCalender(context);
			Map<String, AppointmentGeoModel> cachedAppointments = convertToAppointmentMap(appointments);
			boolean isNetworkAvailable = AndroidUtils.isNetworkAvailable(context);
			// Fresh calendar events carry no app-side data. Reminder settings are copied over by
			// event id, and so is the cached address unless the event moved and can be geocoded.
			attachExistingDataToAppointments(cachedAppointments, queriedAppointments, isNetworkAvailable);
			// Offline, cached events keep their cached address and nothing is geocoded. Online,
			// only events lacking a cached, located address with the same formatted text are
			// geocoded.
			if (isNetworkAvailable) {
				for (AppointmentGeoModel a : queriedAppointments) {
					if (isNewOrAddressChanged(a, cachedAppointments)) {
						androidCalendarAccessManager.addGeoLocation(a);
					}
				}
			}
			// The table is cleared and rewritten from the merged list on every refresh, even when
			// the list did not change.
			appointmentDAO.deleteAllAppointments();
			appointmentDAO.saveAppointments(AppointmentModelConverter.toDbModels(queriedAppointments));
			// Compared before the field is replaced, because appointmentsChanged reads the old
			// list.
			hasChanged = appointmentsChanged(queriedAppointments);
			if (hasChanged) {
				appointmentsChangedSinceLastPause = true;
				// When nothing changed, the old list and its objects are kept.
				appointments = queriedAppointments;
			}
		} finally {
			readWriteLock.writeLock().unlock();
		}
		// Listeners are called only after the lock is released, so listener code does not run
		// while this refresh holds the write lock.
		if (hasChanged) {
			notifyCalendarAppointmentsUpdated();
		}
	}

	/**
	 * Compares the lists as multisets by equals, ignoring order: each old entry must remove a
	 * matching new one, and no new entry may be left over. Old [A,B] and new [B,A] is unchanged.
	 * Old [A,B] and new [A] fails on B, and old [A] and new [A,C] leaves C, so both of those count
	 * as changed. A null old list counts as changed.
	 */
	private boolean appointmentsChanged(List<AppointmentGeoModel> queriedAppointments) {
		if (appointments == null) {
			return true;
		}
		ArrayList<AppointmentGeoModel> toRemove = new ArrayList<>(queriedAppointments);
		for (AppointmentGeoModel appointment : appointments) {
			if (!toRemove.remove(appointment)) {
				return true;
			}
		}
		return !toRemove.isEmpty();
	}

	private static void attachExistingDataToAppointments(Map<String, AppointmentGeoModel> cachedAppointments, List<AppointmentGeoModel> queriedAppointments, boolean isNetworkAvailable) {
		for (AppointmentGeoModel a : queriedAppointments) {
			// Reminder minutes and the active flag are copied whenever a cached entry exists; the
			// address only under the condition below.
			if (cachedAppointments.containsKey(a.getEventId())) {
				AppointmentGeoModel cachedAppointment = cachedAppointments.get(a.getEventId());
				if (cachedAppointment != null) {
					a.setReminderMinutes(cachedAppointment.getReminderMinutes());
					a.setReminderActive(cachedAppointment.isReminderActive());
					if (!isNetworkAvailable || !isNewOrAddressChanged(a, cachedAppointments)) {
						a.setAddress(cachedAppointment.getAddress());
					}
				}
			}
		}
	}

	/**
	 * Returns false only when the cache holds this event id with an address that has coordinates
	 * and the same formatted text. A cached, geocoded "Main St 1" against a fresh "Main St 1"
	 * needs no geocoding, while a fresh "Main St 2" or an uncached id does.
	 */
	private static boolean isNewOrAddressChanged(AppointmentGeoModel appointment, Map<String, AppointmentGeoModel> cachedAppointments) {
		if (cachedAppointments.containsKey(appointment.getEventId())) {
			AppointmentGeoModel cachedAppointment = cachedAppointments.get(appointment.getEventId());
			if (cachedAppointment != null) {
				if (cachedAppointment.hasAddress() && cachedAppointment.getAddress().hasLatLng() &&
						TextUtils.equals(appointment.getAddress().getFormattedAddress(),
								cachedAppointment.getAddress().getFormattedAddress())) {
					// appointment with address is already in cache.
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Keyed by event id, so when two entries share an id the later one wins. A null list gives an
	 * empty map, so every event then counts as new.
	 */
	private Map<String, AppointmentGeoModel> convertToAppointmentMap(List<AppointmentGeoModel> appointments) {
		readWriteLock.readLock().lock();
		try {
			if (appointments == null) {
				return new HashMap<>();
			}
			Map<String, AppointmentGeoModel> map = new HashMap<>();
			for (AppointmentGeoModel a : appointments) {
				map.put(a.getEventId(), a);
			}
			return map;
		} finally {
			readWriteLock.readLock().unlock();
		}
	}

	/**
	 * Calls listeners in list order on the current thread; the generated subclass moves this to
	 * the main thread.
	 */
	void notifyCalendarAppointmentsUpdated() {
		for (CalendarAppointmentsChangedListener listener : calendarAppointmentListeners) {
			listener.onCalendarAppointmentsChanged();
		}
	}
}
