/*
 * Holds the departure timers, timer profiles, timer status entries and the basic setting, all read
 * from XML by Simple XML. Profiles, timers and the basic setting sit under the timersAndProfiles
 * element, and status entries sit under status. Timers point to profiles by profile ID, and most
 * queries go from a timer to its profile through that ID. Lookups by ID return a new object marked
 * invalid rather than null when nothing matches. prepareForUsage should run after parsing: it sets
 * heater-source flags, may drop unnamed profiles, then marks timers whose profile is gone as
 * invalid. clone copies each list element and the basic setting through their own clone methods.
 */
package de.tellero.carnet.app.electric.timer.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Preconditions;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Keep
@Root(strict = false)
public class DepartureTimers extends ModelBase implements Cloneable {

    public static final String TIMERS_AND_PROFILES_ROOT = "timersAndProfiles";
    public static final String TIMER_STATUS_ROOT = "status";

    public static final String TIMER_LIST = "timerList";
    public static final String TIMER_BASIC_SETTING = "timerBasicSetting";
    public static final String TIMER_PROFILE_LIST = "timerProfileList";

    /**
     * Returned by getMinChargingLevel when the basic setting is invalid or carries no
     * chargeMinLimit.
     */
    private static final int DEFAULT_MIN_CHARGING_LEVEL = 30;

    @ElementList(name = TIMER_PROFILE_LIST)
    @Path(TIMERS_AND_PROFILES_ROOT)
    List<TimerProfile> profiles;

    @ElementList(name = TIMER_LIST)
    @Path(TIMERS_AND_PROFILES_ROOT)
    List<TimerElement> timers;

    /**
     * Inline, so TimerStatus entries appear directly under the status element with no wrapping
     * list element.
     */
    @ElementList(inline = true)
    @Path(TIMER_STATUS_ROOT)
    List<TimerStatus> statusList;

    @Element(name = TIMER_BASIC_SETTING)
    @Path(TIMERS_AND_PROFILES_ROOT)
    private TimerBasicSetting basicSetting;

    /**
     * Keeps only status entries reporting EXPIRED, and isTimerActiveFor looks at these alone.
     */
    private final static Predicate<? super TimerStatus> EXPIRED_TIMERS = new Predicate<TimerStatus>() {
        @Override
        public boolean apply(TimerStatus input) {
            return input.getTimerExpiredStatus() == TimerExpiredStatus.EXPIRED;
        }
    };

    public enum TimerOperation {
        CLIMATISATION,
        CHARGING
    }

    /**
     * A missing list yields a fresh empty list that is not stored, so anything added to it is
     * lost; getTimers and getStatusList behave the same way.
     */
    public List<TimerProfile> getProfiles() {
        if (this.profiles == null) {
            return new ArrayList<TimerProfile>();
        }

        return this.profiles;
    }

    public List<TimerElement> getTimers() {
        if (this.timers == null) {
            return new ArrayList<TimerElement>();
        }

        return this.timers;
    }

    /**
     * Yields null when there are no timers or when the index is at or past the end of the list.
     */
    public TimerElement getTimer(final int index) {
        if (timers != null && index < timers.size())
            return timers.get(index);

        return null;
    }

    /**
     * Unlike the list getters, this one creates the setting lazily and stores it, so changes made
     * to the returned object persist.
     */
    public TimerBasicSetting getBasicSetting() {
        if (this.basicSetting == null) {
            this.basicSetting = new TimerBasicSetting();
        }

        return this.basicSetting;
    }

    public List<TimerStatus> getStatusList() {
        if (this.statusList == null) {
            return new ArrayList<>();
        }

        return this.statusList;
    }

    /**
     * When nothing matches, a detached profile marked invalid is returned, so callers test
     * isInvalid instead of null.
     */
    public TimerProfile getProfileWithId(final int profileId) {
        if (profiles != null) {
            for (TimerProfile timerProfile : profiles) {
                if (timerProfile.getProfileID() == profileId) {
                    return timerProfile;
                }
            }
        }

        final TimerProfile profile = new TimerProfile();
        profile.setInvalid(true);

        return profile;
    }

