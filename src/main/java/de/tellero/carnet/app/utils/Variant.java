package de.tellero.carnet.app.utils;

/**
 * Helper class for helping the app to adopt its UI and flow to the different product variants.
 */
public class Variant {

	private Variant() {
	}

	public static boolean isTimeManagerEnabled() {
		return isEu();
	}

	public static boolean isPsoEnabled() {
		return isEu();
	}

	public static boolean isIdNowEnabled() {
		return isEu();
	}

	public static boolean isFodEnabled() {
		return isEu();
	}

	/**
	 * isJp always returns false, so isEu and every feature flag here always return true.
	 */
	public static boolean isEu() {
		return !isJp();
	}

	public static boolean isJp() {
		return false;
	}
}
