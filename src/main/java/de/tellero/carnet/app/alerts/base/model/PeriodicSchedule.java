/*
 * Describes a weekly recurring time window and maps it to and from XML. The weekdays exist twice:
 * days is the list as written in XML, and daysInternal holds the same days moved by the day shift
 * that converting startTimeOfDay to the device time zone causes. onDeserializeFinished fills
 * daysInternal after parsing and onSerialize rebuilds days before writing. The getters, isValid
 * and the display label read only daysInternal, and the Builder fills it directly with local days.
 */
package de.tellero.carnet.app.alerts.base.model;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.collect.Lists;

import de.tellero.carnet.app.base.model.DefaultDateTime;
import de.tellero.carnet.app.utils.DateUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Preconditions;
import de.tellero.carnet.app.utils.Weekday;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

/**
 * Fixes the order of child elements; startTime and endTime are fields inherited from
 * SimpleSchedule.
 */
@Order(elements = {
		"startTime",
		PeriodicSchedule.START_TIME_OF_DAY,
		"endTime",
		PeriodicSchedule.END_TIME_OF_DAY,
		PeriodicSchedule.WEEK_INTERVAL,
		PeriodicSchedule.DAYS
})
@Root(name = "periodicSchedule", strict = false)
public class PeriodicSchedule extends SimpleSchedule implements Cloneable {

	static final String DAYS = "days";
	static final String START_TIME_OF_DAY = "startTimeOfDay";
	static final String END_TIME_OF_DAY = "endTimeOfDay";
	static final String WEEK_INTERVAL = "weekInterval";

	public static final String DAY_TIME_FORMAT = "HH:mm:ss";

	@Element(name = START_TIME_OF_DAY, required = false)
	protected PeriodicScheduleTime startTimeOfDay;

	@Element(name = END_TIME_OF_DAY, required = false)
	protected PeriodicScheduleTime endTimeOfDay;

	// Unlike the other elements this one is required, so parsing fails when weekInterval is
	// missing.
	@Element(name = WEEK_INTERVAL)
	protected int weekInterval;

	// With @Path and inline, each day entry sits inside one days wrapper element; an absent
	// wrapper leaves days null.
	@Path(DAYS)
	@ElementList(entry = "day", inline = true, name = DAYS, required = false)
	private List<Weekday> days;

	List<Weekday> daysInternal;

	// Runs after parsing. For example, days [MONDAY] with a dayOffset of 1 gives daysInternal
	// [TUESDAY]. An offset other than -1, 0 or 1 leaves daysInternal empty, and a missing
	// startTimeOfDay leaves it null; in both cases isValid then returns false.
	@Commit
	void onDeserializeFinished() {
		if (startTimeOfDay == null) {
			return;
		}
		int dayOffset = DateUtils.getDayOffsetAfterTimezoneConversion(startTimeOfDay.toDateTime(), DateTimeZone.getDefault());

		daysInternal = new ArrayList<Weekday>();

		// A missing days element becomes an empty list so the loops below need no null check.
		if (days == null) {
			days = new ArrayList<Weekday>();
		}

		if (dayOffset == 0) {
			daysInternal.addAll(days);
		} else if (dayOffset == 1) {
			for (Weekday day : days) {
				daysInternal.add(day.nextDayInWeek());
			}
		} else if (dayOffset == -1) {
			for (Weekday day : days) {
				daysInternal.add(day.previousDayInWeek());
			}
		}
	}

	// Runs before writing and undoes the shift, so TUESDAY with an offset of 1 is written as
	// MONDAY. Needs startTimeOfDay set, because the offset is computed first. With no local days
	// it returns early and days keeps its earlier content.
	@Persist
	void onSerialize() {
		int dayOffset = DateUtils.getDayOffsetAfterTimezoneConversion(startTimeOfDay.toDateTime(), DateTimeZone.getDefault());

		if (daysInternal == null || daysInternal.isEmpty()) {
			return;
		}

		this.days = new ArrayList<Weekday>();

		if (dayOffset == 0) {
			this.days.addAll(daysInternal);
		} else if (dayOffset == 1) {
			for (Weekday day : daysInternal) {
				days.add(day.previousDayInWeek());
			}
		} else if (dayOffset == -1) {
			for (Weekday day : daysInternal) {
				days.add(day.nextDayInWeek());
			}
		}
	}

	// Both getters need the matching time set, and they keep the clock time in the zone stored
	// with it.
	public LocalTime getStartTimeOfDay() {
		return startTimeOfDay.toDateTime().toLocalTime();
	}

	public LocalTime getEndTimeOfDay() {
		return endTimeOfDay.toDateTime().toLocalTime();
	}

	public void setStartTimeOfDay(LocalTime localTime) {
		startTimeOfDay = new PeriodicScheduleTime(localTime);
	}

	public void setEndTimeOfDay(LocalTime localTime) {
		endTimeOfDay = new PeriodicScheduleTime(localTime);
	}