    public TimerElement getTimerWithId(final int timerId) {
        if (timers != null) {
            for (TimerElement timerElement : timers) {
                if (timerElement.getTimerID() == timerId) {
                    return timerElement;
                }
            }
        }

        final TimerElement timer = new TimerElement();
        timer.setInvalid(true);

        return timer;
    }

    /**
     * Also marks the basic setting invalid, creating it first if it is absent.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        getBasicSetting().setInvalid(true);
    }

    /**
     * A missing list counts as full; otherwise the limit is 10 profiles.
     */
    public boolean isMaximumNumberOfProfilesReached() {
        if (profiles == null || profiles.size() >= 10) {
            return true;
        } else
            return false;
    }

    /**
     * Matches only by profile ID, so any timer pointing to that ID counts as a use.
     */
    public boolean isLocationProfileInUse(final TimerProfile locationProfile) {
        if (timers != null) {
            for (TimerElement element : timers) {
                if (element.getProfileID() == locationProfile.getProfileID()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void updateProfilesForNightRateActive() {
        if (profiles != null) {
            for (TimerProfile profile : profiles) {
                profile.setNightRateActive(true);
            }
        }
    }

    public void prepareForUsage(final VehicleMetadata vehicleMetadata) {
        cleanupProfiles(vehicleMetadata);
        cleanupTimers();
    }

    /**
     * Gives the new profile the first free ID in the 1-based sequence and inserts it at that
     * position, which assumes the list is sorted by ID. For IDs 1,2,4, index 2 holds ID 4 ≠ 3, so
     * the new profile gets ID 3 at index 2. For IDs 1,2,3 there is no gap, so it gets ID 4 and is
     * appended. With no list, the profile is added with its ID unchanged.
     */
    public void addNewTimerProfile(TimerProfile selectedProfile) {
        if (profiles != null) {
            int id = profiles.size();
            for (int i = 0; i < profiles.size(); i++) {
                int profileId = profiles.get(i).getProfileID();
                if (profileId != i + 1) {
                    id = i;
                    break;
                }
            }
            selectedProfile.setProfileID(id + 1);
            profiles.add(id, selectedProfile);
        } else {
            profiles = new ArrayList<TimerProfile>();
            profiles.add(selectedProfile);
        }
    }

    public void removeTimerProfile(TimerProfile selectedProfile) {
        // the profile stays in the list; an empty name marks it as removed
        selectedProfile.setProfileName("");
    }

    /**
     * Valid data requires exactly 3 timers and at least one profile, with no invalid timer or
     * profile and valid model data.
     */
    public boolean isAnyDataInvalid() {
        if (isModelDataInvalid()) {
            return true;
        }

        if (timers == null || timers.size() != 3) {
            return true;
        } else {
            for (TimerElement timer : timers) {
                if (timer.isInvalid()) {
                    return true;
                }
            }
        }

        if (profiles == null || profiles.size() <= 0) {
            return true;
        } else {
            for (TimerProfile profile : profiles) {
                if (profile.isInvalid()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Picks the active timer with the earliest scheduled time strictly after now. On equal times
     * the earlier timer in the list wins, because isBefore is strict.
     */
    public TimerElement getNextActiveTimer() {
        TimerElement nextActiveTimer = null;
        if (timers != null) {
            for (TimerElement timer : timers) {
                final LocalDateTime nextScheduledTime = timer.getNextScheduledTime();
                if (timer.isActive()
                        && nextScheduledTime.isAfter(LocalDateTime.now())
                        && (nextActiveTimer == null || nextScheduledTime.isBefore(nextActiveTimer.getNextScheduledTime()))) {
                    nextActiveTimer = timer;
                }
            }
        }

        return nextActiveTimer;
    }

    /**
     * Same selection as getNextActiveTimer, except the timer's profile, looked up through its
     * timer ID, must also perform the given operation.
     */
    public TimerElement getNextActiveTimerForOperation(final TimerOperation operation) {
        TimerElement nextActiveTimer = null;
        if (timers != null) {
            for (TimerElement timer : timers) {
                final LocalDateTime nextScheduledTime = timer.getNextScheduledTime();
                // Resolves to null when the timer or its profile is unusable, so performsOperation
                // then rejects the timer.
                final TimerProfile timerProfile = getTimerProfile(timer.getTimerID());
                if (timer.isActive()
                        && nextScheduledTime.isAfter(LocalDateTime.now())
                        && (nextActiveTimer == null || nextScheduledTime.isBefore(nextActiveTimer.getNextScheduledTime()))
                        && performsOperation(timerProfile, operation)) {
                    nextActiveTimer = timer;
                }
            }
        }

        return nextActiveTimer;
    }

    /**
     * Past the validity check, timers is non-null with 3 entries. The result is true only if every
     * timer's profile exists and has an automatic heater source.
     */
    public boolean isAuxHeatingSettingActive() {
        if (isAnyDataInvalid()) {
            return false;
        }

        for (TimerElement timer : timers) {
            final TimerProfile timerProfile = getProfileWithId(timer.getProfileID());
            if (timerProfile.isInvalid()) {
                return false;
            } else if (!timerProfile.isHeaterSourceAutomatic()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Expects timers to be set. For a timer whose profile ID has no match, the flag goes onto a
     * detached invalid placeholder and is lost.
     */
    public void setAuxHeatingSettingActive(final boolean auxHeatingAutomaticActive) {
        for (TimerElement timer : timers) {
            final TimerProfile timerProfile = getProfileWithId(timer.getProfileID());
            timerProfile.setHeaterSourceAutomatic(auxHeatingAutomaticActive);
        }
    }

    private void cleanupProfiles(final VehicleMetadata vehicleMetadata) {

        if (vehicleMetadata.getFeatureDepartureTimer().supportsAuxHeatingTimer()) {

            // make sure there is a value for the heater source in all profiles
            for (TimerProfile timerProfile : getProfiles()) {
                // Writes an explicit false for each profile that doesn't report automatic, so
                // every profile ends up with a value.
                if (!timerProfile.isHeaterSourceAutomatic()) {
                    timerProfile.setHeaterSourceAutomatic(false);
                }
            }
        } else {
            // make sure there are no aux heating values in any profile
            for (TimerProfile timerProfile : getProfiles()) {
                timerProfile.setHeaterSourceAutomatic(false);
            }

            // Unnamed profiles are removed only when aux heating is unsupported and location
            // profiles are shown. This includes profiles emptied by removeTimerProfile.
            if (!vehicleMetadata.getFeatureDepartureTimer().shouldShowLocationProfiles()) {
                return;
            }

            // only when location profiles are supported:
            // make sure there are no profiles without names
            if (profiles != null) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the list inside a for-each loop would cause.
                for (Iterator<TimerProfile> it = profiles.iterator(); it.hasNext(); ) {
                    final TimerProfile profile = it.next();
                    if (profile.getProfileName() == null || profile.getProfileName().isEmpty()) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Runs after cleanupProfiles so that timers pointing to just-removed profiles become invalid,
     * which makes isAnyDataInvalid report true.
     */
    private void cleanupTimers() {
        if (timers != null) {
            for (TimerElement timer : timers) {
                if (!profileIdExists(timer.getProfileID())) {
                    timer.setInvalid(true);
                }
            }
        }
    }

    private boolean profileIdExists(final int profileId) {
        if (profiles != null) {
            for (TimerProfile profile : profiles) {
                if (profile.getProfileID() == profileId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rejects a null operation. Returns true if any EXPIRED status entry belongs to a valid timer
     * whose valid profile performs the operation.
     */
    public boolean isTimerActiveFor(final TimerOperation operation) {
        Preconditions.checkArgumentNotNull(operation, "operation");

        final List<TimerStatus> statusList = getStatusList();
        final Iterable<TimerStatus> filteredStatusList = Iterables.filter(statusList, EXPIRED_TIMERS);

        for (TimerStatus status : filteredStatusList) {
            final TimerProfile profile = getTimerProfile(status.getTimerID());
            if (performsOperation(profile, operation)) {
                return true;
            }
        }

        return false;
    }

    /**
     * For example, an invalid setting or one without a chargeMinLimit yields 30; a valid setting
     * with a limit of 50 yields 50.
     */
    public int getMinChargingLevel() {
        if (!getBasicSetting().isInvalid() && getBasicSetting().hasChargeMinLimit()) {
            return getBasicSetting().getChargeMinLimit();
        } else {
            return DEFAULT_MIN_CHARGING_LEVEL;
        }
    }

    /**
     * Clearing the timestamp and the invalid flag lets getMinChargingLevel return the new value.
     * Passing null removes the limit, so the default of 30 applies again.
     */
    public void setMinChargingLevel(final Integer minChargingLevel) {
        getBasicSetting().setChargeMinLimit(minChargingLevel);
        getBasicSetting().resetTimestamp();
        // reset invalid-state to valid again
        getBasicSetting().setInvalid(false);
    }

    /**
     * Returns null when the timer ID matches nothing, since getTimerWithId then hands back an
     * invalid placeholder. Also returns null for an invalid timer. A returned profile may itself
     * be an invalid placeholder.
     */
    private TimerProfile getTimerProfile(final int timerId) {
        final TimerElement timer = getTimerWithId(timerId);
        if (timer != null && !timer.isInvalid()) {
            return getProfileWithId(timer.getProfileID());
        }

        return null;
    }

    /**
     * The default branch throws for any TimerOperation constant not handled here.
     */
    private static boolean performsOperation(final TimerProfile profile, final TimerOperation operation) {
        if (profile != null && !profile.isInvalid()) {
            switch (operation) {
                case CHARGING:
                    return profile.isOperationCharging();
                case CLIMATISATION:
                    return profile.isOperationClimatisation();
                default:
                    throw new IllegalStateException("Unsupported enum value:" + operation);
            }
        } else {
            // invalid profiles don't perform the operations
            return false;
        }
    }

    /**
     * If super.clone fails, the copy starts as an empty instance and the error is logged. The list
     * and setting fields are then replaced with copies, so edits to the copy's lists don't reach
     * this object's lists.
     */
    @Override
    public DepartureTimers clone() {
        DepartureTimers copy;

        try {
            copy = (DepartureTimers) super.clone();
        } catch (Exception e) {
            copy = new DepartureTimers();
            L.e(e);
        }

        // copy statusList
        if (this.statusList != null) {
            copy.statusList = cloneStatusList(this.statusList);
        }

        // copy profiles
        if (this.profiles != null) {
            copy.profiles = cloneProfiles(this.profiles);
        }

        if (this.timers != null) {
            copy.timers = cloneTimers(this.timers);
        }

        if (this.basicSetting != null) {
            copy.basicSetting = this.basicSetting.clone();
        }

        return copy;
    }

    private List<TimerStatus> cloneStatusList(final List<TimerStatus> originalStatusList) {
        final List<TimerStatus> clonedStatusList = new ArrayList<>();

        for (final TimerStatus status : originalStatusList) {
            clonedStatusList.add(status.clone());
        }

        return clonedStatusList;
    }

    private List<TimerElement> cloneTimers(final List<TimerElement> originalTimers) {
        final List<TimerElement> clonedTimers = new ArrayList<>();

        for (TimerElement timerElement : originalTimers) {
            clonedTimers.add(timerElement.clone());
        }

        return clonedTimers;
    }

    private List<TimerProfile> cloneProfiles(final List<TimerProfile> originalTimerProfiles) {
        final List<TimerProfile> clonedTimerProfiles = new ArrayList<>();

        for (TimerProfile timerProfile : originalTimerProfiles) {
            clonedTimerProfiles.add(timerProfile.clone());
        }

        return clonedTimerProfiles;
    }
}
