/*
 * Resets the personalization data through the fragment's personalization manager when run, and
 * holds no state besides that fragment.
 */
package de.tellero.carnet.app.pref;

/**
 * Runnable that performs the personalization factory reset.
 */
final class FactoryResetTask implements Runnable {
	final MainSettingsFragment fragment;

	FactoryResetTask(final MainSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.personalizationManager.factoryResetPersonalizationData();
	}
}
