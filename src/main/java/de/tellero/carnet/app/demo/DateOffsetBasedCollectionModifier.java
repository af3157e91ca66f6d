/*
 * Moves every timestamp in a parsed collection to a date relative to today and keeps its time of
 * day. Subclasses supply the collection size and per-index get and set. The constructor's day and
 * month offset arrays are read at the same index as the element.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.utils.L;

import java.text.ParseException;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

abstract class DateOffsetBasedCollectionModifier<T> extends CalendarBasedCannedResponseModifier<T>
{
    /**
     * dayOffsets[i] and monthOffsets[i] belong to element i, so both arrays need at least getSize
     * entries.
     */
    private final int[] dayOffsets;
    private final int[] monthOffsets;

    DateOffsetBasedCollectionModifier(String requestIdPrefix, String requestIdSuffix, Class<T> collectionModelClass, int[] dayOffsets, int[] monthOffsets)
    {
        super(requestIdPrefix, requestIdSuffix, collectionModelClass);
        this.dayOffsets = dayOffsets;
        this.monthOffsets = monthOffsets;
    }

    abstract int getSize(T collectionModel);

	abstract String getTimestamp(T collectionModel, int i);

	abstract void setTimestamp(T collectionModel, int i, String timestamp);

    @Override final void modifyParsedData(T data) throws ParseException
    {
        L.v("Modifying " + data.getClass().getSimpleName() + " collection model");
        for (int i = 0; i < getSize(data); i++)
        {
            final String timeEnd = getTimestamp(data, i);
            L.v("  #" + i);
            L.v("    - timestamp before:" + timeEnd);
            L.v("    - offsets: " + dayOffsets[i] + "/" + monthOffsets[i]);
            final LocalDateTime timeEndLocalDateTime = dateTimeFormatter.parseLocalDateTime(timeEnd);

            final int dayOffset = dayOffsets[i];
            final int monthOffset = monthOffsets[i];

            // Example: time 14:05:00 with day offset -1 and month offset -1 becomes today at
            // 14:05, minus one day, then minus one month, moved past any zone gap and printed
            // back.
            final LocalDateTime now = LocalDate.now().toLocalDateTime(timeEndLocalDateTime.toLocalTime());
            final LocalDateTime newTimeEnd = adjustTimeToTimeZone(now.plusDays(dayOffset).plusMonths(monthOffset));

            setTimestamp(data, i, dateTimeFormatter.print(newTimeEnd));
            L.v("    - timestamp after:" + getTimestamp(data, i));
        }
    }
}
