package de.tellero.carnet.app.alerts.base.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class ScheduleUtil {

	/**
	 * Sorts a list of weekdays (mapped to Integer for JodaTime day of week value range 1-7 to 0-6)
	 *
	 * @param days                     the weekdays to sort
	 * @param considerFirstLastWeekDay apply special sorting for first and last day in list
	 */
	public static void sortDays(LinkedList<Integer> days, boolean considerFirstLastWeekDay) {
		Collections.sort(days, new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
				return lhs.compareTo(rhs);
			}
		});

		if (!considerFirstLastWeekDay) {
			return;
		}

		final int SUNDAY = 6;
		// Only when both Monday (0) and Sunday (6) are present does the trailing run ending at
		// Sunday move to the front, stopping at Wednesday (2) at most. days must not be empty
		// here.
		if (days.getFirst() == 0 && days.getLast() == SUNDAY) {
			for (int i = SUNDAY; i > 1; i--) {
				if (days.getLast() == i) {
					days.addFirst(i);
					days.removeLast();
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Checks if a list of dates is continuously for use as summary of a periodic schedule
	 *
	 * @param days the list which is sorted over weekdays
	 * @return true if the list has no gaps
	 */
	public static boolean isContinuously(LinkedList<Integer> days) {
		int gapTolerance = 1;
		boolean continuously = true;
		for (int i = 1; i < days.size(); i++) {
			// A step onto Monday (0) never counts as a gap, so a wrapped run like [5, 6, 0] is
			// continuous, while [0, 2] is not.
			if ((days.get(i) - days.get(i - 1)) != gapTolerance
					&& days.get(i) != 0
					&& days.get(i - 1) != 7) {
				continuously = false;
				break;
			}
		}
		return continuously;
	}
}