	public int getWeekInterval() {
		return weekInterval;
	}

	// Builds a new array on each call, so callers cannot change daysInternal through it.
	public Weekday[] getDays() {
		if (daysInternal == null) {
			return new Weekday[0];
		}
		return daysInternal.toArray(new Weekday[daysInternal.size()]);
	}

	// True only when both times are set and both read 00:00, as createWith24HoursInterval
	// produces; seconds are not checked.
	@Override
	public boolean is24HoursInterval() {
		return startTimeOfDay != null && endTimeOfDay != null &&
				startTimeOfDay.getHourOfDay() == 0 && startTimeOfDay.getMinuteOfHour() == 0 &&
				endTimeOfDay.getHourOfDay() == 0 && endTimeOfDay.getMinuteOfHour() == 0;
	}

	/**
	 * It checks the weekdays defined for the schedule and decides whether the scheduled
	 * action will be performed on all weekdays.
	 *
	 * @return {@code true} - all weekdays are scheduled, {@code false} otherwise.
	 */
	public boolean isAllDays() {
		// Counts entries rather than distinct days, so any seven entries count as every day.
		return daysInternal != null && daysInternal.size() == 7;
	}

	// Example: Fri, Sat, Sun, Mon become indices 4, 5, 6, 0; sortDays with wrap-around turns [0,
	// 4, 5, 6] into [4, 5, 6, 0], isContinuously tolerates the step to 0, and the label is the
	// Friday and Monday short names joined by " - ". Mon and Wed give [0, 2], which has a gap, so
	// both names are joined by ", ".
	public String getWeekDayString(final Context context) {
		if (daysInternal == null || daysInternal.isEmpty()) {
			return "";
		}

		if (daysInternal.size() == 1) {
			return getLabelForSingleDayInRecurringPeriodic(context, daysInternal.get(0));
		} else if (isAllDays()) {
			return context.getString(R.string.Overall_TimeSetup_Always);
		} else {

			final LinkedList<Integer> days = new LinkedList<>();
			for (int i = 0; i < daysInternal.size(); i++) {
				// Joda numbers Monday 1 to Sunday 7; subtracting one gives the 0 to 6 indices that
				// the helpers and getLocalizedWeekDayForDayIndex use.
				days.add(daysInternal.get(i).getJodaDayOfWeek() - 1);
			}
			ScheduleUtil.sortDays(days, true);

			boolean continuously = ScheduleUtil.isContinuously(days);

			if (continuously) {
				return getLocalizedWeekDayForDayIndex(days.getFirst(), context)
						+ " - "
						+ getLocalizedWeekDayForDayIndex(days.getLast(), context);
			} else {
				ScheduleUtil.sortDays(days, false);
				final StringBuilder builder = new StringBuilder();
				for (Integer day : days) {
					builder.append(getLocalizedWeekDayForDayIndex(day, context));
					builder.append(", ");
				}
				// Cuts the final two-character separator; this branch always has at least two
				// days, so the builder is never shorter than that.
				return builder.toString().substring(0, builder.length() - 2);
			}
		}
	}


	private String getLocalizedWeekDayForDayIndex(int dayOfWeekIndex, final Context context) {

		switch (dayOfWeekIndex) {
			case 0:
				return context.getResources().getString(R.string.Overall_Time_Monday_short);
			case 1:
				return context.getResources().getString(R.string.Overall_Time_Tuesday_short);
			case 2:
				return context.getResources().getString(R.string.Overall_Time_Wednesday_short);
			case 3:
				return context.getResources().getString(R.string.Overall_Time_Thursday_short);
			case 4:
				return context.getResources().getString(R.string.Overall_Time_Friday_short);
			case 5:
				return context.getResources().getString(R.string.Overall_Time_Saturday_short);
			case 6:
				return context.getResources().getString(R.string.Overall_Time_Sunday_short);
			default:
				L.i("PeriodicSchedule: no weekday for index found");
				return "";
		}
	}

	/**
	 * Gets the label for a single, recurring day inside periodic mode.
	 *
	 * @param context           the context
	 * @param weekdayToDisplays the weekday to displays
	 * @return the label
	 */
	private String getLabelForSingleDayInRecurringPeriodic(final Context context,
														   Weekday weekdayToDisplays) {
		// Indexes the overall_weekday array with the Joda day minus one, so Monday reads entry 0.
		return context.getResources()
				.getStringArray(R.array.overall_weekday)[weekdayToDisplays.getJodaDayOfWeek() - 1];
	}

	@Override
	public boolean isValid() {
		// Needs both daily times and at least one local day; weekInterval and the date range are
		// not checked.
		return startTimeOfDay != null
				&& endTimeOfDay != null
				&& daysInternal != null && !daysInternal.isEmpty();
	}

