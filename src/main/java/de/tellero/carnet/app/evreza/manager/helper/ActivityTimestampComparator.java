/*
 * Orders activities by timestamp, newest first, using Joda-Time's DateTimeComparator.
 */
package de.tellero.carnet.app.evreza.manager.helper;

import de.tellero.carnet.app.evreza.model.activities.EvreZaActivity;

import androidx.annotation.Keep;

import java.util.Comparator;

import org.joda.time.DateTimeComparator;

@Keep
public class ActivityTimestampComparator implements Comparator<EvreZaActivity>
{

    ActivityTimestampComparator()
    {
    }

    @Override
    public int compare(EvreZaActivity lhs, EvreZaActivity rhs)
    {
        // The arguments are swapped, so a later timestamp sorts ahead of an earlier one.
        return DateTimeComparator.getInstance().compare(rhs.getTimestamp(), lhs.getTimestamp());
    }
}
