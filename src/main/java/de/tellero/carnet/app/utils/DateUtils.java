/*
 * Static date and time helpers, mostly built on Joda-Time. They move a LocalDateTime to a target
 * weekday, build times for today or tomorrow, work out timezone offsets and day shifts, round to
 * minute slots, and produce relative "last update" texts from string resources. They also check
 * and label service hours fixed to Europe/Berlin. Many read the current clock, the default time
 * zone or the default locale, so their results vary with time and device settings; no state is
 * kept between calls.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    /** Calculates timestamp for the next weekday.
     * @param dateTime to be adjusted to next weekday.
     * @param weekday target weekday; if null, dateTime is returned unchanged.
     * @return adjusted dateTime.
     */
    public static LocalDateTime computeWeekdayRelatedDateTime (LocalDateTime dateTime, Weekday weekday) {
        LocalDateTime now = LocalDateTime.now();
        Weekday today = Weekday.forDate(now.toLocalDate());
        if (weekday != null) {
            // The shift is computed from today's weekday but added to dateTime's own date. Example
            // with today's ordinal 3 and target 1: 7-(3-1) = 5 days are added, while target 5 adds
            // 2 days. For the same weekday, 7 days are added only when dateTime is already past.
            if (weekday.ordinal() < today.ordinal ()) {
                dateTime=dateTime.plusDays(7-(today.ordinal()-weekday.ordinal()));
            } else if (weekday.ordinal() == today.ordinal () && dateTime.isBefore(now)) {
                dateTime=dateTime.plusDays(7);
            } else {
                dateTime=dateTime.plusDays(weekday.ordinal() - today.ordinal());
            }
        }
        return dateTime;
    }

    public static LocalDateTime todayWithHourAndMinute(int hours, int minutes){
        LocalDate date = LocalDate.now();
        // Joda throws if hours is outside 0-23 or minutes is outside 0-59.
        LocalTime localTime = new LocalTime(hours , minutes);
        return date.toLocalDateTime(localTime);
    }

    public static LocalDate tomorrow(){
        return LocalDate.now().plusDays(1);
    }

    public static LocalDateTime tomorrowWithHourAndMinute(int hours, int minutes){
        return tomorrow().toLocalDateTime( new LocalTime(hours , minutes));
    }

    public static int getTimeZoneOffsetInSeconds(DateTimeZone timeZone) {
        // The offset is taken at the current instant, so it follows today's daylight-saving state;
        // Europe/Berlin in summer gives 7200.
        return timeZone.getOffset(DateTime.now())/1000;
    }

    public static int getDayOffsetAfterTimezoneConversion(DateTime dateTime, DateTimeZone dateTimeZoneForOffsetCalculation) {
        DateTime convertedDateTime = dateTime.minusSeconds(getTimeZoneOffsetInSeconds(dateTimeZoneForOffsetCalculation));
        // Day-of-year differences wrap at New Year. Jan 1 00:30 with a +3600 s offset converts to
        // Dec 31 23:30, giving 1-365 = -364, which becomes 1. The reverse crossing gives 364 or
        // 365, which becomes -1.
        int dayOffset = dateTime.getDayOfYear() - convertedDateTime.getDayOfYear();
        if (dayOffset >= 364)
        {
            dayOffset = -1;
        }
        if (dayOffset <= -364)
        {
            dayOffset = 1;
        }
        return dayOffset;
    }

    /**
     * Returns the current time plus 4 minutes if the minute is a multiple of 5, else plus 5 minutes.
     */
    public static LocalDateTime getTimeslotForMlbEvo() {
        // Example: 10:15 gives 10:19 and 10:17 gives 10:22; seconds and millis are kept from now.
        LocalDateTime now = LocalDateTime.now();
        if (now.getMinuteOfHour() % 5 == 0) {
            return now.plusMinutes(4);
        }
        else {
            return now.plusMinutes(5);
        }
    }

    public static long getCurrentTimeInSeconds() {
        // Integer division drops the leftover milliseconds.
        return DateTime.now().getMillis()/1000;
    }

    public static String getDateStringFromTimeMillis(long timeMillis)
    {
        Date cacheDate = new Date();
        cacheDate.setTime(timeMillis);
        // Formatted in the default locale's short date style and the default time zone.
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(cacheDate);
    }

    public static boolean isInIdNowServiceTime()
    {
        int idNowOpeningHour = 8;
        // The open window is hours 8 through 23 in Berlin time; a bound of 24 means it lasts until
        // midnight.
        int idNowClosingHour = 24;
        DateTime testedDateTime = new DateTime();
        testedDateTime = testedDateTime.withZone(DateTimeZone.forID("Europe/Berlin"));
        int hour = testedDateTime.getHourOfDay();
        return hour >= idNowOpeningHour && hour < idNowClosingHour;

    }

    public static String getRefreshProgressMessage(Context context, long lastStatusUpdateFromNowInMs)
    {
        // Up to 60 s reads "just now". Up to 60 whole minutes shows minutes, so 61 s gives 1. Up
        // to 24 whole hours shows hours. 25 to 47 hours shows a single day, so 30 h gives 1 day.
        // Anything longer shows whole days, so 50 h gives 2.
        if (TimeUnit.MILLISECONDS.toSeconds(lastStatusUpdateFromNowInMs) <= 60)
        {
            return createRefreshProgressMessage(context, context.getString(R.string.PTR_Timestamp_JustNow));
        }

        long minutes = TimeUnit.MILLISECONDS.toMinutes(lastStatusUpdateFromNowInMs);
        if (minutes <= 60)
        {
            String labelAgoPlural = context.getString(R.string.Overall_Units_86);
            String label = StringFormatter.format(context.getString(R.string.PTR_Timestamp_Relative), labelAgoPlural, minutes);
            return createRefreshProgressMessage(context, label);
        }

        long hours = TimeUnit.MILLISECONDS.toHours(lastStatusUpdateFromNowInMs);
        if (hours <= 24)
        {
            String labelAgoPlural = context.getString(R.string.Overall_Units_85);
            String label = StringFormatter.format(context.getString(R.string.PTR_Timestamp_Relative), labelAgoPlural, hours);
            return createRefreshProgressMessage(context, label);
        }

        if (hours < 48)
        {
            String labelAgoSingle = context.getString(R.string.PTR_Timestamp_Day);
            String label = StringFormatter.format(context.getString(R.string.PTR_Timestamp_Relative), labelAgoSingle, 1);
            return createRefreshProgressMessage(context, label);
        }

        long days = TimeUnit.MILLISECONDS.toDays(lastStatusUpdateFromNowInMs);
        String labelAgoPlural = context.getString(R.string.PTR_Timestamp_Days);
        String label = StringFormatter.format(context.getString(R.string.PTR_Timestamp_Relative), labelAgoPlural, days);

        return createRefreshProgressMessage(context, label);
    }

    private static String createRefreshProgressMessage(Context context, String relativeTimeString)
    {
        return StringFormatter.format(context.getString(R.string.PTR_Text_LastUpdate_Relative), relativeTimeString);
    }

    public static LocalDateTime roundLocalDateTimeDownTo(LocalDateTime dateTime, int numberOfMinutes)
    {
        // Only values above 60 are rejected. The minute is floored to a multiple, e.g. 37 with 15
        // gives 30; seconds and millis stay as they were.
        if (numberOfMinutes > 60)
        {
            L.d("Invalid minute fraction passed to roundLocalDateTimeDownTo. Returning original LocalDateTime.");
            return dateTime;
        }

        int roundedMinutes = numberOfMinutes;
        int actualMinutes = dateTime.getMinuteOfHour();

        int actualMinutesRoundedDown = actualMinutes / roundedMinutes * roundedMinutes;

        return dateTime.withMinuteOfHour(actualMinutesRoundedDown);
    }

    public static LocalDateTime dateWithStartOfDay(LocalDate date)
    {
        return date.toLocalDateTime(LocalTime.MIDNIGHT);
    }

    public static LocalDateTime localDateTimeToCurrentTimeRoundedDown(LocalDateTime localDateTime, int numberOfMinutes)
    {
        // Example: at 14:37:52 with 15-minute slots, the passed date is returned at 14:30:00.000.
        // The date part of localDateTime is kept.
        LocalDateTime localDateTimeRoundedDown = DateUtils.roundLocalDateTimeDownTo(LocalDateTime.now(), numberOfMinutes);
        LocalTime localTimeRoundedDown = localDateTimeRoundedDown.toLocalTime();

        localDateTime = localDateTime
                .withHourOfDay(localTimeRoundedDown.getHourOfDay())
                .withMinuteOfHour(localTimeRoundedDown.getMinuteOfHour())
                .withSecondOfMinute(0)
                .withMillisOfSecond(0);

        return localDateTime;
    }

    // The service hours are given in Berlin time and converted to the system time zone for display
    public static String getFormattedIdNowServiceTime(Context context)
    {
        DateTimeZone europeBerlinTimeZone = DateTimeZone.forID("Europe/Berlin");
        DateTimeZone systemDefaultTimeZone = DateTimeZone.getDefault();

        // Start is 8:00 and end is the midnight that begins the current Berlin date. Only hour and
        // minute are set; the H:mm pattern hides the seconds.
        DateTime startDateTime = new DateTime().withZone(europeBerlinTimeZone).withHourOfDay(8).withMinuteOfHour(0);
        DateTime endDateTime = new DateTime().withZone(europeBerlinTimeZone).withHourOfDay(0).withMinuteOfHour(0);

        DateTimeFormatter hourMinuteFormatter = DateTimeFormat.forPattern("H:mm");
        DateTimeFormatter timeZoneFormatter = DateTimeFormat.forPattern("ZZ");

        String textResult =
                "%s-%s %s-%s %s %s";

        textResult = String.format(
                textResult,
                context.getResources().getString(R.string.Overall_Time_Monday_short),
                context.getResources().getString(R.string.Overall_Time_Sunday_short),
                convertZeroTo24(hourMinuteFormatter.print(startDateTime.withZone(systemDefaultTimeZone))),
                convertZeroTo24(hourMinuteFormatter.print(endDateTime.withZone(systemDefaultTimeZone))),
                context.getResources().getString(R.string.Overall_Time_UTC),
                timeZoneFormatter.print(startDateTime.withZone(systemDefaultTimeZone)));
        return textResult;
    }

    private static final String convertZeroTo24(String time)
    {
        return "0:00".equals(time) ? "24:00" : time;
    }

    public static int calculateYearUntilDate(Date date) {
        Calendar today = GregorianCalendar.getInstance();
        Calendar expiringDate = GregorianCalendar.getInstance();
        expiringDate.setTime(date);

        // Shift the date back so that today corresponds to the first day of its year
        expiringDate.add(Calendar.DAY_OF_YEAR, 1 - today.get(Calendar.DAY_OF_YEAR));
        // Example: today is 1 March (day 60). A date of 10 March next year, shifted back 59 days,
        // becomes 10 January next year, giving 1. A date of 15 February next year becomes 18
        // December this year, giving 0.
        return expiringDate.get(Calendar.YEAR) - today.get(Calendar.YEAR);
    }

    public static boolean isOlderThan(long timestamp, long olderThen)
    {
        // True only when strictly more than olderThen milliseconds have passed since timestamp. A
        // future timestamp gives a negative age, so the result is false for any non-negative
        // olderThen.
        return System.currentTimeMillis() - timestamp > olderThen;
    }

}