	@Override
	public PeriodicSchedule clone() {
		// super.clone copies references only, so the mutable times and both lists are copied below
		// to keep the clone independent. In the fallback only weekInterval is set first, and every
		// other field comes from those same copies.
		PeriodicSchedule object;
		try {
			object = (PeriodicSchedule) super.clone();
		} catch (Exception e) {
			object = new PeriodicSchedule();
			object.weekInterval = weekInterval;
			L.e(e);
		}
		if (startTime != null) {
			object.startTime = startTime.clone();
		}
		if (startTimeOfDay != null) {
			object.startTimeOfDay = startTimeOfDay.clone();
		}
		if (endTime != null) {
			object.endTime = endTime.clone();
		}
		if (endTimeOfDay != null) {
			object.endTimeOfDay = endTimeOfDay.clone();
		}
		if (days != null) {
			object.days = new ArrayList<>(days);
		}
		if (daysInternal != null) {
			object.daysInternal = new ArrayList<>(daysInternal);
		}
		return object;
	}

	public static Builder buildFromWeekdays(Weekday... weekdays) {
		return new Builder(weekdays);
	}

	public static class Builder {

		private Weekday[] weekdays = new Weekday[0];
		private boolean is24HoursInterval;
		private LocalDate startDate;
		private LocalDate endDate;
		private LocalTime startTime;
		private LocalTime endTime;

		private Builder(Weekday... weekdays) {
			// A null array is rejected; an empty one is accepted and yields a schedule with no
			// days, which isValid rejects.
			Preconditions.checkArgumentNotNull(weekdays, "Parameter >weekdays< must not be null!");
			this.weekdays = weekdays;
		}

		/**
		 * Creates the schedule with start and end {@link PeriodicScheduleTime}
		 * set to {@link org.joda.time.LocalTime#MIDNIGHT}.
		 * <p/>
		 * Alternative: {@link #createWithInterval(org.joda.time.LocalTime, org.joda.time.LocalTime)}.
		 *
		 * @return the periodic schedule
		 */
		public PeriodicSchedule createWith24HoursInterval() {
			this.is24HoursInterval = true;
			return create();
		}

		/**
		 * Creates the schedule with the given daily interval.
		 *
		 * @param startTime the start time
		 * @param endTime   the end time
		 * @return the periodic schedule
		 */
		public PeriodicSchedule createWithInterval(LocalTime startTime, LocalTime endTime) {
			this.is24HoursInterval = false;
			this.startTime = startTime;
			this.endTime = endTime;
			return create();
		}

		/**
		 * Define the time period in which the schedule is valid.
		 *
		 * @param startDate start date
		 * @param endDate   end date
		 * @return this Builder
		 */
		public Builder setDuration(final LocalDate startDate, final LocalDate endDate) {
			this.startDate = startDate;
			this.endDate = endDate;
			return this;
		}

		/**
		 * weekInterval is always 1; the helpers then fill the days, the daily times and the date
		 * range.
		 */
		private PeriodicSchedule create() {
			PeriodicSchedule instance = new PeriodicSchedule();
			instance.weekInterval = 1;

			setWeekdaysForSchedule(instance);
			setDayTime(instance);
			setOverallScheduleDuration(instance);

			return instance;
		}

		private void setDayTime(PeriodicSchedule instance) {
			if (is24HoursInterval) {
				instance.startTimeOfDay = new PeriodicScheduleTime(LocalTime.MIDNIGHT);
				instance.endTimeOfDay = new PeriodicScheduleTime(LocalTime.MIDNIGHT);
			} else {
				// A null start or end time falls back to 08:00 or 18:00.
				if (startTime != null) {
					instance.startTimeOfDay = new PeriodicScheduleTime(startTime);
				} else {
					instance.startTimeOfDay = new PeriodicScheduleTime(new LocalTime(8, 0));
				}
				if (endTime != null) {
					instance.endTimeOfDay = new PeriodicScheduleTime(endTime);
				} else {
					instance.endTimeOfDay = new PeriodicScheduleTime(new LocalTime(18, 0));
				}
			}
		}

		private void setOverallScheduleDuration(PeriodicSchedule instance) {
			// Missing dates default to today and to the start date plus one day plus twenty years,
			// both at midnight. The defaults are stored in the builder itself, so a second create
			// call reuses them.
			DateTime currentDateTime = LocalDate.now().toDateTimeAtStartOfDay();
			if (this.startDate == null) {
				this.startDate = currentDateTime.toLocalDate();
			}
			if (this.endDate == null) {
				this.endDate = this.startDate.plusDays(1).plusYears(20);
			}
			instance.startTime = new DefaultDateTime(this.startDate.toLocalDateTime(LocalTime.MIDNIGHT));
			instance.endTime = new DefaultDateTime(this.endDate.toLocalDateTime(LocalTime.MIDNIGHT));
		}

		private void setWeekdaysForSchedule(PeriodicSchedule instance) {
			// Lists.newArrayList copies the array into a new list, so later changes to the
			// caller's array do not reach the schedule; duplicates are kept.
			instance.daysInternal = Lists.newArrayList(weekdays);
		}
	}
}
