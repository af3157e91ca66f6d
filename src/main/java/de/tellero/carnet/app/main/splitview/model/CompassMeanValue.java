package de.tellero.carnet.app.main.splitview.model;

/**
 * Keeps the last 10 compass headings in a ring buffer and averages them. Each stored heading is
 * unrolled relative to the one before it, so values can leave 0..360 and the mean is not dragged
 * across the 0/360 seam.
 */
public class CompassMeanValue {

	private final static int MAX_SET_SIZE = 10;

	private float[] directionValues;
	private int index;

	public CompassMeanValue() {

		directionValues = new float[MAX_SET_SIZE];
		index = 0;
		for (int i = 0; i < directionValues.length; i++) {
			// -1 marks an empty slot; get() stops summing at the first one.
			directionValues[i] = -1f;
		}
	}

	/**
	 * update the mean value with the curren value
	 * 
	 * @param value
	 *            current direction value
	 */
	public void update(float value) {

		// Once all 10 slots are filled, writing wraps to slot 0 and overwrites the oldest value.
		if (index == MAX_SET_SIZE) {
			index = 0;
		}
		// On the first update the previous slot still holds -1, so 300 becomes -60 here (diff -301
		// < -180); get() maps it back to 300.
		directionValues[index] = getShortestPath(directionValues[getLastIndex()], value);
		index += 1;
	}

	private int getLastIndex() {

		int resultIndex;
		if (index == 0) {
			resultIndex = MAX_SET_SIZE - 1;
		} else {
			resultIndex = index - 1;
		}
		return resultIndex;
	}

	/**
	 * calculate the mean value from the values already stored
	 * @return the mean value
	 */
	public float get() {

		float result = 0f;
		int elementCount = 0;
		for (int i = 0; i < MAX_SET_SIZE; i++) {
			// Slots are filled in order, so the first -1 ends the filled part until the buffer has
			// wrapped once.
			if (directionValues[i] != -1f) {
				result += directionValues[i];
				elementCount += 1;
			} else {
				break;
			}
		}
		// With no stored values this returns 0.
		if (elementCount != 0) {
			result /= elementCount;
			// Brings the unrolled mean back into 0..360, e.g. stored 350 and 370 give mean 360,
			// then ((360 % 360) + 360) % 360 = 0.
			result %= 360;
			result += 360;
			result %= 360;
		}
		return result;
	}

	/**
	 * calculate the actual direction that the compass needle should point
	 * to. because of changes around 0/360 the direction might be recalculated to a higher value
	 * that has the shortest animation distance ( i.e. 300/0 degrees is animated from 300 to 360 degrees
	 *
	 * @param last the last compass direction
	 * @param current the current compass direction
	 * @return the current compass direction that has the shortest animation distance to the last
	 */
	public float getShortestPath(float last, float current) {

		// Java's % keeps the sign of the dividend, so adding 360 first maps -10 to 350 and 370 to
		// 10.
		current = (current + 360) % 360;
		float diff = last - current;

		// Example: last 350, current 10 gives diff 340 > 180, so 370 is returned and the needle
		// moves 20 degrees instead of 340.
		while (diff < -180.0f) {
			current -= 360.0f;
			diff += 360.0f;
		}
		while (diff > 180.0f) {
			current += 360.0f;
			diff -= 360.0f;
		}
		return current;
	}
}
