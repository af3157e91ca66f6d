/*
 * Static helpers that turn dates, durations and numbers into display strings and build styled
 * SpannableStrings for text views. Date helpers use Joda-Time formatters for partials and UTC
 * strings, and java.text formats for pattern-based parsing. A parse failure ends in null, or in a
 * default the caller supplies, rather than a thrown exception. Duration helpers pick seconds,
 * minutes or hours and pair the value with a unit string resource. Span helpers style character
 * ranges computed from the lengths of the parts they join.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.NoUnderlineClickableSpan;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.ReadablePartial;
import org.joda.time.format.DateTimeFormat;

public class FormatUtils {

    private static final int MILLISECONDS_PER_SECOND = 1000;
    public static final int SECONDS_PER_MINUTE = 60;
    private static final int MINUTES_PER_HOUR = 60;

    /**
     * Sentinel pair values that timeUnitValuePair returns for durations of one second or less.
     */
    public static final String INVALID_STRING = null;
    public static final int INVALID_INTEGER = -1;
    public static final String GOOGLE_PLACE_24h_OPENED = "00:00 - 23:59";
    public static final String GOOGLE_PLACE_24h_OPENED_12_HOUR_FORMAT = "00:00 AM - 11:59 PM";
    public static final String ISO_8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String ISO_8601_WITH_MILLISECONDS_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Returns null for a null partial; otherwise formats in the default locale's medium date
     * style, as the two helpers below do in short style.
     */
    public static String getDateAsMediumDateString(ReadablePartial date) {
        if (date == null) {
            return null;
        }
        return DateTimeFormat.mediumDate().print(date);
    }

    public static String getDateAsShortDateString(ReadablePartial date) {
        if (date == null) {
            return null;
        }
        return DateTimeFormat.shortDate().print(date);
    }

    public static String getDateAsShortTimeString(ReadablePartial time) {
        if (time == null) {
            return null;
        }
        return DateTimeFormat.shortTime().print(time);
    }

    /**
     * Parsing a Date from a UTC-formated String
     *
     * @param utcDateString
     * @return Date or null if unparsable
     */
    public static Date getUTCDateStringAsDate(String utcDateString) {
        // A new formatter is built on each call because SimpleDateFormat instances hold mutable
        // parsing state. The zone is set to UTC so the literal Z in the pattern matches how the
        // time is read.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        // Any exception, including a parse failure, is logged and leaves the result null.
        try {
            date = format.parse(utcDateString);
        } catch (Exception e) {
            L.e(e);
        }
        return date;
    }

    /**
     * Parsing a DateTime from a UTC-formated String
     *
     * @param utcDateString
     * @return DateTime or null if unparsable
     */
    public static DateTime getUTCDateStringAsDateTime(String utcDateString) {
        DateTime dateTime = null;
        try {
            // Same contract as getUTCDateStringAsDate but yields a Joda DateTime in UTC; a failure
            // is logged and gives null.
            dateTime = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    .withZone(DateTimeZone.UTC)
                    .parseDateTime(utcDateString);
        } catch (Exception e) {
            L.e(e);
        }
        return dateTime;
    }

    /**
     * Reformats in the default locale's short date style; returns defaultReturnValue when either
     * argument is null or parsing fails.
     */
    public static String getShortDateStringFromIso8601String(String iso8601String, String pattern, String defaultReturnValue) {
        Date date = getDateFromIso8601String(iso8601String, pattern);
        if (date != null) {
            return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        }
        return defaultReturnValue;
    }

    public static Date getDateFromIso8601String(String iso8601String, String pattern) {
        if (iso8601String == null || pattern == null) {
            return null;
        }
        Date date = null;
        // Unless the pattern itself parses a zone, the string is read in the default time zone and
        // locale. Only ParseException is caught; null arguments were already turned away above.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            date = df.parse(iso8601String);
        } catch (ParseException e) {
            //parsing failed, return null as date.
        }
        return date;
    }

    /**
     * Below one hour only the minutes are returned, e.g. 45 gives '45'. Otherwise the result is
     * hours and zero-padded minutes, e.g. 125 gives '2:05'.
     */
    public static String getTimeStringFromMinutes(long timeInMinutes) {
        int minutes = (int) timeInMinutes % MINUTES_PER_HOUR;
        if (timeInMinutes < MINUTES_PER_HOUR) {
            return String.format("%d", minutes);
        }
        int hours = (int) (timeInMinutes / MINUTES_PER_HOUR);
        return String.format("%d:%02d", hours, minutes);
    }

    /**
     * Create a pair with human readable time value
     *
     * @param timeInMs time in milliseconds
     *
     * @return pair with following 2 elements:
     *          first - String
     *          second - string resource ID
     */
    public static Pair<String, Integer> timeUnitValuePair(long timeInMs, boolean padHoursMinutes) {
        // The bound is inclusive, so exactly 1000 ms also returns the INVALID_STRING and
        // INVALID_INTEGER pair.
        if (timeInMs <= MILLISECONDS_PER_SECOND) {
            return new Pair<>(INVALID_STRING, INVALID_INTEGER);
        }

        // TimeUnit truncates, e.g. 59 999 ms gives '59' with Overall_Units_87, and 90 000 ms gives
        // '1' with Overall_Units_86.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMs);
        if (seconds < SECONDS_PER_MINUTE) {
            return new Pair<>(String.valueOf(seconds), R.string.Overall_Units_87);
        }

        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMs);
        if (minutes < MINUTES_PER_HOUR) {
            return new Pair<>(String.valueOf(minutes), R.string.Overall_Units_86);
        }
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMs);
        // From one hour on, leftover minutes are appended, e.g. 65 minutes give '1:05' with
        // padHoursMinutes and '1:5' without. Whole hours such as 120 minutes give '2'.
        long additionalMinutes = minutes % MINUTES_PER_HOUR;
        String timeText;
        if (additionalMinutes == 0) {
            timeText = String.valueOf(hours);
        } else {
            if (padHoursMinutes && additionalMinutes < 10) {
                timeText = hours + ":0" + additionalMinutes;
            } else {
                timeText = hours + ":" + additionalMinutes;
            }
        }
        return new Pair<>(timeText, R.string.Overall_Units_85);
    }

    public static String doubleToStringWithFraction(double value, int fractionDigits,
                                                    boolean alwaysShowFraction) {
        // With zero digits the value is rounded half up by Math.round, e.g. 2.5 gives '3'.
        if (fractionDigits == 0) {
            return Integer.toString((int) Math.round(value));
        }

        // Uses the default locale's separators. Without alwaysShowFraction trailing zeros are
        // dropped, e.g. 1.5 with two digits gives '1.5'; with it, '1.50'.
        NumberFormat df = NumberFormat.getInstance(Locale.getDefault());
        if (alwaysShowFraction) {
            df.setMinimumFractionDigits(fractionDigits);
        }
        df.setMaximumFractionDigits(fractionDigits);
        return df.format(value);
    }

    /**
     * Rounds up to the next multiple of five, e.g. 12 gives 15, while multiples such as 0 or 15
     * come back unchanged.
     */
    public static long roundMinutesUpTo5MinutesStep(long minutes) {
        if ((minutes % 5) != 0) {
            return ((minutes / 5) + 1) * 5;
        }
        return minutes;
    }

    @NonNull
    public static SpannableString getTextWithUnitSpan(Context context, String value, String units) {
        // The value gets typo_01_t2 and the units get typo_05_t2, e.g. '12' and 'km' give ranges 0
        // to 2 and 2 to 4.
        SpannableString spannableString = new SpannableString(value + units);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.typo_01_t2), 0, value.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.typo_05_t2), value.length(), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @NonNull
    public static SpannableString getTextWithUnitSpanSmaller(Context context, String value, String units) {
        // Same split as getTextWithUnitSpan, but the value uses typo_08_t2.
        SpannableString spannableString = new SpannableString(value + units);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.typo_08_t2), 0, value.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.typo_05_t2), value.length(), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @NonNull
    public static SpannableString getTextWithUnitSpan(Context context, String value, String units,
                                                      String value2, String units2) {
        // Offsets add up the part lengths, e.g. '1', 'h', '30', 'min' give ranges 0 to 1, 1 to 2,
        // 2 to 4 and 4 to 7, alternating value and unit styles.
        SpannableString spannableString = new SpannableString(value + units + value2 + units2);
        int valueLen = value.length();
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.typo_01_t2), 0, valueLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int unitsLen = units.length() + valueLen;
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.typo_05_t2), valueLen, unitsLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int value2Len = value2.length() + unitsLen;
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.typo_01_t2), unitsLen, value2Len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.typo_05_t2), value2Len, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getTextWithClickSpan(Context context, @StringRes int stringId,
                                                       @StringRes int textToBeStyledId, @ColorRes int colorId,
                                                       final Runnable clickListener) {
        String styledText = context.getString(textToBeStyledId);
        StringFormatter formatter = StringFormatter_.getInstance_(context);
        // The full text is the string resource formatted with styledText as argument. indexOf
        // finds only the first occurrence of styledText, and that occurrence must exist for the
        // span range to be valid.
        String fullString = formatter.getString(stringId, styledText);

        int startIndex = fullString.indexOf(styledText);
        int endIndex = startIndex + styledText.length();

        SpannableString spannableString = new SpannableString(fullString);

        // A click inside the range runs clickListener, which therefore must be non-null; the
        // colour span below covers the same range.
        spannableString.setSpan(new NoUnderlineClickableSpan() {
                                    @Override
                                    public final void onClick(View view) {
                                        clickListener.run();
                                    }
                                }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)),
                startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

}
