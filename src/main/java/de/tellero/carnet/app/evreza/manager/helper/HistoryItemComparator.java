/*
 * Orders history items by their timestamp field, newest first, by passing the arguments to
 * Joda-Time's DateTimeComparator in reverse order.
 */
package de.tellero.carnet.app.evreza.manager.helper;

import de.tellero.carnet.app.evreza.ui.model.HistoryItem;

import androidx.annotation.Keep;

import java.util.Comparator;

import org.joda.time.DateTimeComparator;

@Keep
public class HistoryItemComparator implements Comparator<HistoryItem>
{

    @Override
    public int compare(HistoryItem o1, HistoryItem o2)
    {
        return DateTimeComparator.getInstance().compare(o2.timestamp, o1.timestamp);
    }
}
