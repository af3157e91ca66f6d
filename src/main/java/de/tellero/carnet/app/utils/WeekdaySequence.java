package de.tellero.carnet.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that holds a consecutive sequence of {@link Weekday}s.
 *
 * @see #findSequences(Weekday[])
 */
public final class WeekdaySequence {

    private List<Weekday> weekdays;

    public WeekdaySequence() {
        weekdays = new ArrayList<>();
    }

    /**
     * Adopts the given list as is; combineSequences passes a freshly built list, so nothing else
     * holds it.
     */
    private WeekdaySequence(ArrayList<Weekday> weekdays) {
        this.weekdays = weekdays;
    }

    private void add(Weekday weekday) {
        weekdays.add(weekday);
    }

    /**
     * Returns the first weekday in this sequence.
     */
    public Weekday getFirst() {
        // Throws IndexOutOfBoundsException on an empty sequence (such as one from the public
        // constructor), whereas getLast returns null in that case.
        return weekdays.get(0);
    }

    /**
     * Returns the last weekday in this sequence.
     */
    public Weekday getLast() {
        if (weekdays.isEmpty()) {
            return null;
        }
        return weekdays.get(weekdays.size() - 1);
    }

    /**
     * Finds all consecutive sequences of weekdays in the given array of {@link Weekday}s.
     * <p/>
     * This method also understands the circulation of weekdays, where a sequence of weekdays can
     * contain weekdays before and after the rollover (i.e when passing
     * {@link Weekday#SATURDAY}/{@link Weekday#SUNDAY} and {@link Weekday#MONDAY}).
     *
     * @param weekdays The weekdays to have sequences found in.
     * @return A list of sequences covering all weekdays in the sequences, or null if fewer than
     * three weekdays are given.
     */
    public static List<WeekdaySequence> findSequences(Weekday[] weekdays) {
        // Null or fewer than three weekdays yields null, not an empty list, so callers must check
        // for null.
        if (weekdays == null || weekdays.length < 3) {
            return null;
        }

        List<WeekdaySequence> weekdaySequences = new ArrayList<>();

        WeekdaySequence sequence = new WeekdaySequence();

        Weekday lastWeekday = null;

        // We have at least 3 weekdays at this point. Find all sequences so far.
        for (Weekday weekday : weekdays) {
            if (lastWeekday == null) {
                // Initial
                sequence.add(weekday);
            } else if (lastWeekday.nextDayInWeek().equals(weekday)) {
                // Add to the sequence.
                sequence.add(weekday);
            } else {
                // Not a sequence - save the old, if any.
                weekdaySequences.add(sequence);
                // A break in consecutiveness closes the current sequence and starts a new one with
                // this weekday.
                sequence = new WeekdaySequence();
                sequence.add(weekday);
            }
            lastWeekday = weekday;
        }

        weekdaySequences.add(sequence);

        // If the day after the last input weekday is the first input weekday, the last and first
        // sequences join across the week boundary. For example, [[Mon,Tue],[Thu],[Sun]] with Sun
        // followed by Mon becomes [[Thu],[Sun,Mon,Tue]].
        Weekday overRolledWeekday = weekdays[weekdays.length - 1].nextDayInWeek();
        Weekday firstWeekday = weekdays[0];

        // Check if we have over rollovers.
        if (weekdaySequences.size() > 1 && overRolledWeekday.equals(firstWeekday)) {
            // There is indeed at least one rollover being able to combine weekdays in the first and last sequences.
            WeekdaySequence firstSequence = weekdaySequences.get(0);
            WeekdaySequence lastSequence = weekdaySequences.get(weekdaySequences.size() - 1);

            // The last and first sequence must be combined.
            WeekdaySequence wrappingSequence = combineSequences(lastSequence,
                    firstSequence);

            // Remove the last and first.
            weekdaySequences.remove(0);
            // Index 0 is removed first, so the last index is recomputed on the shrunken list. The
            // size check above guarantees these are two distinct sequences.
            weekdaySequences.remove(weekdaySequences.size() - 1);

            // The merged sequence is appended at the end, so the result no longer follows the
            // input order.
            weekdaySequences.add(wrappingSequence);
        }

        return weekdaySequences;
    }

    /**
     * Returns null if either argument is null. The weekdays of s1 come before those of s2.
     */
    private static WeekdaySequence combineSequences(WeekdaySequence s1, WeekdaySequence s2) {
        if (s1 == null || s2 == null) {
            return null;
        }

        ArrayList<Weekday> weekdays = new ArrayList<>();

        weekdays.addAll(s1.weekdays);
        weekdays.addAll(s2.weekdays);

        return new WeekdaySequence(weekdays);
    }
}
